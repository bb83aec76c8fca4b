/*
 * Downloads an APK from a URL passed in the start intent, shows its progress in a notification,
 * and then offers or starts installation. onStartCommand reads the extras, has GameFileUtil
 * prepare the target file, builds the notification and starts a background thread. That thread
 * streams the HTTP body to disk and reports progress, success or failure as messages to handler.
 * The handler updates the notification on the thread that created the service. The static
 * isDownloading flag is set by the thread and cleared by the handler, so further starts are
 * ignored until the current download ends.
 */
package com.ixvavel.sixninexiu.game;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * DOWNING, DOWN_OK and DOWN_ERROR are the msg.what codes the download thread sends to handler;
     * only DOWNING uses arg1, for the percentage to show.
     */
    public static final int DOWNING = 2;
    public Notification notification;
    public NotificationManager notificationManager;
    public String downUrl;
    public String gameName;
    public PendingIntent pendingIntent;
    public RemoteViews contentView;
    public int installPattern;
    /**
     * Used as the request code of the PendingIntents; the notification itself is posted and
     * updated under the id R.layout.notification_item.
     */
    public static final int NOTIFICATION_ID = 1000;

    /**
     * 25 seconds, applied to both the connect and the read timeout.
     */
    public static final int TIMEOUT = 25 * 1000;// 超时
    /**
     * Progress step in percentage points: the notification is refreshed only when the download has
     * gained this many points since the last report.
     */
    public static final int down_step_custom = 4;
    /**
     * Static, so it is shared by every instance; it is written on the download thread and read and
     * cleared on the main thread.
     */
    public static boolean isDownloading;
    public static final int DOWN_OK = 1;
    public static final int DOWN_ERROR = 0;
    /**
     * Filled from the "KeyVersion" extra on each accepted start, defaulting to 0.
     */
    public static int appVersion;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    /**
     * The no-argument Handler attaches to the Looper of the thread that runs this field
     * initializer, which is the main thread, so every notification change and stopSelf below runs
     * there.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure path: clear the flag, make the notification dismissable instead of
                // ongoing, delete the partial APK and stop the service.
                case DOWN_ERROR:// 下载失败
                    Log.i("UpdateService", "下载失败");
                    UpdateService.isDownloading = false;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(R.layout.notification_item, notification);// 把生命好的通知放入到通知栏中
                    File downNGFl = new File(GameFileUtil.getApkLocalPath(downUrl));
                    downNGFl.delete();
                    stopSelf();
                    break;
                case DOWN_OK:// 下载完成
                    Log.i("UpdateService", "下载完成");
                    isDownloading = false;
                    File apkFile = new File(GameFileUtil.getApkLocalPath(downUrl));
                    // If the file has vanished, the else branch sends DOWN_ERROR back to this
                    // handler so the failure cleanup also runs.
                    if (apkFile.exists()) {
                        Log.i("UpdateService", "下载完成   apk文件存在");
                        Uri uri = Uri.fromFile(apkFile);
                        Intent intent;
                        // With pattern 0, tapping the notification opens the package installer on
                        // the APK; with any other value it carries an empty intent.
                        if (installPattern == 0) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            intent = new Intent();
                        }
                        pendingIntent = PendingIntent.getActivity(UpdateService.this, NOTIFICATION_ID, intent, 0);
                        notification.contentIntent = pendingIntent;
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(R.layout.notification_item, notification);// 把生命好的通知放入到通知栏中
                        GameFileUtil.isApkDownload = true;
                        GameFileUtil.getApkLocalPath(downUrl);
                        // Pattern 0 also launches the installer at once; pattern 1 only leaves the
                        // finished notification.
                        switch (installPattern) {
                            case 0:
                                installApk(UpdateService.this, apkFile);
                                break;
                            case 1:

                                break;
                        }
                    } else {
                        Log.i("UpdateService", "下载完成   apk文件丢失");
                        Toast.makeText(getBaseContext(), "文件已丢失，请重新下载!", Toast.LENGTH_SHORT).show();
                        Message hanMsg;
                        hanMsg = handler.obtainMessage();
                        hanMsg.what = DOWN_ERROR;
                        handler.sendMessage(hanMsg);
                    }
                    stopSelf();
                    break;
                case DOWNING:
                    Log.i("UpdateService", "下载进度" + msg.arg1);
                    contentView.setTextViewText(R.id.notificationPercent, msg.arg1 + "%");
                    contentView.setProgressBar(R.id.notificationProgress, 100, msg.arg1, false);// 将下载的进度显示在ProgressBar中
                    notification.contentView = contentView;// 需要实时改变下载进度条的百分比所以这里需要实时更新
                    notificationManager.notify(R.layout.notification_item, notification);// 把生命好的通知放入到通知栏中
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, and an active download must not be restarted, so both
        // cases fall through without touching any field.
        if (intent == null || isDownloading) {
            return super.onStartCommand(intent, flags, startId);
        }
        downUrl = intent.getStringExtra("KeyDownUrl");
        gameName = intent.getStringExtra("KeyGameName");
        installPattern = intent.getIntExtra("installpattern", 0);
        appVersion = intent.getIntExtra("KeyVersion", 0);
        // createFile reports its result through the static isCreateFileSucess flag, so the check
        // must come right after this call.
        GameFileUtil.createFile(downUrl);
        if (GameFileUtil.isCreateFileSucess) {
            createNotification();// 创建通知栏
            createThread();// 启动下载的线程
        } else {
            Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT).show();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service rather than an
     * Activity, as it is when called from the handler.
     */
    public static void installApk(Context mContext, File apkFile) {
        if (apkFile == null || !apkFile.exists()) {
            Toast.makeText(mContext, "文件已丢失，请重新下载!", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    public void createNotification() {
        // This guard and the one in createThread only see the flag once a download thread has
        // already set it.
        if (isDownloading) return;
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;// 设置通知的图标
        notification.tickerText = gameName + getString(R.string.is_downing);// 在通知栏上方滚动的提示文字
        notification.when = System.currentTimeMillis();// 设置发出通知的时间
        // Ongoing until the handler switches the flags to FLAG_AUTO_CANCEL on success or failure.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent intentSlef = new Intent();
        // 设置PendingIntent
        notification.contentIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intentSlef, 0);

        // Kept in a field because each DOWNING message rewrites its percent text and progress bar.
        contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, gameName + getString(R.string.is_downing));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);// 将下载的进度显示在ProgressBar中
        notification.contentView = contentView;// 需要实时改变下载进度条的百分比所以这里需要实时更新
        // notificationManager is assigned only here, so this method must run before the handler
        // gets any message.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.notification_item, notification);// 把生命好的通知放入到通知栏中
    }

    public void createThread() {
        if (!isDownloading) new DownLoadThread().start();
    }

    public class DownLoadThread extends Thread {
        private DownLoadThread() {
        }

        @Override
        public void run() {
            // The flag is raised on the worker thread, not in createThread.
            UpdateService.isDownloading = true;
            downloadUpdateFile(downUrl, GameFileUtil.getApkLocalPath(downUrl));
        }
    }

    /**
     * Runs on the download thread. After the whole body has been written it posts DOWN_OK; it
     * posts DOWN_ERROR on a non-200 status or on an IOException.
     */
    public void downloadUpdateFile(String down_url, String file) {
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已通知的进度百分比
        InputStream inputStream = null;
        OutputStream outputStream = null;
        URL url;
        HttpURLConnection httpURLConnection = null;
        Message hanMsg;
        try {
            url = new URL(down_url);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(TIMEOUT);
            httpURLConnection.setReadTimeout(TIMEOUT);
            // The Content-Length header is the denominator for every percentage below.
            totalSize = httpURLConnection.getContentLength();
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                hanMsg = handler.obtainMessage();
                hanMsg.what = DOWN_ERROR;
                handler.sendMessage(hanMsg);
                return;
            }

            inputStream = httpURLConnection.getInputStream();
            outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉
            byte temp[] = new byte[1024];
            int i;// 每次下载的长度
            while ((i = inputStream.read(temp)) != -1) {
                outputStream.write(temp, 0, i);
                downloadCount += i;
                // 进度每增加down_step_custom个百分点才通知一次
                if (updateCount != 0 && (downloadCount * 100L / totalSize - down_step_custom) < updateCount) {
                    continue;
                }
                // Each report raises the value by exactly down_step_custom points, so a jump of
                // several steps in one read is reported over the following reads.
                updateCount += down_step_custom;
                hanMsg = handler.obtainMessage();
                hanMsg.what = DOWNING;
                hanMsg.arg1 = updateCount;// 更新进度
                handler.sendMessage(hanMsg);
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // Streams are closed before DOWN_OK is sent, so the file is complete when the handler
            // checks it.
            inputStream.close();
            outputStream.close();
            hanMsg = handler.obtainMessage();
            hanMsg.what = DOWN_OK;
            handler.sendMessage(hanMsg);
        } catch (IOException e) {
            // Either stream may still be null, depending on where the failure happened;
            // closeQuietly accepts that.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            hanMsg = handler.obtainMessage();
            hanMsg.what = DOWN_ERROR;
            handler.sendMessage(hanMsg);
        }
    }

    /**
     * Null is a no-op and a failing close is ignored, so cleanup after an error cannot throw a
     * second IOException.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
