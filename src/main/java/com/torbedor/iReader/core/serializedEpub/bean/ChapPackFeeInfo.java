package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * A request for a book's chapter pack: from which chapter (one-based) the chapters are fetched.
 */
public class ChapPackFeeInfo {
    public int bookId;
    public String bookName;
    public int startIndex;
}
