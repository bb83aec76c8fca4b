/*
 * Installs a game APK named by the intent extras, first reusing a copy already on disk when the
 * package manager can parse it and otherwise deleting that copy and downloading the file again
 * with OkHttp. onHandleIntent checks for an existing file, then calls createNotification and
 * download, and doDownloadFile streams the response to disk while it updates one progress
 * notification. Once the download is complete, installAPKByUri turns that notification into a
 * tap-to-install entry and opens the system installer. createNotification must run first, because
 * the notification, contentView and notificationManager fields it fills are shared by the
 * progress, success and failure steps.
 */
package com.ixvavel.sixninexiu.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.FileUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.thridfunc.doutu.nextjoy.OkHttpManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载并安装游戏apk的服务
 *
 */
public class DownloadGameService extends IntentService {

    /**
     * One custom layout carries the title, the percent text and the progress bar. The progress and
     * success steps update it in place, and notifyDolownFail swaps in a new one.
     */
    public RemoteViews contentView;

    public static final String TAG = DownloadGameService.class.getSimpleName();

    /**
     * The app name followed by the version name, used as the file name passed to
     * FileUtil.getUpdateFilePath.
     */
    public String fileNameString;

    public NotificationManager notificationManager;
    public PendingIntent pendingIntent;
    /**
     * Every notify and cancel call uses this same id, so each update replaces the notification
     * already shown.
     */
    public int downloadNotifyId = 941;

    public String app_name;

    public Notification notification;

    /**
     * Static, and overwritten from the extras of each handled intent before download reads it.
     */
    public static String down_url;

    /**
     * Bound to the main looper so the worker thread can show a toast. What code 500 is posted by
     * the download failure path.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    MyToast.MakeToast(DownloadGameService.this,"链接超时~");
                    break;
            }
        }
    };
    /**
     * The Content-Length of the current response. It is set to 0 when there is no body, and OkHttp
     * reports -1 when the server sends no length.
     */
    public static long totalSize = 0 ;

    public DownloadGameService() {
        // The name given to the IntentService worker thread.
        super("download_apk");
    }

    /**
     * Broadcasts the start event with the app name, then downloads to the path of
     * FileUtil.updateFile.
     */
    private void download() {
        Bundle bundle = new Bundle();
        bundle.putString("appName", app_name);

        //开始下载页游
        AppBroadcastHelper.getInstance().sendBroadcast("tips_start_download_apk", bundle);
        doDownloadFile(down_url, FileUtil.updateFile.toString());
    }


    /**
     * 解析未安装的 ( apk ) 文件信息
     *
     * @param context
     * @param fileName 保存文件的名称
     * @return
     */

    public static boolean getUninatllApkInfo(Context context, String fileName) {
        // Returns true only when the package manager can parse the archive. A null result or any
        // exception leaves it false, and onHandleIntent uses that false to treat the file as
        // incomplete.
        boolean flag = false;
        try {
            PackageManager pm = context.getPackageManager();
            Log.e(TAG, fileName);
            String apkPath = FileUtil.getUpdateFilePath(fileName);
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "*****  解析未安装的 apk 出现异常 *****+e.getMessage" + e.toString());
        }
        return flag;
    }

    /**
     * Runs after a complete download. It turns the progress notification into a dismissible 100%
     * entry whose tap opens the installer, and it also starts the installer directly.
     */
    private void installAPKByUri() {
        NSLog.e(TAG, "下载完成----installAPKByUri");
        Uri fileUri = Utils.getInstallUri(getApplicationContext(), FileUtil.updateFile);
        final Intent intentt = new Intent(Intent.ACTION_VIEW);
        // The URI comes from Utils.getInstallUri, and the installer needs read permission to open
        // it.
        intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intentt.setDataAndType(fileUri,
                "application/vnd.android.package-archive");
        pendingIntent = PendingIntent.getActivity(DownloadGameService.this, 0, intentt, 0);
        // Replaces the FLAG_ONGOING_EVENT set in createNotification, so the finished notification
        // can be swiped away or cancels itself when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_sucess));
        contentView.setTextViewText(R.id.notificationPercent, "100%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);
        notification.contentView = contentView;
        // The caller has already cancelled the progress notification, so this posts it again under
        // the same id.
        notificationManager.notify(downloadNotifyId, notification);

        final Intent intent = new Intent();//创建Intent对象
        // NEW_TASK is needed to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fileUri,
                "application/vnd.android.package-archive");
        startActivity(intent);
        Bundle bundle = new Bundle();
        bundle.putInt("progress", 100);
        String down_path = FileUtil.getUpdateFilePath(fileNameString);
        bundle.putString("update_file_path", down_path);

    }


    /**
     * 下载异常  通知栏显示err tips
     */
    private void notifyDolownFail() {
        // Does nothing unless both fields were set, because createNotification swallows its own
        // exceptions.
        if (notification != null && notificationManager != null) {
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The new RemoteViews starts from the bare layout, so the progress actions recorded on
            // the old one do not carry over. The progress bar is then hidden.
            contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.down_fail));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setViewVisibility(R.id.notificationProgress, View.GONE);
            notification.contentView = contentView;
            notificationManager.notify(downloadNotifyId, notification);
        }
    }

    /**
     * 创建下载进度通知
     */
    public void createNotification() {
        // Builds the ongoing 0% notification and posts it. Any exception is printed and swallowed,
        // which can leave these fields null.
        try {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            // Android O and later need a notification channel. This one uses low importance, so
            // the progress notification stays silent.
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
                String NOTIFICATION_CHANNEL_ID = "dlApk";
                NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "正在下载", NotificationManager.IMPORTANCE_LOW);
                // Configure the notification channel.
                mChannel.setDescription("通知渠道的描述1");
                mChannel.enableLights(true);
                notificationManager.createNotificationChannel(mChannel);
                mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            }else{
                mBuilder = new NotificationCompat.Builder(this);
            }
            // A priority value of 2 is PRIORITY_MAX.
            notification = mBuilder.setTicker(app_name + getString(R.string.is_downing)).setSmallIcon(R.drawable.ns_logo_push).setAutoCancel(true).setPriority(2).build();
            // A plain assignment, so this clears the auto-cancel flag that the builder set and
            // leaves only ongoing.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
            contentView.setTextViewText(R.id.notificationTitle, app_name + getString(R.string.is_downing));
            contentView.setTextViewText(R.id.notificationPercent, "0%");
            contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notification.contentView = contentView;
            notificationManager.notify(downloadNotifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defines the callback inline but never enqueues the call. The call runs synchronously on the
     * IntentService worker thread and the callback is invoked by hand, so this method returns only
     * after the download and install have finished.
     */
    public void doDownloadFile(final String downLoadPath, final String targetFilePath) {
        NSLog.e(TAG, "开始下载  下载地址 = " + downLoadPath + "  保存文件路径  == " + targetFilePath);
        final Request request = new Request.Builder().url(downLoadPath).build();
        Call call = new OkHttpManager().getOkHttpClient().newCall(request);
        Callback callback = new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                NSLog.e(TAG, "下载失败 " + e.toString());
                //下载异常  通知栏显示err tips
                notifyDolownFail();
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                NSLog.e(TAG, "开始下载  下载地址 = " + downLoadPath + "  保存文件路径  == " + targetFilePath);
                long len = 0;
                long tempProgress = 0;
                // The read buffer is 1536 × 1024 = 1,572,864 bytes.
                byte[] buf = new byte[1536 * 1024];
                int length = 0;
                InputStream inputStream = null;
                if (response.body() != null) {
                    inputStream = response.body().byteStream();//字节流 中
                } else {
                    inputStream = new FileInputStream("");
                }
                // Passing false truncates any file already at the target path.
                FileOutputStream outputStream = new FileOutputStream(targetFilePath, false);


                totalSize = response.body() != null? response.body().contentLength():0;

                NSLog.e(TAG, "----totalSize----" + totalSize);
                try {
                    long progress = 0;
                    long lastProgress = 0;
                    // 保存到本地
                    while ((length = inputStream.read(buf)) != -1) {

                        outputStream.write(buf, 0, length);
                        len += length;
                        // Integer percent of the bytes received. For example, 3,000,000 bytes of
                        // 10,000,000 gives 30. The value stays 0 whenever the length is unknown.
                        progress = totalSize > 0 ? len * 100 / totalSize : 0;
                        // Skips the update when the percent has risen by less than one point.
                        // While lastProgress is still 0, every chunk updates. For example, with
                        // last = 30, a new 30 is skipped and 31 is posted.
                        if (lastProgress != 0 && progress - lastProgress < 1) {

                        } else {
                            lastProgress = progress;
                            tempProgress = progress;
                            contentView.setTextViewText(R.id.notificationPercent, tempProgress + "%");

                            contentView.setProgressBar(R.id.notificationProgress, 100,
                                    (int) tempProgress, false);
                            notification.contentView = contentView;
                            NSLog.e("UpdateApkService", "tempProgress = " + tempProgress + " lastDowloadProgress = " + progress);
                            notificationManager.notify(downloadNotifyId, notification);
                        }

                    }
                    // Installs only when the length is unknown or every byte arrived. A stream
                    // that ends short leaves the progress notification as it is.
                    if (totalSize <= 0 || len == totalSize) {
                        if (notificationManager != null) {
                            notificationManager.cancel(downloadNotifyId);
                        }
                        installAPKByUri();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The handler is null after onDestroy, and the check then skips the toast.
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(500);
                    }
                    //下载异常  通知栏显示err tips
                    notifyDolownFail();
                    NSLog.e(TAG, "下载失败    错误信息  == " + e.toString());
                    //删除 下载失败的文件
                    File updateFile = new File(FileUtil.getUpdateFilePath(fileNameString));
                    updateFile.delete();
                } finally {
                    outputStream.close();
                    if(inputStream!=null)
                    inputStream.close();
                }
            }
        };
        try {
            // IOExceptions from execute, and from the file opens and closes in onResponse that sit
            // outside its try, all reach onFailure here.
            callback.onResponse(call, call.execute());
        } catch (IOException e) {
            callback.onFailure(call, e);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "***** onDestroy*****+");
        if (mHandler != null) {
            // Drops any pending toast messages. The null assignment makes later failure paths skip
            // the handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // 参数传递
        Bundle bundle = intent.getExtras();
        // An intent without extras is ignored.
        if (bundle == null) {
            return;
        }
        app_name = bundle.getString("Key_App_Name");
        down_url = bundle.getString("Key_Down_Url");

        // This is the same name that is passed to FileUtil.createFile below.
        fileNameString = app_name + bundle.getString("version_name");
        File updateFile = new File(FileUtil.getUpdateFilePath(fileNameString));
        // 当文件已经存在时,直接读取
        if (updateFile.exists()) {
            // An existing file is reused only if it parses as an APK. Otherwise it is deleted and
            // downloaded again.
            if (getUninatllApkInfo(getApplicationContext(), fileNameString)) {
                // 安装
                final Intent intent1 = new Intent();//创建Intent对象
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //设置Intent的动作为安装应用程序
                intent1.setAction(Intent.ACTION_VIEW);
                Uri fileUri = Utils.getInstallUri(getApplicationContext(), updateFile);
                //设置安装文件的uri数据并设置文件类型

                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent1.setDataAndType(fileUri,
                        "application/vnd.android.package-archive");


                // Returns right after opening the installer, without posting any notification.
                startActivity(intent1);


                return;
            } else {
                Log.e("UpdateApkService", "删除不完整的apk包   路径 == " + updateFile.getAbsolutePath());
                updateFile.delete();
            }
        }
        FileUtil.createFile(app_name + bundle.getString("version_name"));
        // A static flag that FileUtil.createFile sets. When it is false, a toast shows instead of
        // starting the download.
        if (FileUtil.isCreateFileSucess) {
            createNotification();
            //开始下载
            download();
        } else {
            Toast.makeText(this, R.string.insert_card, Toast.LENGTH_SHORT).show();
        }
    }

}
