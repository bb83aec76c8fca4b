/*
 * Builds a "host is live" push notification from intent extras. The host image is downloaded and
 * scaled into an expanded-view picture, falling back to a bundled drawable. A tap sends a
 * broadcast to NotificationClickReceiver that carries the same extras. Sound and vibration follow
 * both NotitySettingManager and the notifysound extra. The whole body is wrapped in one catch, so
 * any failure is logged and no notification is posted.
 */
package com.ixvavel.sixninexiu.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.Anchor;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.common.util.BitMapUtil;
import com.ixvavel.sixninexiu.db.NotitySettingManager;
import com.ixvavel.sixninexiu.receiver.NotificationClickReceiver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@TargetApi(16)
public class NotificationIconService extends IntentService {

	public NotificationIconService() {
		super("NotificationIconService");
	}

	/**
	 * Copies the stream into memory in 1 KiB chunks until end of stream, then closes the input.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Returns the bytes only for HTTP 200 and null for any other status read. Only a 5 s connect
	 * timeout is set, with no read timeout.
	 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// HttpURLConnection.getInputStream throws for error statuses, so those fail with an
		// exception rather than returning null.
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {

			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Returns the open stream, and the caller owns closing it.
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return inStream;
		}
		return null;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		Log.e("NotificationIconService", "NotificationIconService启动");
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// A missing "notification" extra throws at the log line below, and the outer catch
			// then drops the whole notification.
			Anchor anchor = (Anchor) intent.getSerializableExtra("data");
			String notifiTitle = intent.getStringExtra("title");
			String notifiText = intent.getStringExtra("body");
			String appstatus = intent.getStringExtra("pushAppstatus");
			String sn = intent.getStringExtra("sn");
			// Sound and vibration stay on unless the sender passes false.
			boolean notifysound = intent.getBooleanExtra("notifysound", true);
			AnchorNotification anchorNotification = (AnchorNotification) intent.getSerializableExtra("notification");
			Log.e("NotificationIconService", "推送主播信息  主播名称：" + anchorNotification.getName() + "  房间id:" + anchorNotification.getRoomid());

			Bitmap iconBitmap = null;
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				// The large image is the full screen width wide and 13/20 of it tall. For example,
				// a width of 1080 gives 1080 × 702.
				int notiLargeIconHeight = mWindowManager.getDefaultDisplay().getWidth() * 13 / 20;
				int notiLargeIconWidth = mWindowManager.getDefaultDisplay().getWidth();
				Bitmap rawBitmap;
				// The default drawable is used when the URL is empty, when no stream comes back,
				// or when decoding yields null.
				if (TextUtils.isEmpty(anchor.getHostImage()))
					rawBitmap = BitMapUtil.readBitMap(this, R.drawable.pushanchor_default);
				else {
					InputStream stream = getImageStream(anchor.getHostImage());
					if (stream == null) {
						rawBitmap = BitMapUtil.readBitMap(this, R.drawable.pushanchor_default);
					} else {
						rawBitmap = BitMapUtil.readBitMapStream(this, stream);
					}
				}
				if (rawBitmap == null) {
					rawBitmap = BitMapUtil.readBitMap(this, R.drawable.pushanchor_default);
				}
				iconBitmap = BitMapUtil.notiLargeImage(rawBitmap, notiLargeIconWidth, notiLargeIconHeight);

			}
			NotitySettingManager notitySettingManager = new NotitySettingManager(getApplicationContext());
			Intent intent0 = new Intent(getApplicationContext(), NotificationClickReceiver.class);
			intent0.putExtra("pushAppstatus", appstatus);
			intent0.putExtra("notification", anchorNotification);
			intent0.putExtra("data", anchor);
			intent0.putExtra("sn", sn);
			intent0.setAction("notification_clicked");

			// The request code is the current millis modulo 1,000,000, so separate pushes usually
			// get distinct PendingIntents. FLAG_UPDATE_CURRENT replaces the extras on a match.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) (System.currentTimeMillis() % 1000000),
					intent0, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification mNotification;
			if (android.os.Build.VERSION.SDK_INT >= 16) {

				  // This custom layout is used only as the expanded view. The collapsed view shows
				  // the builder's title and text.
				  RemoteViews remoteView = new RemoteViews(getPackageName(),
	                        R.layout.ns_notification_item);
				  remoteView.setImageViewBitmap(R.id.anthor_poster_icon, iconBitmap);
	                remoteView.setTextViewText(R.id.anthor_name, notifiTitle);
	                remoteView.setTextViewText(R.id.anthor_describe, notifiText);
	                remoteView.setTextViewText(R.id.anthor_isplay, "正在开播");
	                remoteView.setTextViewText(R.id.anthor_time, showTime(anchor.getTime()));
				  mNotification = new NotificationCompat.Builder(this)
							.setTicker("主播开播")
							.setSmallIcon(R.drawable.ns_logo_push)
							.setContentTitle(notifiTitle)
						   .setContentText(notifiText)
					        .setAutoCancel(true)
					        .setPriority(NotificationCompat.PRIORITY_MAX)
							.build();
	                mNotification.bigContentView = remoteView;
				mNotification.contentIntent = pendingIntent;
								// Plays the bundled sound only when both the stored setting and
								// the extra allow it.
								if (notitySettingManager.isSound() && notifysound) {
					mNotification.sound = Uri.parse("android.resource://com.ixvavel.sixninexiu/" + R.raw.notifysong);
				} else {
					mNotification.sound = null;
				}
				if (!notitySettingManager.isShock() || !notifysound) {
					mNotification.vibrate = null;
				}
				// Uses the same millis-modulo id as the request code, so each push appears as its
				// own notification rather than replacing the last.
				mNotificationManager.notify((int) (System.currentTimeMillis() % 1000000), mNotification);
			} else if (android.os.Build.VERSION.SDK_INT > 11) {
				mNotification = new Notification.Builder(this).setTicker("主播开播").setAutoCancel(true).setContentTitle(notifiTitle)
						.setContentText(notifiText).setContentIntent(pendingIntent).setSmallIcon(R.drawable.logo)
						.setWhen(System.currentTimeMillis()).setOngoing(true).getNotification();
				// A plain assignment, so this replaces the ongoing flag set by setOngoing(true)
				// with only auto-cancel.
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				if (notitySettingManager.isSound() && notifysound) {
					mNotification.sound = Uri.parse("android.resource://com.ixvavel.sixninexiu/" + R.raw.notifysong);
				} else {
					mNotification.sound = null;
				}
				if (!notitySettingManager.isShock() || !notifysound) {
					mNotification.vibrate = null;
				}
				mNotificationManager.notify((int) (System.currentTimeMillis() % 1000000), mNotification);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("NotificationIconService", "TryCatch_NotificationIconService_bitmaperror");
		}

	}

	/**
	 * Treats time as seconds. It converts them to total minutes, takes the minute of the hour and
	 * the hour of the day, and shifts the hour by 8 modulo 24. For example, 45,000 gives 750
	 * minutes, which is minute 30 and hour 12, so the result is "20:30". A minute below 10 gets a
	 * leading zero.
	 */
	public String showTime(Long time) {
		time = time / 60;
		long minute = time % 60;
		long hour = (time / 60) % 24;
		// +8 小时转为北京时间，结果保持在 0-23 之间
		if (minute < 10)
			return ((hour + 8) % 24) + ":0" + minute;
		else
			return ((hour + 8) % 24) + ":" + minute;
	}

}
