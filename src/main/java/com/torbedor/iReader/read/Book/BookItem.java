package com.torbedor.iReader.read.Book;

/** A book on the shelf: one row of the booklist table (see DBAdapter). */
public class BookItem {
    /** The row id; 0 until inserted. */
    public long mID;
    /** The book file. */
    public String mFile;
    public String mName;
    public String mAuthor;
    public String mCoverPath;
    public int mType;
    /** The shelf folder the book is in; "" for none. */
    public String mClass = "";
    public String mCharset;
    /** The book's id on the server; 0 for a local book. */
    public int mBookID;
    public String mReadPosition;
    /** How far the book has been read, 0 to 1 (the shelf shows it). */
    public float mReadPercent;
    public long mReadTime;
    public String mLastPageTitle;
    public int mDownStatus;
    public String mDownUrl;
    public int mDownTotalSize;
    public int mBookSrc;
    public int mResourceId;
    public String mResourceName;
    public int mResourceType;
    public int mUnLockChap;
    public int mAutoOrder;
    /** Sorts the book on the shelf before (lower) or after others of its time. */
    public int mShelfOrderWeight;
    public boolean mShelfHide;
    /** 1 when the book is finished on the server. */
    public int mBookOverStatus;
    /** Chapters added on the server since the book was last read. */
    public int mNewChapCount;
    /** The chapter of the read position as the server counts it. */
    public int mRealChapIndex;

    public BookItem() {
    }

    public BookItem(String file) {
        mFile = file;
    }

    /** Magazines are books of resource type 1. */
    public boolean isMagazine() {
        return mResourceType == 1;
    }
}
