package download;

import java.util.ArrayList;
import java.util.List;

/**
 * The zipped chapter downloads (ZipChapDownload), one at a time in the order they were added.
 */
public class ZipChapQueue {

    public static ZipChapQueue instance;
    public final List<DownloadTask> tasks = new ArrayList<>();
    public DownloadTask running;

    public static synchronized ZipChapQueue getInstance() {
        if (instance == null) {
            instance = new ZipChapQueue();
        }
        return instance;
    }

    public void add(DownloadTask task) {
        synchronized (this) {
            tasks.add(task);
        }
        if (running == null) {
            startNext();
        }
    }

    public synchronized void removeTask(String path) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i).mDownloadInfo.filePathName.equals(path)) {
                if (running == tasks.get(i)) {
                    running = null;
                }
                tasks.remove(i);
            }
        }
    }

    public void startNext() {
        DownloadTask next;
        synchronized (this) {
            if (running != null || tasks.isEmpty()) {
                return;
            }
            next = running = tasks.get(0);
        }
        next.start();
    }
}
