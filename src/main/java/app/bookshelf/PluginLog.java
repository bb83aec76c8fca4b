/*
 * Static logging helpers gated by the logEnabled flag; only logThrowable, logError and
 * logErrorMessage reach android.util.Log, all at error level.
 */
package app.bookshelf;

import android.util.Log;

/**
 * Plugin Log
 *
 */
public class PluginLog {
    public static final String TAG = "plugin_sdk";

    /**
     * Public and mutable; it starts false, so nothing is logged until a caller sets it to true.
     */
    public static boolean logEnabled = false;

    /**
     * Log 栈异常
     *
     * @param throwable 栈异常
     */
    public static void logThrowable(Throwable throwable) {
        if (logEnabled && throwable != null) {
            Log.e(TAG, "error is ", throwable);
        }
    }

    public static void logVerbose(String tag, String msg) {
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        // A null message skips logging even when a throwable is given.
        if (logEnabled && msg != null) {
            Log.e(tag, msg, throwable);
        }
    }

    public static void logErrorMessage(String tag, String msg) {
        if (logEnabled && msg != null) {
            Log.e(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logDebug(String tag, String msg) {
    }

}
