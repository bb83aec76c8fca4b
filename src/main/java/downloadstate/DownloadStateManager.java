package downloadstate;

import com.torbedor.iReader.app.PATH;

import download.ChapDownloadQueue;

/**
 * Which chapters of a book are being downloaded: a chapter on its way is known by its task key
 * (its chapter file), one that is not by an empty key.
 */
public class DownloadStateManager {

    public static DownloadStateManager instance;

    public static synchronized DownloadStateManager getInstance() {
        if (instance == null) {
            instance = new DownloadStateManager();
        }
        return instance;
    }

    /** chapterId one-based, as the lists count */
    public String getTaskKey(String bookId, int chapterId) {
        String chapPath;
        try {
            chapPath = PATH.getChapPathName(Integer.parseInt(bookId), chapterId - 1);
        } catch (NumberFormatException e) {
            return "";
        }
        return ChapDownloadQueue.getInstance().isChapterQueued(chapPath) ? chapPath : "";
    }
}
