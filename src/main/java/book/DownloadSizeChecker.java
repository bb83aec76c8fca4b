package book;

/**
 * A shelf row with a download size is a store book still coming down: its file may be missing.
 */
public class DownloadSizeChecker {

    public static boolean isExempt(int downloadTotalSize) {
        return downloadTotalSize > 0;
    }
}
