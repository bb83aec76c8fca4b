package com.torbedor.iReader.voice.entity;

/**
 * One chapter of an audio book as the player knows it.
 */
public class ChapterBean {

    public int mBookId;
    public String mBookName;
    public int mChapterId;
    public String mChapterName;
    public String mFilePath;
    public int mType;
}
