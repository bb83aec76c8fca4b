package com.torbedor.iReader.JNI.parser;

/** Stand-in for the native engine's catalog row: a chapter's index, name and level, and where it lies in the text. */
public class ChapterItem {
    public int mId;
    public String mName;
    public int mLevel;
    public int mStart;
    public int mEnd;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
