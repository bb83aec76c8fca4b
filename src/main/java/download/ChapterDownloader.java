package download;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;

import java.util.HashMap;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import task.DownloadTaskListener;

/**
 * Downloads one chapter of a store book from the back end into its chapter file (PATH), and tells
 * the listener on the main thread whether it came. A download of the same chapter is not started
 * twice; cancelling the progress dialog cancels the download.
 */
public class ChapterDownloader {

    /** The progress dialog's cancel: the chapter being downloaded is dropped. */
    public static class CancelListener implements APP.DialogCancelListener {
        @Override
        public void onCancel(Object data) {
            getInstance().cancelAll();
        }
    }

    public static ChapterDownloader instance;
    public final HashMap<String, HttpRequest> running = new HashMap<>();
    private final HashMap<String, java.util.ArrayList<DownloadTaskListener>> waiting = new HashMap<>();

    public static synchronized ChapterDownloader getInstance() {
        if (instance == null) {
            instance = new ChapterDownloader();
        }
        return instance;
    }

    /**
     * @param chapter the chapter's index (from 0; the back end counts from 1)
     * @param force   download again even when the file is there
     */
    public synchronized void downloadChapter(final int bookId, final int chapter, final DownloadTaskListener listener,
                                             boolean force) {
        final String key = bookId + "_" + chapter;
        final String path = PATH.getSerializedEpubChapPathName(bookId, chapter);
        if (running.containsKey(key)) {
            waiting.get(key).add(listener);
            return;
        }
        if (!force && new java.io.File(path).exists()) {
            finish(listener, null, true, null);
            return;
        }
        final java.util.ArrayList<DownloadTaskListener> listeners = new java.util.ArrayList<>();
        listeners.add(listener);
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object param) {
                if (event == 7 || event == 0) {
                    synchronized (ChapterDownloader.this) {
                        running.remove(key);
                        waiting.remove(key);
                    }
                    for (DownloadTaskListener l : listeners) {
                        finish(l, null, event == 7, param);
                    }
                }
            }
        });
        running.put(key, request);
        waiting.put(key, listeners);
        request.downloadFile(URL.appendURLParam(ChapDownloadQueue.URL_CHAPTER_FILE + bookId + "&chapterId=" + (chapter + 1)), path);
    }

    public synchronized void cancelAll() {
        for (HttpRequest r : running.values()) {
            r.cancel();
        }
        running.clear();
        waiting.clear();
    }

    private void finish(final DownloadTaskListener listener, final DownloadTask task, final boolean success, final Object data) {
        if (listener == null) {
            return;
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(task, success, data);
            }
        });
    }
}
