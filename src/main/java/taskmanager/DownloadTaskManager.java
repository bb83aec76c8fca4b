package taskmanager;

import com.torbedor.iReader.app.PATH;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.voice.download.DownloadListener;
import task.DownloadTask;

/**
 * The comic chapters of a book downloaded as a batch: each chapter's file goes where the reader
 * looks for it (PATH.getPaintPath); the task asked to start now starts at once, the others follow
 * one at a time.
 */
public class DownloadTaskManager implements DownloadListener {

    public static DownloadTaskManager instance;
    public final Map<String, List<DownloadTask>> books = new LinkedHashMap<>();
    public DownloadTask running;

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    public DownloadTask createTask(String bookId, int chapterId, String chapterName, String url) {
        int id;
        try {
            id = Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            id = 0;
        }
        DownloadTask task = new DownloadTask(id, null, chapterId, chapterName, 10);
        task.url = url;
        task.filePath = PATH.getPaintPath(bookId, String.valueOf(chapterId));
        return task;
    }

    public void addTasks(String bookId, List<DownloadTask> tasks) {
        DownloadTask now = null;
        synchronized (this) {
            List<DownloadTask> list = books.get(bookId);
            if (list == null) {
                books.put(bookId, list = new ArrayList<>());
            }
            for (DownloadTask task : tasks) {
                if (task.startNow && now == null && running == null) {
                    now = running = task;
                } else {
                    list.add(task);
                }
            }
        }
        if (now != null) {
            now.start(this);
        } else {
            next();
        }
    }

    void next() {
        DownloadTask task = null;
        synchronized (this) {
            if (running != null) {
                return;
            }
            for (List<DownloadTask> list : books.values()) {
                if (!list.isEmpty()) {
                    task = running = list.remove(0);
                    break;
                }
            }
        }
        if (task != null) {
            task.start(this);
        }
    }

    void done() {
        synchronized (this) {
            running = null;
        }
        next();
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
    }

    @Override
    public void onTaskFinished(DownloadTask task) {
        done();
    }

    @Override
    public void onTaskUpdated(DownloadTask task) {
    }

    @Override
    public void onTaskError(int bookId, int chapterId, int type, Exception e) {
        done();
    }
}
