package com.torbedor.iReader.voice.entity;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * One chapter of an audio book as the player knows it.
 */
public class ChapterBean extends DownloadData {

    public int mBookId;
    public String mBookName;
    public int mChapterId;
    public String mChapterName;
    public String mFilePath;
    public int mType;

    /** a DownloadStatus */
    public int mStatus;
    /** milliseconds */
    public long mDuration;
    /** 1 when the chapter costs nothing */
    public int isFree;
    /** the size of its file in bytes, as text */
    public String mSize;

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public int getType() {
        return mType;
    }
}
