package download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Downloads one url into a file through app.http.HttpRequest. The bytes grow in a temp file that
 * a later start resumes with a Range request (a server that ignores the Range sends the whole
 * file again, which then starts the temp file over); a finished file that passes checkCrc is
 * renamed into place. onFinish and onStart (the failure callback) are called on the network
 * thread. save() keeps the task's state beside the file, and init() takes it back after a restart.
 */
public class DownloadTask {
    public DownloadInfo2 mDownloadInfo;
    public HashMap<String, Object> mParams = new HashMap<String, Object>();
    public boolean switchCdn;
    public String fileType;
    /** set by init; the download itself is always a GET */
    public boolean withPost;
    public HttpRequest http;
    /** the buffer the download reads through (setRecvBufSize), 0 for the request's own */
    public int recvBufSize;
    /** told when the download is complete */
    public java.util.ArrayList<IDownloadListener> mListeners = new java.util.ArrayList<IDownloadListener>();
    /** a book of the cloud shelf: its companion task (at mCloudTmpPath) finishes with it */
    public boolean mIsDownloadSyncBook;
    public String mCloudTmpPath;

    /** Someone who waits for the download to stop (complete). */
    public interface IDownloadListener {
        void onStop();
    }

    public DownloadTask() {
    }

    /** the download of a book's file (url) into path */
    public DownloadTask(int bookId, String url, String path) {
        init(url, path, 0, false);
        mParams.put("bookId", bookId);
    }

    public void setRecvBufSize(int size) {
        this.recvBufSize = size;
    }

    public void enableSwitchCdn(boolean enable) {
        this.switchCdn = enable;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void init(String url, String filePathName, int type, boolean withPost) {
        DownloadInfo2 saved = readInfo(filePathName);
        mDownloadInfo = new DownloadInfo2();
        mDownloadInfo.filePathName = filePathName;
        mDownloadInfo.taskKey = filePathName;
        mDownloadInfo.type = type;
        this.withPost = withPost;
        if (saved != null && saved.url != null && saved.url.equals(url)) {
            mDownloadInfo.fileTotalSize = saved.fileTotalSize;
            mDownloadInfo.downloadSize = new File(getTempPath()).length();
            mDownloadInfo.status = saved.status == 4 ? 4 : 2;
        }
        setURL(url);
    }

    public void setURL(String url) {
        mDownloadInfo.url = url;
    }

    public Object getParamByKey(String key) {
        return mParams.get(key);
    }

    public String getTempPath() {
        return mDownloadInfo.filePathName + ".tmp";
    }

    public void start() {
        if (mDownloadInfo == null) {
            return;
        }
        mDownloadInfo.status = 1;
        final File temp = new File(getTempPath());
        final long offset = temp.length();
        final HttpRequest request = new HttpRequest();
        if (offset > 0) {
            request.addHeader("Range", "bytes=" + offset + "-");
        }
        if (recvBufSize > 0) {
            request.setBufferSize(recvBufSize);
        }
        request.setListener(new HttpEventListener() {
            long base = offset;

            @Override
            public void onHttpEvent(HttpRequest r, int event, Object param) {
                switch (event) {
                    case 10:
                        if (base > 0 && r.responseCode != 206) {
                            // the Range was not honoured: the whole file comes again
                            temp.delete();
                            base = 0;
                        }
                        mDownloadInfo.fileTotalSize = base + r.getContentLength();
                        updateDownloadSize();
                        break;
                    case 8:
                        mDownloadInfo.downloadSize = base + ((app.http.DownloadProgress) param).downloadedSize;
                        break;
                    case 7:
                        if (!checkCrc(temp.getPath())) {
                            temp.delete();
                            fail();
                        } else if (temp.renameTo(new File(mDownloadInfo.filePathName))) {
                            mDownloadInfo.status = 4;
                            onFinish();
                        } else {
                            fail();
                        }
                        break;
                    case 0:
                        fail();
                        break;
                }
            }
        });
        http = request;
        request.resumeDownload(mDownloadInfo.url, temp.getPath());
    }

    private void fail() {
        mDownloadInfo.status = 2;
        onStart();
    }

    public void pause() {
        if (mDownloadInfo != null) {
            mDownloadInfo.status = 2;
        }
        if (http != null) {
            http.cancel();
        }
        DownloadCenter.getInstance().getManager().startNextWaiting();
    }

    public void waiting() {
        mDownloadInfo.status = 3;
    }

    /**
     * Stops the download and drops what was downloaded.
     */
    public void cancel() {
        pause();
        if (mDownloadInfo != null) {
            new File(getTempPath()).delete();
            new File(mDownloadInfo.filePathName + ".info").delete();
        }
    }

    public void save() {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(mDownloadInfo.filePathName + ".info"));
            out.writeObject(mDownloadInfo);
        } catch (Exception e) {
            app.bookshelf.PluginLog.logThrowable(e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static DownloadInfo2 readInfo(String filePathName) {
        File file = new File(filePathName + ".info");
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);
            return (DownloadInfo2) in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                } else if (fin != null) {
                    fin.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** The task is done from outside (its file came another way): complete, as if downloaded. */
    public void finish() {
        mDownloadInfo.status = 4;
        onFinish();
    }

    /** called once the file's total size is known */
    public void updateDownloadSize() {
    }

    /** called when the download has been started */
    public void onSuccess() {
    }

    /** whether a downloaded file is whole; every file is, unless a kind of task checks it */
    public boolean checkCrc(String path) {
        return true;
    }

    /** called when the download fails */
    public void onStart() {
    }

    /** called when the file is in place */
    public void onFinish() {
    }
}
