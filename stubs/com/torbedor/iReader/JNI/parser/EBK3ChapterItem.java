package com.torbedor.iReader.JNI.parser;

/** Stand-in for the native engine's catalog row of an online (ebk3) book. */
public class EBK3ChapterItem extends ChapterItem {
    public int mWordCount;
    public int mEditVersion;
    public boolean mDeleted;

    public int getChapIndex() {
        return mId;
    }

    public int getEditVersion() {
        return mEditVersion;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
