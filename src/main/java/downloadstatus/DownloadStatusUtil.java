package downloadstatus;

import com.torbedor.iReader.DB.SPHelper;

/**
 * When the reader last asked for a book's chapters to be downloaded, kept by the book's id.
 */
public class DownloadStatusUtil {

    public static final String KEY_PREFIX = "chapter_download_";

    public static void record(String bookId) {
        SPHelper.getInstance().setLong(KEY_PREFIX + bookId, System.currentTimeMillis());
    }
}
