package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.Util;

/**
 * Where downloaded files go: plug-ins and fonts under the download folder, icons and covers (named
 * after their address, so that each is fetched once) under its icon folder.
 */
public final class FileDownloadConfig {

    public static final String DOWNLOAD_ROOT_PATH = PATH.getRootDir() + "download/";
    public static final String ICON_PATH = DOWNLOAD_ROOT_PATH + "icon/";

    private FileDownloadConfig() {
    }

    /** The file of a download named name. */
    public static String getDownloadFullPath(String name) {
        return DOWNLOAD_ROOT_PATH + name;
    }

    /** The file of the icon at url (or named url), by its legal file name. */
    public static String getDownloadFullIconPath(String url) {
        return ICON_PATH + Util.getLegalFileName(url == null ? "" : url);
    }

    /** The file of the icon at url, by the address's hash (for long addresses). */
    public static String getDownloadFullIconPathHashCode(String url) {
        return ICON_PATH + (url == null ? 0 : url.hashCode());
    }
}
