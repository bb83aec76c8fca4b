package com.torbedor.iReader.app;

import android.content.Context;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * Where the reading SDK keeps its files: everything lives under one root folder in the app's
 * files dir ("ireader/"), each kind in its own sub folder. Folder paths end with '/'.
 */
public class PATH {

    public static final String ROOT_NAME = "ireader";

    public static String getRootDir() {
        Context context = APP.getAppContext();
        return new File(context.getFilesDir(), ROOT_NAME).getAbsolutePath() + "/";
    }

    private static String dir(String name) {
        String dir = getRootDir() + name + "/";
        FILE.createDir(dir);
        return dir;
    }

    public static String getBookDir() {
        return dir("books");
    }

    public static String getBookPath(String fileName) {
        return getBookDir() + fileName;
    }

    public static String getCacheDir() {
        return dir("cache");
    }

    public static String getCacheDirInternal() {
        return APP.getAppContext().getCacheDir().getAbsolutePath() + "/";
    }

    public static String getCoverDir() {
        return dir("covers");
    }

    public static String getChapDir() {
        return dir("chaps");
    }

    public static String getFontDir() {
        return dir("fonts");
    }

    public static String getBackupDir() {
        return dir("backup");
    }

    public static String getNoteBook() {
        return dir("notebook");
    }

    public static String getDownloadAtt() {
        return FILE.createDirWithFile(getRootDir() + "download.att").getPath();
    }

    /** The layout cache the engine keeps beside each book. */
    public static String getBookCachePathNamePostfix(String bookPath) {
        return getCacheDir() + FILE.getName(bookPath) + ".cache";
    }

    /** A marker that the book once failed to open; its download is then redone. */
    public static String getBookNameCheckOpenFail(String bookPath) {
        return bookPath + ".openfail";
    }

    public static String getCoverPathName(String bookPath) {
        return getCoverDir() + FILE.getName(bookPath) + ".jpg";
    }

    public static String getBookCoverPath(String bookPath) {
        return getCoverPathName(bookPath);
    }

    /** The name without the quotation marks and book brackets around it. */
    public static String getBookNameNoQuotation(String name) {
        if (name == null) return "";
        return name.replaceAll("[《》\"“”]", "");
    }

    /** A downloaded chapter: chaps/<bookId>/<chapId>.chp. */
    public static String getChapPathName(int bookId, int chapId) {
        return getChapDir() + bookId + "/" + chapId + ".chp";
    }

    /** The chapter id back out of a getChapPathName path, -1 when it holds none. */
    public static int getChapIDByChapPathName(String path) {
        try {
            return Integer.parseInt(FILE.getNameNoPostfix(path));
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getChapListPathName_New(int bookId) {
        return getChapDir() + bookId + "/chaplist";
    }

    public static String getCartoonDir(String bookId) {
        return dir("cartoon") + bookId + "/";
    }

    public static String getPaintPath(String bookId, String position) {
        return dir("paint") + bookId + "_" + position;
    }

    public static String getSerializedEpubRootDir() {
        return dir("epub");
    }

    public static String getSerializedEpubBookDir(int bookId) {
        return getSerializedEpubRootDir() + bookId + "/";
    }

    public static String getSerializedEpubChapPathName(int bookId, int chapIndex) {
        return getSerializedEpubBookDir(bookId) + chapIndex + ".zepub";
    }

    public static String getSerializedEpubResPathName(int bookId, int version) {
        return getSerializedEpubBookDir(bookId) + "res_" + version + ".zip";
    }

    /** The avatar picture of a user (or of an avatar url). */
    public static String getUsrHeadPicPath(String user) {
        return dir("head") + (user == null ? 0 : user.hashCode()) + ".jpg";
    }

    /** True for books the SDK keeps in its own folders. */
    public static boolean isInternalBook(String bookPath) {
        return bookPath != null && bookPath.startsWith(getRootDir());
    }
}
