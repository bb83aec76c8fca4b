package com.torbedor.iReader.voice.entity;

/**
 * An audio book's chapter as the app before version 710 kept it (type 26).
 */
public class MediaChapterItem {
    public int mChapterId;
    public String mChapterName;
    public boolean mIsFree;
    public long mSize;
    /** milliseconds */
    public long mDuration;

    public long getDuration() {
        return mDuration;
    }
}
