/*
 * Gates android.util.Log calls by comparing the public static LOG_LEVEL with a per-level
 * threshold, so one field turns each level's output on or off.
 */
package com.ixvavel.sixninexiu.common.util;

import android.util.Log;

public class Logger {
    public static int ERROR = 1;
    public static int WARN = 2;
    public static int INFO = 3;
    public static int DEBUG = 4;
    public static int VERBOSE = 5;
    /**
     * A level logs only when LOG_LEVEL is strictly greater than its constant. At 6, all five pass
     * (6 > 5 for v). At 3, only e and w pass (3 > 1 and 3 > 2).
     */
    public static int LOG_LEVEL = 6;

    public static void e(String tag, String content){
        if (LOG_LEVEL > ERROR)
            Log.e(tag,content);
    }
    public static void w(String tag, String content) {
        if (LOG_LEVEL > WARN)
            Log.w(tag,content);
    }
    public static void i(String tag, String content) {
        if (LOG_LEVEL > INFO)
            Log.i(tag,content);
    }
    public static void d(String tag, String content){
        if(LOG_LEVEL > DEBUG)
            Log.d(tag,content);
    }
    public static void v(String tag, String content){
        if(LOG_LEVEL > VERBOSE)
            Log.v(tag,content);
    }
}
