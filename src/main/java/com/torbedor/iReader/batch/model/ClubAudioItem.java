package com.torbedor.iReader.batch.model;

/**
 * One audio of a dubbing club album as the app before version 710 kept it (type 27).
 */
public class ClubAudioItem {
    public int mAudioId;
    public String mAudioName;
    /** milliseconds */
    public long mDuration;
    public boolean mIsFree;
    public long mSize;
}
