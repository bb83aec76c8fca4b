package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * A request for a book's chapter pack: from which chapter (one-based) the chapters are fetched.
 */
public class ChapPackFeeInfo {
    public int bookId;
    public String bookName;
    public int startIndex;
    /** The last chapter the purchase covers, and the bought ranges ("start-end,start-end"). */
    public int endIndex;
    public String assetInfo;
}
