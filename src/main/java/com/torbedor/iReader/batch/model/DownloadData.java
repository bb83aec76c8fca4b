package com.torbedor.iReader.batch.model;

import java.io.Serializable;

/**
 * An entry of the download lists (a chapter of a book or of an audio album): which book and
 * chapter it is, its download state (4: downloaded) and its check box (0 off, 1 on, 2 not
 * selectable).
 */
public abstract class DownloadData implements Serializable {

    public int downloadStatus;
    public int mCheckStatus;

    public abstract String getBookId();

    public abstract int getChapterId();

    public abstract int getType();

    public int getCheckedStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int status) {
        mCheckStatus = status;
    }
}
