package com.torbedor.iReader.JNI.parser;

/** Stand-in for the native engine's catalog row of a serial epub: its files, words and sizes as ";" lists. */
public class SerialEpubChapterItem extends EBK3ChapterItem {
    public String mChapFiles;
    public String mChapWords;
    public String mChapSizes;
}
