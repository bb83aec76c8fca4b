package download;

import com.torbedor.iReader.app.URL;
import java.util.HashMap;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import java.util.LinkedHashMap;

import app.download.ChapDownload;
import book.BookItemOpener;

/**
 * The single-chapter downloads (ChapDownload) in the order they were asked for: one at a time, each
 * under its chapter file's path; a finished or failed one leaves and the next starts. It also
 * opens the books these chapters belong to.
 */
public class ChapDownloadQueue {

    public static final String URL_CHAPTER_FILE = URL.URL_BASE_API + "book/chapterFile?bookId=";

    public static ChapDownloadQueue instance;
    public final LinkedHashMap<String, ChapDownload> tasks = new LinkedHashMap<>();
    public ChapDownload running;

    public static synchronized ChapDownloadQueue getInstance() {
        if (instance == null) {
            instance = new ChapDownloadQueue();
        }
        return instance;
    }

    public synchronized boolean isChapterQueued(String chapPath) {
        return tasks.containsKey(chapPath);
    }

    /** The chapter of the book (bookPath) joins the queue; it is appended and opened when it came. */
    public synchronized void enqueueChapter(int bookId, int chapId, String bookPath, String feeUrl, String downloadUrl) {
        ChapDownload task = add(bookId, chapId, downloadUrl);
        if (task != null) {
            task.bookPath = bookPath;
            task.appendMode = true;
            task.openAfterFinish = true;
            task.mParams.put("feeUrl", feeUrl);
            startNext();
        }
    }

    /** A chapter (chapId zero-based) of the batch download joins the queue, only to be kept on disk. */
    public synchronized void download(int bookId, int chapId, String downloadUrl) {
        if (add(bookId, chapId, downloadUrl) != null) {
            startNext();
        }
    }

    /**
     * The reader's chapter (chapIndex zero-based) from the back end; when it came its path goes
     * out as message 111 (112 when it failed). The key is the chapter file's path.
     */
    public synchronized String download(int bookId, int chapIndex, int mode) {
        ChapDownload task = add(bookId, chapIndex, URL.appendURLParam(URL_CHAPTER_FILE + bookId + "&chapterId=" + (chapIndex + 1)));
        if (task != null) {
            task.openAfterFinish = true;
            startNext();
        }
        return PATH.getChapPathName(bookId, chapIndex);
    }

    /** a queued chapter (by its key, the chapter file's path) is dropped, a running one stopped */
    public synchronized void cancel(String key) {
        ChapDownload task = tasks.remove(key);
        if (task != null) {
            task.cancel();
            if (task == running) {
                running = null;
                startNext();
            }
        }
    }

    ChapDownload add(int bookId, int chapId, String downloadUrl) {
        String chapPath = PATH.getChapPathName(bookId, chapId);
        if (tasks.containsKey(chapPath)) {
            return null;
        }
        new java.io.File(chapPath).getParentFile().mkdirs();
        ChapDownload task = new ChapDownload();
        task.bookId = bookId;
        task.init(downloadUrl, chapPath, 0, false);
        task.chapId = chapId;
        tasks.put(chapPath, task);
        return task;
    }

    synchronized void startNext() {
        if (running == null && !tasks.isEmpty()) {
            running = tasks.values().iterator().next();
            running.start();
        }
    }

    public synchronized void onTaskFinish(String chapPath) {
        tasks.remove(chapPath);
    }

    public synchronized void onTaskError(String chapPath) {
        tasks.remove(chapPath);
        running = null;
        startNext();
    }

    /** the running chapter is done: the next one starts */
    public synchronized void notifyFinish() {
        if (running != null) {
            tasks.remove(running.mDownloadInfo.filePathName);
        }
        running = null;
        startNext();
    }

    public static void showTip(String tip, String chapPath) {
        APP.showToast(tip);
    }

    public static void openBook(String bookPath) {
        openBook(bookPath, -1, false);
    }

    /** Opens the book at chapter chapId (-1: where it was left); online reads the rest from the server. */
    public static void openBook(String bookPath, int chapId, boolean online) {
        BookItemOpener.openBook(bookPath, 0, chapId, online, false, false);
    }

    /** Opens a book whose chapters come one by one, at startChapterId; a web start reads online. */
    public static void openChapterFile(String bookPath, int startChapterId, boolean fromWeb) {
        if (FILE.isExist(bookPath)) {
            BookItemOpener.openBook(bookPath, 0, startChapterId, true, false, fromWeb);
        }
    }

    /** download mode by book (1: the chapter is read as soon as it came) */
    public final HashMap<Integer, Integer> downloadModes = new HashMap<Integer, Integer>();

    public synchronized void setDownloadMode(int bookId, int mode) {
        downloadModes.put(bookId, mode);
    }

    public void prepare(int bookId, int mode) {
        setDownloadMode(bookId, mode);
    }

}
