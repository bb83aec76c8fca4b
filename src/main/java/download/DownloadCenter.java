package download;

import data.TokenSource;
import com.torbedor.iReader.tools.FILE;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import pack.PackAcceptListener;
import pack.PackResult;

/**
 * The reader's downloads in one place: the whole-book manager, the serialized books on disk, and
 * the pack downloads (chapter packs, public resources) keyed by their task key, each telling its
 * listener how it ended.
 */
public class DownloadCenter {

    /** The serialized books kept on disk. */
    public static class Store {
        public boolean exists(String serialBookPath) {
            return FILE.isExist(serialBookPath);
        }

        public void removeSerialBook(String serialBookPath) {
            FILE.delete(serialBookPath);
        }
    }

    public static DownloadCenter instance;
    public final ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final Store store = new Store();
    /** chapters a serialized book opens without a pack download, and how many one unlock adds */
    public int chapCount;
    public int unlockStep = 1;

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    public DownloadManager getManager() {
        return DownloadManager.getInstance();
    }

    public Store getStore() {
        return store;
    }

    public int getChapCount() {
        return chapCount;
    }

    public int getUnlockStep() {
        return unlockStep;
    }

    public DownloadTask getTask(String key) {
        DownloadTask task = tasks.get(key);
        return task != null ? task : getManager().getTask(key);
    }

    public boolean isDownloading(String key) {
        return getTask(key) != null;
    }

    /** Downloads the task's file; the listener learns whether it came (data is the task). */
    public void submit(final DownloadTask task, final PackAcceptListener listener) {
        final String key = task.mDownloadInfo.taskKey;
        tasks.put(key, new DownloadTask() {
            {
                mDownloadInfo = task.mDownloadInfo;
                mParams = task.mParams;
            }

            @Override
            public boolean checkCrc(String path) {
                return task.checkCrc(path);
            }

            @Override
            public void onFinish() {
                tasks.remove(key);
                task.onFinish();
                listener.onResult(result(task, 0, null), true, task);
            }

            @Override
            public void onStart() {
                if (mDownloadInfo.status == 2 && tasks.remove(key) != null) {
                    task.onStart();
                    listener.onResult(result(task, -1, "download failed"), false, task);
                }
            }
        });
        tasks.get(key).start();
    }

    static PackResult result(DownloadTask task, int code, String msg) {
        PackResult result = new PackResult();
        result.code = code;
        result.msg = msg;
        Object bookId = task.getParamByKey("bookId");
        result.bookId = bookId instanceof Integer ? (Integer) bookId : 0;
        return result;
    }

    public void cancel(String key) {
        DownloadTask task = tasks.remove(key);
        if (task != null) {
            task.cancel();
        } else {
            getManager().clearTask(key);
        }
    }

    public void cancelAll() {
        for (Iterator<DownloadTask> it = tasks.values().iterator(); it.hasNext(); ) {
            it.next().cancel();
        }
        tasks.clear();
    }

    /** The chapter's token: there when its file was kept; listener learns it (data is the source). */
    public void request(TokenSource source, PackAcceptListener listener) {
        boolean found = TokenSource.fetch(source.bookId, source.chapter, null) != null;
        PackResult result = new PackResult();
        result.bookId = source.bookId;
        result.startChapter = source.chapter;
        result.endChapter = source.chapter;
        result.code = found ? 0 : -1;
        listener.onResult(result, found, source);
    }

    /** The downloads of an order go on; listener learns at once whether none failed (none waits). */
    public void startTask(PackAcceptListener listener) {
        PackResult result = new PackResult();
        result.code = tasks.isEmpty() ? 0 : 1;
        listener.onResult(result, tasks.isEmpty(), null);
    }
}
