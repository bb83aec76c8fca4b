package com.torbedor.iReader.batch.model;

/**
 * An audio album's info as it is kept beside its downloads (the album's data file).
 */
public class VoiceAlbumInfo {
    public int mVoiceAlbumId;
    public String mAlbumName;
    public String mTotalPrograms;
    public String mAuthor;
    public String mPicUrl;
    public String mPlayer;
    public String mCoverPic;
    public int count;
    public long storageSpace;
    /** "26", "27" or "28" */
    public String mAlbumType;
}
