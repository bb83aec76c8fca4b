/*
 * Helpers for game APK downloads. getApkLocalPath maps a download link to a file named after its
 * last path segment in the NineShowGame folder on external storage, and createFile makes that
 * folder and an empty file there, recording the outcome in the static isCreateFileSucess. doType
 * compares a given versionCode with the installed package of the same name.
 */
package com.ixvavel.sixninexiu.game;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class GameFileUtil {
	
	public static boolean isCreateFileSucess;
	public static boolean isApkDownload;
	
	/**
	 * Status values returned by doType.
	 */
	public static int UNINSTALLED = 1;
	public static int INSTALLED = 0;
	public static int INSTALLED_UPDATE = 2;

	
	public static final String NineShowGame = "NineShowGame";
	
	/**
	 * 获取APK在SD卡上的本地路径
	 * @param url
	 * @return
	 */
	public static String getApkLocalPath(String url){
		// Example: "x/games/ball.apk" gives "ball.apk"; a link with no slash gives lastIndexOf -1,
		// so the whole link is kept.
		String newUrl = url.substring(url.lastIndexOf("/") + 1);
		return Environment.getExternalStorageDirectory() + "/NineShowGame/" + newUrl;
	}
	
	/**
	 * 创建 文件
	 */
	public static void createFile(String link){
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Set true up front and cleared only if creating the file throws; unmounted storage
			// leaves it false.
			isCreateFileSucess = true;
			
			File gameDir = new File(Environment.getExternalStorageDirectory() + "/" + GameFileUtil.NineShowGame + "/");
			File appFile = new File(GameFileUtil.getApkLocalPath(link));
			
			if (!gameDir.exists()) {
				gameDir.mkdirs();
			}
			
			// An existing file is left as it is, not emptied.
			if (!appFile.exists()) {
				try {
					appFile.createNewFile();
				} catch (IOException e) {
					isCreateFileSucess = false;
					e.printStackTrace();
				}
			}
		}else{
			isCreateFileSucess = false;
		}
	}
	/**
	 * 判断是否需要更新
	 * @param mPackageManager
	 * @param localPackageName
	 * @param localVersionCode
	 * @return
	 */
	public static int doType(PackageManager mPackageManager, String localPackageName, int localVersionCode) {
		// Returns at the first package whose name matches: a given code of 5 against an installed
		// 3 gives INSTALLED_UPDATE, while equal or lower codes give INSTALLED.
		List<PackageInfo> list = mPackageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		for (PackageInfo info : list) {
			String packageName = info.packageName;
			int versionCode = info.versionCode;
			if (localPackageName.equals(packageName)) {
				if (localVersionCode == versionCode) {//版本相同 已安装
					return GameFileUtil.INSTALLED;
				}else if (localVersionCode > versionCode) {//给定版本高于已安装版本 需要更新
					return GameFileUtil.INSTALLED_UPDATE;
				}else if (localVersionCode < versionCode) {//已安装版本更高 已安装
					return GameFileUtil.INSTALLED;
				}
			}
		}
		
		//未安装
		return GameFileUtil.UNINSTALLED;
	}
}
