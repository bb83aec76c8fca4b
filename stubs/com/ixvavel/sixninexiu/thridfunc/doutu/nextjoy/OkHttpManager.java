// Stand-in for the live SDK's Nextjoy game wrapper's HTTP helper, which no registry serves here:
// it hands out one shared OkHttp client.
package com.ixvavel.sixninexiu.thridfunc.doutu.nextjoy;

import okhttp3.OkHttpClient;

public class OkHttpManager {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public OkHttpClient getOkHttpClient() {
        return CLIENT;
    }
}
