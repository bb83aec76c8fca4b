// Stand-in for Alibaba MAN analytics' com.alibaba.sdk.android.man.MANAnalytics (an analytics
// service, not served): it sends nothing; it logs each call under the tag "MANAnalytics".
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {
    private static final String TAG = "MANAnalytics";

    public void turnOffCrashReporter() {
        Log.i(TAG, "crash reporter off");
    }

    public void init(Application application, Context context) {
        Log.i(TAG, "init " + application.getPackageName());
    }

    public void updateUserAccount(String userNick, String userId) {
        Log.i(TAG, "user account " + userNick + " " + userId);
    }
}
