package util;

import android.text.TextPaint;

import java.io.File;
import java.util.ArrayList;

/** String helpers of the reading SDK. */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Empty, or the text "null" that a JSON null turns into. */
    public static boolean isEmptyNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s);
    }

    /** True when the path is empty or names no file. */
    public static boolean isFileEmpty(String path) {
        return isEmpty(path) || !new File(path).exists();
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    /** Breaks text into lines that fit width with the paint; '\n' always breaks. */
    public static ArrayList<String> splitLines(TextPaint paint, String text, int width) {
        ArrayList<String> lines = new ArrayList<String>();
        if (isEmpty(text) || width <= 0) return lines;
        for (String para : text.split("\n", -1)) {
            int start = 0;
            if (para.length() == 0) {
                lines.add("");
                continue;
            }
            while (start < para.length()) {
                int count = paint.breakText(para, start, para.length(), true, width, null);
                if (count <= 0) count = 1;
                lines.add(para.substring(start, start + count));
                start += count;
            }
        }
        return lines;
    }
}
