package task;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.down.DownloadStatus;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.voice.download.DownloadListener;
import download.DownloadInfo2;

/**
 * One chapter's file (an audio chapter, a comic chapter) to download from its url into its file.
 * Its fields are kept in the task list (DownloadTaskStore) between runs; the key names the type,
 * the book and the chapter.
 */
public class DownloadTask {

    public int bookId;
    public String bookName;
    public int chapterId;
    public String chapterName;
    public int type;
    public String taskKey;
    /** a DownloadStatus */
    public int status;
    public long fileSize;
    public String url;
    public String filePath;
    public boolean startNow;
    public DownloadInfo2 mDownloadInfo = new DownloadInfo2();
    public transient HttpRequest request;

    public DownloadTask() {
    }

    public DownloadTask(int bookId, String bookName, int chapterId, String chapterName, int type) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.type = type;
        this.taskKey = key(type, bookId, chapterId);
        this.mDownloadInfo.taskKey = taskKey;
    }

    public static String key(int type, int bookId, int chapterId) {
        return type + "_" + bookId + "_" + chapterId;
    }

    public void setStartNow(boolean startNow) {
        this.startNow = startNow;
    }

    /**
     * Fetches the url into filePath (through a temp file); the listener hears the progress, then
     * the end or the error. Nothing happens without a url and a file.
     */
    public void start(final DownloadListener listener) {
        if (url == null || filePath == null) {
            return;
        }
        status = DownloadStatus.DOWNLOADING;
        final String temp = filePath + ".tmp";
        FILE.createDirWithFile(temp);
        request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                switch (event) {
                    case 10:
                        fileSize = r.getContentLength();
                        mDownloadInfo.fileTotalSize = fileSize;
                        break;
                    case 8:
                        mDownloadInfo.downloadSize = ((app.http.DownloadProgress) data).downloadedSize;
                        mDownloadInfo.progress = fileSize > 0 ? (int) (mDownloadInfo.downloadSize * 100 / fileSize) : 0;
                        if (listener != null) {
                            listener.onTaskUpdated(DownloadTask.this);
                        }
                        break;
                    case 7:
                        if (new java.io.File(temp).renameTo(new java.io.File(filePath))) {
                            status = DownloadStatus.FINISH;
                            mDownloadInfo.progress = 100;
                            if (listener != null) {
                                listener.onTaskFinished(DownloadTask.this);
                            }
                            break;
                        }
                        fail(listener, new java.io.IOException("cannot keep " + filePath));
                        break;
                    case 0:
                        if (status != DownloadStatus.STOP) {
                            fail(listener, new java.io.IOException("download failed: " + url));
                        }
                        break;
                }
            }
        });
        request.downloadFile(url, temp);
    }

    void fail(DownloadListener listener, Exception e) {
        status = DownloadStatus.ERROR;
        if (listener != null) {
            listener.onTaskError(bookId, chapterId, type, e);
        }
    }

    public void pause() {
        status = DownloadStatus.STOP;
        if (request != null) {
            request.cancel();
        }
    }
}
