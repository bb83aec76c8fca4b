/*
 * Downloads a file over HTTP into a fixed directory on external storage, naming it from an
 * animation id plus the .svga suffix. The constructor builds one OkHttp client that runs a single
 * request at a time and creates the directory. Each downLoadCallback call then creates or empties
 * the target file, enqueues the request, and streams the body into that file on an OkHttp worker
 * thread. Every outcome is reported to OkhttpDownloadStatus, with put on failure and clear on
 * success. When a DownloadCallback is given, the matching callback is also posted to the main
 * looper.
 */
package com.ixvavel.sixninexiu.common.util.down;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Desc : 下载管理类
 */

public class OkhttpDownload {


    /**
     * Application context, so a long-lived downloader does not keep the caller's Activity or
     * Service alive.
     */
    public Context mContext;
    public OkHttpClient httpClient;
    /**
     * Resolved once in the constructor; every download file is created directly under it.
     */
    public File parentFile;
    public static final String TAG = "okdownload";

    public static final String OK_DOWNLOAD_DIR = "/nineShow/.gift";

    public static final String FILE_SUFFIX = ".svga";

    /**
     * OkHttp runs onFailure and onResponse on its own threads, so every DownloadCallback call is
     * posted through this main-looper handler.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());


    /**
     * These three values are passed with TimeUnit.SECONDS in defaultOkHttpClient, so each timeout
     * is 30 seconds.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 30;
    public static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 30;
    public static final int DEFAULT_READ_TIMEOUT_MILLIS = 30;
    /**
     * Dispatcher limit: only one call runs at a time, and further enqueued downloads wait in the
     * dispatcher queue.
     */
    public static final int MAX_REQUESTS = 1;

    /**
     * Shared by all calls on this instance: startTime is overwritten by each new download, and
     * endTime is set only after a body has been fully written.
     */
    public long startTime = 0;
    public long endTime = 0;


    public OkhttpDownload(Context context) {
        mContext = context.getApplicationContext();
        httpClient = defaultOkHttpClient();
        parentFile = createDefaultDownloadDir();
    }


    /**
     * Create default download directory.
     */
    private File createDefaultDownloadDir() {
        // The path is the external storage root plus OK_DOWNLOAD_DIR; mkdirs also creates any
        // missing parent directories.
        File defaultSaveFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), OK_DOWNLOAD_DIR);
        if (!defaultSaveFile.exists()){
            defaultSaveFile.mkdirs();
        }
        return defaultSaveFile;
    }


    /**
     * Create download file, replacing any existing one.
     */
    private File createDownloadFile(final String url, final String animationId) {

        // create target filename
        final String fileName = animationId + FILE_SUFFIX;
        // Example: animationId "123" yields <parentFile>/123.svga.
        final File downloadFile = new File(parentFile, fileName);
        try {
            // Ids containing path segments such as "../x" resolve outside parentFile and are
            // rejected here. The failure is recorded, and the null return makes downLoadCallback
            // stop before sending any request.
            if (!isInsideDir(parentFile, downloadFile)) {
                OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
                return null;
            }
            if (!downloadFile.exists()) {
                downloadFile.createNewFile();
            } else {
                // An existing file is deleted and recreated, so each download starts from an empty
                // file.
                downloadFile.delete();
                downloadFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the failure is recorded, but the File object is still returned and
            // the download goes ahead.
            OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
        }
        return downloadFile;
    }


    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links. The trailing separator stops a
        // sibling path such as "/a/.gift2/x" from matching the base "/a/.gift".
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }


    private OkHttpClient defaultOkHttpClient() {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_READ_TIMEOUT_MILLIS, TimeUnit.SECONDS)
                .build();
        httpClient.dispatcher().setMaxRequests(MAX_REQUESTS);
        return httpClient;
    }


    /**
     * Variant without a callback: only OkhttpDownloadStatus learns the outcome.
     */
    public void downLoad(final String url, final String animationId) {
        downLoadCallback(url, animationId, null);
    }


    /**
     * Start download.
     */
    public void downLoadCallback(final String url, final String animationId, final DownloadCallback callback) {
        startTime = System.currentTimeMillis();
        final File downloadFile = createDownloadFile(url, animationId);
        // Null means the file name resolved outside the directory, so the failure is posted
        // instead of starting a request.
        if (downloadFile == null) {
            if (null != callback) {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.downloadFailure("invalid file name");
                    }
                });
            }
            return;
        }
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once; the callbacks below run later on an OkHttp dispatcher thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Request-level failure such as a connection error or timeout: it is recorded,
                // then reported with the exception message, which may be null.
                OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
                if (null != callback) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.downloadFailure(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Non-2xx responses are recorded as failures and reported with the HTTP reason
                    // phrase; the finally block still runs and closes the response.
                    if (!response.isSuccessful()) {
                        OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
                        if (null != callback) {
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.downloadFailure(response.message().toString());
                                }
                            });
                        }
                        return;
                    }
                    // isSuccessful accepts any 2xx code, so this check additionally rejects 2xx
                    // codes other than 200, such as 204 or 206.
                    if (response.code() != 200) {
                        OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
                        if (null != callback) {
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.downloadFailure(response.message().toString());
                                }
                            });

                        }
                        return;
                    }
                    response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(downloadFile);
                    // Copies the body in 2048-byte chunks until read returns -1 at end of stream.
                    // FileOutputStream opened without append truncates the file, so it holds only
                    // the body bytes.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    endTime = System.currentTimeMillis();
                    // Success clears any failure recorded earlier for this url and id, and only
                    // then is downloadSuccess posted.
                    OkhttpDownloadStatus.clearDownloadFailreGift(mContext, url, animationId);
                    if (null != callback) {
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.downloadSuccess();
                            }
                        });
                    }
                } catch (IOException e) {
                    // A read or write error mid-stream leaves the partially written file on disk;
                    // only the failure record and the callback mark it as incomplete.
                    OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
                    if (null != callback) {
                        mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.downloadFailure(e.getMessage());
                            }
                        });
                    }
                } finally {
                    // Errors while closing are also reported, so a download that already posted
                    // downloadSuccess can additionally post downloadFailure.
                    try {
                        if (is != null) is.close();
                        if (null != fos) fos.close();
                    } catch (IOException e) {
                        OkhttpDownloadStatus.putDownloadFailureGift(mContext, url, animationId);
                        if (null != callback) {
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.downloadFailure(e.getMessage());
                                }
                            });
                        }
                    }
                    // Closing the response releases its connection to OkHttp on every path,
                    // including the early returns above.
                    response.close();
                }
            }
        });
    }



}
