package download;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import app.download.BookDownloadTask;
import bookqueue.DownloadQueueManager;
import downloadmanager.DownloadTaskManager;
import util.BitmapUtil;

/**
 * The whole-book downloads, each a BookDownloadTask under its book file's path: one downloads at
 * a time, the others wait for their turn; a finished task leaves the list and the next waiting one
 * (or the next queued download command) starts. While paused, new tasks only wait. A book that is
 * being downloaded stands on the shelf (its record, still downloading) until its file is in.
 */
public class DownloadManager extends DownloadTaskManager {

    public static DownloadManager instance;
    public boolean paused;
    public boolean bookDownloading;
    /** refreshes the download list on screen (the download page sets it while it shows) */
    public Runnable viewRefresher;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            instance.init();
        }
        return instance;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** A new download of the book at filePathName from downloadUrl (url is the book's fee page); its key. */
    public String createTask(int fileId, String filePathName, int type, String url, String downloadUrl, HashMap<String, Object> params) {
        DownloadTask task = getTask(filePathName);
        if (task == null) {
            task = new BookDownloadTask(false);
            task.init(downloadUrl, filePathName, type, false);
            if (params != null) {
                task.mParams.putAll(params);
            }
            task.mParams.put("bookId", fileId);
            task.mParams.put("feeUrl", url);
            addTask(task);
            addRecord(fileId, filePathName, downloadUrl);
        }
        if (task.mDownloadInfo.status != 1) {
            if (paused || getRunningCount() >= getMaxConcurrent()) {
                task.waiting();
            } else {
                task.start();
            }
        }
        return task.mDownloadInfo.taskKey;
    }

    /**
     * Starts the book's download at once; a redownload drops what an earlier one left, a synced book
     * (cloudTmpPath) finishes the cloud task at that path when done.
     */
    public void startTask(int fileId, String filePathName, int type, String downloadUrl, boolean is370, HashMap<String, Object> params, boolean isRedownload, String cloudTmpPath) {
        DownloadTask old = getTask(filePathName);
        if (old != null && isRedownload) {
            old.cancel();
            removeTask(filePathName);
        }
        DownloadTask task = getTask(filePathName);
        if (task == null) {
            task = new BookDownloadTask(is370);
            task.init(downloadUrl, filePathName, type, false);
            if (params != null) {
                task.mParams.putAll(params);
            }
            task.mParams.put("bookId", fileId);
            if (cloudTmpPath != null && cloudTmpPath.length() > 0) {
                task.mIsDownloadSyncBook = true;
                task.mCloudTmpPath = cloudTmpPath;
            }
            addTask(task);
            addRecord(fileId, filePathName, downloadUrl);
        }
        if (task.mDownloadInfo.status != 1) {
            task.start();
        }
    }

    /** the shelf's record of a book on its way (download status 1 until BookDownloadTask ends it) */
    static void addRecord(int fileId, String filePathName, String downloadUrl) {
        if (DBAdapter.getInstance().queryBook(filePathName) != null) {
            return;
        }
        BookItem book = new BookItem();
        book.mName = FILE.getNameNoPostfix(filePathName);
        book.mCoverPath = PATH.getCoverPathName(filePathName);
        book.mBookID = fileId;
        book.mFile = filePathName;
        book.mDownUrl = downloadUrl;
        book.mReadTime = System.currentTimeMillis();
        book.mType = BitmapUtil.getBookType(filePathName);
        book.mDownStatus = 1;
        book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        DBAdapter.getInstance().insertBook(book);
    }

    public void start(String key) {
        startTask(key);
    }

    /** the manager holds a download of this book (running, waiting, paused or done) */
    @Override
    public boolean isDownloading(String key) {
        return containsTask(key);
    }

    public boolean isTaskRunning(String key) {
        return super.isDownloading(key);
    }

    public boolean isTaskWaiting(String key) {
        return isWaiting(key);
    }

    public boolean hasTask(String key) {
        return containsTask(key);
    }

    /** the book's file is in place (its task is stale) */
    public boolean isComplete(String key) {
        DownloadTask task = getTask(key);
        return task != null && (task.mDownloadInfo.status == 4 || new File(key).isFile());
    }

    /** drops the task and what it downloaded */
    public void clearTask(String key) {
        DownloadTask task = getTask(key);
        removeTask(key);
        if (task != null) {
            task.cancel();
        }
    }

    public DownloadInfo2 getTaskByPath(String path) {
        return getDownloadInfo(path);
    }

    public void changeStatus(String key) {
        toggleTask(key);
    }

    /** a paused task may start (none is running) */
    public boolean canStart(String key) {
        return isPaused(key) && getRunningCount() < getMaxConcurrent();
    }

    public void saveTasks() {
        if (tasks == null) {
            return;
        }
        for (Iterator<DownloadTask> it = tasks.values().iterator(); it.hasNext(); ) {
            it.next().save();
        }
    }

    /** the downloads (running or waiting) of one resource, e.g. a magazine's issues */
    public int getTaskCount(int resourceId) {
        return countResource(resourceId);
    }

    /** the tasks of one resource in any state */
    public synchronized int getRecordCount(int resourceId) {
        int count = 0;
        if (tasks != null) {
            for (DownloadTask task : tasks.values()) {
                Object id = task.getParamByKey("resourceId");
                if (id instanceof Integer && (Integer) id == resourceId) {
                    count++;
                }
            }
        }
        return count;
    }

    /** the address of a resource's file on the back end */
    public String getDownloadUrl(int resId) {
        return URL.URL_BASE_API + "book/download?bookId=" + resId;
    }

    public boolean isBookDownloading() {
        return bookDownloading;
    }

    public void setBookDownloading(boolean bookDownloading) {
        this.bookDownloading = bookDownloading;
    }

    /** A task is done: it leaves the list, and the next waiting task or queued command goes on. */
    public void finishTask(String key) {
        removeTask(key);
        startNextWaiting();
        if (getRunningCount() == 0 && !DownloadQueueManager.getInstance().isQueueEmpty()) {
            DownloadQueueManager.getInstance().dispatchNext();
        }
    }

    public void refreshView() {
        if (viewRefresher != null) {
            viewRefresher.run();
        }
    }

    /** tells that the book is on its way: the tip names the book's file */
    public static void showOpeningTip(String tip, String filePathName) {
        String name = new File(filePathName).getName();
        int dot = name.lastIndexOf('.');
        APP.showToast(tip + " " + (dot > 0 ? name.substring(0, dot) : name));
    }
}
