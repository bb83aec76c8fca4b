package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files of downloaded updates (createFile names updateFile, getUpdateFilePath finds one) and
 * plain file creation.
 */
public class FileUtil {

	public static final String UPDATE_DIR = "NineShowUpdate";

	public static boolean isCreateFileSucess;
	public static File updateDir;
	public static File updateFile;

	public static String getUpdateFilePath(String fileName) {
		return Environment.getExternalStorageDirectory() + "/" + UPDATE_DIR + "/" + fileName + ".apk";
	}

	/** Makes the empty update file for name; isCreateFileSucess tells whether it worked. */
	public static void createFile(String name) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			updateDir = new File(Environment.getExternalStorageDirectory() + "/" + UPDATE_DIR + "/");
			updateFile = new File(getUpdateFilePath(name));
			isCreateFileSucess = true;
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					isCreateFileSucess = false;
				}
			}
		} else {
			isCreateFileSucess = false;
		}
	}

	/** The file at path, created with its folders when missing. */
	public static File openOrCreateFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			file.createNewFile();
		}
		return file;
	}

	public static String getPath(Context context, Uri uri) {
		return Utils.getPath(context, uri);
	}
}
