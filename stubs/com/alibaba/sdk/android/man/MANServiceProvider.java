// Stand-in for Alibaba MAN analytics' com.alibaba.sdk.android.man.MANServiceProvider (an analytics
// service, not served): hands out the one service of the process.
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService service = new MANService();

    public static MANService getService() {
        return service;
    }
}
