package com.torbedor.iReader.crashcollect;

import android.util.Log;

/**
 * Reports an error that did not crash the app (a "custom crash"): it is logged with its stack and
 * counted; nothing is thrown.
 */
public class CrashHandler {

    public static final String TAG = "CrashHandler";

    private static int sCustomCrashCount;

    public static synchronized void throwCustomCrash(Throwable e) {
        sCustomCrashCount++;
        Log.w(TAG, "custom crash #" + sCustomCrashCount, e);
    }
}
