package logging;

import android.util.Log;

/** Multi-line reports for the log. */
public class LogUtil {

    public static final String LINE_BREAK = "\n";

    public static void log(String message, String tag) {
        for (String line : message.split(LINE_BREAK)) Log.i(tag, line);
    }
}
