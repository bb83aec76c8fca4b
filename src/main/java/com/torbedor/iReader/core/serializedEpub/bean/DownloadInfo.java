package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The chapter an order is for: its book, its one-based chapter id, the fee unit (0 for a free
 * chapter) and where its preview text is read from.
 */
public class DownloadInfo {
    public int bookId;
    public int chapterId;
    public int feeUnit;
    public String chapterPreReadUrl;
}
