/*
 * Downloads one URL to a file, resuming from a partial temp file and reporting through a listener.
 * download takes a per-URL slot in the static runningTasks map, so a second call for a URL already
 * in progress returns at once with no callbacks. If the target file already exists, it reports
 * onSuccess straight away. Otherwise bytes go to a temp file, using a Range request when that file
 * already holds data, and the temp file is renamed to savePath once the stream ends. cancel sets a
 * flag that is checked after connecting and before each buffer is written.
 */
package download;

import android.text.TextUtils;

import app.bookshelf.PluginLog;

import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class FileDownloader implements Runnable{

    /**
     * Shared by all instances and used as its own lock; a key is present only while a download of
     * that URL is running.
     */
    public static HashMap<String, Object> runningTasks = new HashMap<String, Object>();
    public String savePath;
    public volatile boolean cancelled = false;
    public String url;
    public DownloadListener listener;

    public FileDownloader(String savePath, String url, DownloadListener l) {
        this.savePath = savePath;
        this.url = url;
        this.listener = l;
    }

    private String buildTempPath(String originPath, String url) {
        // Example: savePath "/x/a.zip" with a URL whose hashCode is 42 gives "/x/a.zip.temp42"; a
        // null or empty URL gives a trailing space instead. Because the hash is in the name, a
        // partial file from one URL is not resumed by another URL with the same savePath.
        return originPath+".temp"+(TextUtils.isEmpty(url)?" ":url.hashCode());
    }

    public synchronized void download() {
        synchronized (runningTasks) {
            if (runningTasks.get(url) == null) {
                runningTasks.put(url, new Object());
            }
            else {
                return; // No need to download same url at the same time
            }
        }
        if (listener != null) {
            listener.onStart(this);
        }

        if (FILE.isExist(savePath)) {
            if (listener != null) {
                listener.onSuccess(this);
            }
            synchronized (runningTasks) { runningTasks.remove(url); }
            return;
        }

        InputStream in = null;
        FileOutputStream out = null;

        long offset = 0;

        String tempPath = buildTempPath(savePath, url);
        File localFile = new File(tempPath);
        if(localFile.exists() && !localFile.isDirectory()){
            // Bytes left by an earlier cancelled or failed run become the resume offset.
            offset = localFile.length();
        }

        try {
            URL url = new URL(this.url);
            final URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            if(offset > 0){
                // Asks only for the bytes after those already on disk; for example, offset 1000
                // requests "bytes=1000-".
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }

            conn.connect();

            byte[] buff = new byte[32*1024];
            int read;

            if (cancelled) {
                if(listener != null){
                    listener.onCancel(this);
                }
                synchronized (runningTasks) { runningTasks.remove(this.url); }
                return;
            }
            // A server that ignores the Range sends the whole file, which replaces the partial one.
            if (offset > 0 && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                offset = 0;
            }
            // This is the length of this response, or -1 when unknown. With a Range request it
            // covers only the remaining bytes, so the whole file is offset + length.
            long length = conn.getContentLength();
            in = conn.getInputStream();

            // create new file
            if(!localFile.exists()){
                FILE.createEmptyFile(tempPath);
            }
            //append file
            out = new FileOutputStream(tempPath, offset > 0);

            long cur = 0;
            while ((read = in.read(buff)) != -1) {
                if (cancelled) {
                    if(listener != null){
                        listener.onCancel(this);
                    }
                    synchronized (runningTasks) { runningTasks.remove(this.url); }
                    return;
                }
                out.write(buff, 0, read);
                cur += read;
                if (listener != null) {
                    // Example: offset 1000 and a 4000-byte response report done as 1000+cur out of
                    // 5000; an unknown length is passed on as -1.
                    listener.onProgress(this, offset + cur, length < 0 ? length : offset + length);
                }
            }
            out.flush();
            // After a cancel or an error the temp file stays on disk, so the next call resumes
            // from it; only a completed stream is moved to savePath.
            localFile.renameTo(new File(savePath));
            if (listener != null) {
                listener.onSuccess(this);
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(this, e);
            }
            PluginLog.logThrowable(e);
        } finally {
            FILE.close(in);
            FILE.close(out);
        }
        // Reached after success or error; the cancel paths and the existing-file path free the
        // slot themselves before returning.
        synchronized (runningTasks) { runningTasks.remove(url); }
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    public void run() {
        download();
    }

    public static class DownloadListener {
        public void onStart(FileDownloader downloader) {}
        public void onProgress(FileDownloader downloader, long done, long total) {}
        public void onSuccess(FileDownloader downloader) {}
        public void onError(FileDownloader downloader, Throwable e) {}
        public void onCancel(FileDownloader downloader){}
    }

    public void cancel(){
        this.cancelled = true;
    }

}
