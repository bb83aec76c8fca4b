package com.torbedor.iReader.voice.entity;

/**
 * An audio book's info as the app before version 710 kept it (type 26).
 */
public class MediaBookItem {
    public int mBookId;
    public String mBookName;
    public int mChapterCount;
    public String mAuthor;
    public String mPicUrl;
    public String mPlayer;
    public int count;
    public long storageSpace;
}
