package com.torbedor.iReader.batch.model;

/**
 * A dubbing club album's info as the app before version 710 kept it (type 27).
 */
public class ClubAlbumItem {
    public int mAlbumId;
    public String mAlbumName;
    public int mAudioMaxCount;
    public String mPicUrl;
    public String mPlayer;
    public String mCoverPic;
    public int count;
    public long storageSpace;
}
