package com.torbedor.iReader.uploadicon;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A picture folder of the device (its cover is its first photo) or one photo of it: the file,
 * the folder's name and the photo's type, and what its EXIF says (rotation and size).
 */
public class Album implements Parcelable {

    public String mCoverUrl;
    public String mMimeType;
    public String mAlbumName;
    public int mCount;
    public int mOrientation;
    public int mPhotoWidth;
    public int mPhotoHeight;

    public Album(String coverUrl, String mimeType, String albumName) {
        mCoverUrl = coverUrl;
        mMimeType = mimeType;
        mAlbumName = albumName;
    }

    /** The photo's file, null when it is not there. */
    public String getCover() {
        return mCoverUrl != null && new File(mCoverUrl).isFile() ? mCoverUrl : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCoverUrl);
        dest.writeString(mMimeType);
        dest.writeString(mAlbumName);
        dest.writeInt(mCount);
        dest.writeInt(mOrientation);
        dest.writeInt(mPhotoWidth);
        dest.writeInt(mPhotoHeight);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            Album album = new Album(in.readString(), in.readString(), in.readString());
            album.mCount = in.readInt();
            album.mOrientation = in.readInt();
            album.mPhotoWidth = in.readInt();
            album.mPhotoHeight = in.readInt();
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
