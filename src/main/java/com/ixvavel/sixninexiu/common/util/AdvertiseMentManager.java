/*
 * Keeps advertisement data: a JSON string and a first-open flag, saved through SPUtil in the
 * preferences file named advertiseMentInfo, and one image file on external storage. download runs
 * saveFile on a new thread, which streams an HTTP 200 response to Constants.ADVERTISE_FILE_PATH
 * plus mFileName, and getBitmap later decodes that same file. jsonStrChangeToBean turns the stored
 * JSON into an AdvertiseMentResult with Gson. getInstance lazily creates one shared instance,
 * whose constructor sets mFileName for the file methods.
 */
package com.ixvavel.sixninexiu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AdvertiseMent;
import com.ixvavel.sixninexiu.bean.AdvertiseMentResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdvertiseMentManager {
	/**
	 * Static and set by the constructor, so it is shared by every instance; saveFile and getBitmap
	 * append it to Constants.ADVERTISE_FILE_PATH.
	 */
	public static String mFileName;
	public static AdvertiseMentManager advertiseMentManager;
	public static final String SP_CONFIG_FILE = "advertiseMentInfo";
	public SPUtil mSpUtil = null;
	public AdvertiseMent mAdvertiseMent;

	public AdvertiseMentManager() {
		mFileName = "/advertiseMent.jpg";
		mSpUtil = new SPUtil(NsApp.applicationContext, SP_CONFIG_FILE);
	}

	/**
	 * The first call creates the instance, and each later call returns that same object.
	 */
	public static AdvertiseMentManager getInstance() {
		if (advertiseMentManager == null) {
			advertiseMentManager = new AdvertiseMentManager();
		}
		return advertiseMentManager;
	}

	/**
	 * 下载图片到SD卡
	 */
	public void download(final String path) {
		// saveFile does blocking network and file I/O, so it runs on its own thread; download
		// returns at once and reports no result or error.
		new Thread(new Runnable() {

			@Override
			public void run() {
				saveFile(path);
			}
		}).start();
	}

	/**
	 * Null or empty input gives null without calling Gson.
	 */
	public AdvertiseMentResult jsonStrChangeToBean(String jsonStr) {
		AdvertiseMentResult result = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			Gson gson = new Gson();
			result = gson.fromJson(jsonStr, AdvertiseMentResult.class);
		}
		return result;
	}

	/**
	 * 保存json信息
	 */
	public void setAdvertiseMentInfo(String jsonStr) {
		mSpUtil.writeStringValue("jsonStr", jsonStr);
	}

	/**
	 * 获取json信息
	 */
	public String getAdvertiseMentInfo() {
		// Returns the empty string when nothing was saved, which jsonStrChangeToBean turns into
		// null.
		return mSpUtil.getStringValue("jsonStr", "");
	}
	/**
	 * 设置是否是第一次打开
	 */
	public void setAdvertiseMentisFirst(boolean isFirst) {
		mSpUtil.writeBooleanValue("isfirst", isFirst);
	}
	/**
	 * 获取是否是第一次打开
	 */
	public boolean getAdvertiseMentisFirst() {
		// Defaults to false when the flag was never written.
		return mSpUtil.getBooleanValue("isfirst", false);
	}

	/**
	 * 从SD卡获取图片
	 */
	public Bitmap getBitmap() {
		String status = Environment.getExternalStorageState();
		// If external storage is not mounted, the file is not read and null is returned.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Constants.ADVERTISE_FILE_PATH + mFileName);
			if (file.exists()) {

				NSLog.e("AdvertiseMentManager", "SD卡存在！！！");
				return BitmapFactory.decodeFile(file.getPath());
			}
		}
		return null;
	}

	/**
	 * 把网络中的图片保存到SD卡
	 */
	public void saveFile(String path) {
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		File file = new File(Constants.ADVERTISE_FILE_PATH + mFileName);
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			// Timeouts are in milliseconds: 70 s to connect, 50 s for each read.
			conn.setConnectTimeout(70000);
			conn.setReadTimeout(50000);
			// Any status other than 200 writes nothing and keeps an earlier image.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				// Opening the stream truncates an existing image at this path, so a new download
				// replaces it.
				fos = new FileOutputStream(Constants.ADVERTISE_FILE_PATH + mFileName);
				byte[] buffer = new byte[1024];
				int length = 0;
				// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
				}
				Log.i("AdvertiseMentManager", "下载完成");
			}
		} catch (Exception e) {
			// A failure after writing began removes the partly written file so getBitmap does not find it.
			if (fos != null) {
				file.delete();
			}
			Log.i("AdvertiseMentManager", e.toString());
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 删除某个文件
	 */
	public static void delFile(String filename) {
		// The name is relative to Constants.ADVERTISE_FILE_PATH and needs its own leading slash,
		// as mFileName has; a missing file is ignored.
		File dirFile = new File(Constants.ADVERTISE_FILE_PATH + filename);
		if (dirFile.exists()) {
			dirFile.delete();
		}
	}

}
