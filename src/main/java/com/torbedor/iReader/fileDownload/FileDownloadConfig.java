package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;

/**
 * Where the file downloads keep things: the folder the app before it downloaded into (entries
 * there are dropped) and the icons of the listed files.
 */
public class FileDownloadConfig {

    public static final String DOWNLOAD_ROOT_PATH = PATH.getRootDir() + "download/";

    public static String getDownloadFullIconPath(String name) {
        return PATH.getCacheDir() + "icons/" + name;
    }
}
