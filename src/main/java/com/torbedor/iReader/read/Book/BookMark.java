package com.torbedor.iReader.read.Book;

/** A bookmark: one row of the bookmark table (see DBAdapter). */
public class BookMark {
    public long mID;
    /** The BookItem row id of the book. */
    public long mBookID;
    /** The engine's position of the mark. */
    public String mPositon;
    public String mSummary;
    public float mPercent;
    public long mDate;
}
