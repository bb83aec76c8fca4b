package util;

import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.app.APP;

import java.io.File;
import java.util.Locale;

/** The storage the reading SDK keeps its books on (the app's files folder). */
public class StorageUtil {

    /** Below this many free bytes a download is refused. */
    public static final long MIN_FREE_SPACE = 20L * 1024 * 1024;

    private static File dir() {
        return APP.getAppContext().getFilesDir();
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSdCard() {
        return isSdcardMounted();
    }

    /** True when the book folder can be written. */
    public static boolean isSdcardAvailable() {
        File dir = dir();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static long getAvailableSpace() {
        StatFs fs = new StatFs(dir().getAbsolutePath());
        return fs.getAvailableBytes();
    }

    public static boolean hasEnoughSpace() {
        return getAvailableSpace() >= MIN_FREE_SPACE;
    }

    /** 1536 gives "1.50K"; B, K, M, G. */
    public static String formatSize(long size) {
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.US, "%.2fK", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fM", size / 1048576f);
        return String.format(Locale.US, "%.2fG", size / 1073741824f);
    }
}
