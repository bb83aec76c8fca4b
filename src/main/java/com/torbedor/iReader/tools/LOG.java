package com.torbedor.iReader.tools;

import android.util.Log;

import java.util.Map;

/**
 * Log helper of the reading SDK: tagged lines go to logcat, time() prints the time since the
 * previous time() call.
 */
public class LOG {

    public static final String TAG = "iReader";

    private static long sLastTime;

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void time(String label) {
        long now = System.currentTimeMillis();
        Log.d(TAG, label + " +" + (sLastTime == 0 ? 0 : now - sLastTime) + "ms");
        sLastTime = now;
    }

    public static void log2File(String url, Map<String, String> params) {
        Log.i(TAG, url + " " + params);
    }
}
