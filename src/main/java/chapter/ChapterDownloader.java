package chapter;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.voice.download.DownloadListener;
import app.voice.download.DownloadMigrator;
import app.voice.download.DownloadTaskStore;
import app.voice.download.PathProvider;
import callback.ActionCallback;
import stats.StatisticsUtil2;
import task.DownloadTask;

/**
 * Downloads audio chapters one after the other, each from the back end into the file its album's
 * PathProvider names; the task list (DownloadTaskStore) keeps where each one is. An order ends with
 * its DownloadResult on the main thread.
 */
public class ChapterDownloader implements DownloadListener {

    public static ChapterDownloader instance;
    public final Map<String, DownloadTask> running = new LinkedHashMap<>();
    public final Handler main = new Handler(Looper.getMainLooper());
    public DownloadTask current;

    /** One order: its tasks, what came of them, and who is told at the end. */
    static class Order {
        final List<DownloadTask> tasks = new ArrayList<>();
        final DownloadResult result = new DownloadResult();
        ActionCallback<DownloadResult> callback;
    }

    public final List<Order> orders = new ArrayList<>();

    public static synchronized ChapterDownloader getInstance() {
        if (instance == null) {
            instance = new ChapterDownloader();
        }
        return instance;
    }

    public synchronized boolean isRunning(String taskKey) {
        return running.containsKey(taskKey);
    }

    /**
     * Orders the chapters of an album; with isDownload they are fetched (those on disk are not
     * fetched again), else only ordered. importRootPath, volumeId and flag name where an order
     * comes from; the files go where the album's PathProvider says.
     */
    public void download(int type, int albumId, ArrayList<Integer> chapterIds, String importRootPath, int volumeId,
                         boolean isDownload, int flag, ActionCallback<DownloadResult> listener) {
        Order order = new Order();
        order.callback = listener;
        order.result.type = type;
        order.result.albumId = albumId;
        PathProvider paths = DownloadMigrator.getInstance().getPathProvider(type);
        List<Integer> missing = isDownload
                ? DownloadMigrator.getInstance().getFileManager(type).filterChapterIds(albumId, chapterIds)
                : new ArrayList<Integer>();
        for (Integer id : chapterIds) {
            if (isDownload && !missing.contains(id)) {
                order.result.downloaded.add(id);
            }
        }
        synchronized (this) {
            ArrayList<DownloadTask> saved = DownloadTaskStore.getInstance().getTasks();
            for (Integer id : missing) {
                DownloadTask task = new DownloadTask(albumId, null, id, null, type);
                task.url = StatisticsUtil2.chapterFileUrl(type, albumId, id);
                task.filePath = paths.getChapterPath(String.valueOf(albumId), id);
                task.status = DownloadStatus.WAIT;
                if (!running.containsKey(task.taskKey)) {
                    running.put(task.taskKey, task);
                    order.tasks.add(task);
                    replace(saved, task);
                    // an order whose chapter pauseAll stopped waits on the chapter's new task
                    for (Order pending : orders) {
                        for (int i = 0; i < pending.tasks.size(); i++) {
                            if (pending.tasks.get(i).status == DownloadStatus.STOP && pending.tasks.get(i).taskKey.equals(task.taskKey)) {
                                pending.tasks.set(i, task);
                            }
                        }
                    }
                } else {
                    // a chapter that another order is fetching: this order hears how it ends too
                    order.tasks.add(running.get(task.taskKey));
                }
            }
            orders.add(order);
            DownloadTaskStore.getInstance().saveTasks(saved);
        }
        next();
    }

    static void replace(List<DownloadTask> saved, DownloadTask task) {
        for (int i = 0; i < saved.size(); i++) {
            if (task.taskKey.equals(saved.get(i).taskKey)) {
                saved.set(i, task);
                return;
            }
        }
        saved.add(task);
    }

    /** Starts the next waiting task, or ends the orders that have nothing left to wait for. */
    void next() {
        DownloadTask start = null;
        List<Order> done = new ArrayList<>();
        synchronized (this) {
            if (current == null) {
                for (DownloadTask task : running.values()) {
                    if (task.status == DownloadStatus.WAIT) {
                        start = current = task;
                        break;
                    }
                }
            }
            for (Order order : orders) {
                boolean open = false;
                for (DownloadTask task : order.tasks) {
                    open |= running.containsKey(task.taskKey) || task.status == DownloadStatus.STOP;
                }
                if (!open) {
                    done.add(order);
                }
            }
            orders.removeAll(done);
        }
        for (final Order order : done) {
            if (order.callback != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        order.callback.onActionSuccess(order.result);
                    }
                });
            }
        }
        if (start != null) {
            start.start(this);
        }
    }

    void end(DownloadTask task, boolean ok) {
        synchronized (this) {
            running.remove(task.taskKey);
            if (current == task) {
                current = null;
            }
            for (Order order : orders) {
                if (order.tasks.contains(task)) {
                    (ok ? order.result.downloaded : order.result.failed).add(task.chapterId);
                }
            }
        }
        synchronized (this) {
            ArrayList<DownloadTask> saved = DownloadTaskStore.getInstance().getTasks();
            replace(saved, task);
            DownloadTaskStore.getInstance().saveTasks(saved);
        }
        BatchDownloaderManager.instance().notifyChanged(task);
        next();
    }

    /** Stops every download; the stopped ones, and the orders that hold them, wait for startAll. */
    public void pauseAll() {
        List<DownloadTask> stopped;
        synchronized (this) {
            stopped = new ArrayList<>(running.values());
            running.clear();
            current = null;
        }
        ArrayList<DownloadTask> saved = DownloadTaskStore.getInstance().getTasks();
        for (DownloadTask task : stopped) {
            task.pause();
            replace(saved, task);
        }
        DownloadTaskStore.getInstance().saveTasks(saved);
    }

    /** Starts the stopped downloads of the album again (chapterId -1: all of its chapters). */
    public void startAll(int albumId, int chapterId, int type, boolean onlyWifi) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (DownloadTask task : DownloadTaskStore.getInstance().getTasks()) {
            if (task.bookId == albumId && task.type == type && task.status != DownloadStatus.FINISH
                    && (chapterId == -1 || task.chapterId == chapterId)) {
                ids.add(task.chapterId);
            }
        }
        if (!ids.isEmpty()) {
            download(type, albumId, ids, null, 0, true, 0, null);
        }
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
    }

    @Override
    public void onTaskFinished(DownloadTask task) {
        end(task, true);
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
        BatchDownloaderManager.instance().notifyChanged(task);
    }

    @Override
    public void onTaskError(int bookId, int chapterId, int type, Exception e) {
        DownloadTask task;
        synchronized (this) {
            task = running.get(DownloadTask.key(type, bookId, chapterId));
        }
        if (task != null) {
            end(task, false);
        }
    }
}
