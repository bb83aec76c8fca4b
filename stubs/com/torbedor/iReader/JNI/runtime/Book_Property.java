package com.torbedor.iReader.JNI.runtime;

/** Stand-in for the native engine's book properties, as read from a book file. */
public class Book_Property {
    public String mTitle;
    public int mBookType;
    public int mBookID;
    public int mMagazineId;
    public String mMagazineName;
    public int mZYBookType;
    public int mLayoutType;
    public boolean mEpubTrail;
    public boolean isFineBookNotFromEbk;

    public int getBookId() {
        return mBookID;
    }

    public int getBookMagazineId() {
        return mMagazineId;
    }

    /** an issue of a magazine the store sells (it names its magazine) */
    public boolean isZYMagazine() {
        return mMagazineId > 0;
    }

    public String getBookMagazineName() {
        return mMagazineName;
    }

    public int getZYBookType() {
        return mZYBookType;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    public boolean isZYEpubTrail() {
        return mEpubTrail;
    }
}
