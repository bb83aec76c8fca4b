package bookqueue;

import org.json.JSONObject;

import java.util.LinkedList;

import app.bookdownload.DownloadCommandDispatcher;
import download.DownloadManager;

/**
 * Download commands that wait while a book downloads: the queue counts as empty when no command
 * waits and no book is downloading; each finished book hands the next command on.
 */
public class DownloadQueueManager {

    public static DownloadQueueManager instance;
    public final LinkedList<JSONObject> commands = new LinkedList<>();

    public static synchronized DownloadQueueManager getInstance() {
        if (instance == null) {
            instance = new DownloadQueueManager();
        }
        return instance;
    }

    public synchronized boolean isQueueEmpty() {
        return commands.isEmpty() && DownloadManager.getInstance().getRunningCount() == 0;
    }

    public synchronized void enqueue(JSONObject command) {
        commands.add(command);
    }

    /** the next waiting command is downloaded (no open, no redownload) */
    public void dispatchNext() {
        JSONObject next;
        synchronized (this) {
            next = commands.poll();
        }
        if (next != null) {
            DownloadCommandDispatcher.dispatcher.dispatch(next, false, false);
        }
    }
}
