/*
 * Callback contract for the outcome of one download, which OkhttpDownload posts to the main
 * thread.
 */
package com.ixvavel.sixninexiu.common.util.down;

public interface DownloadCallback {

    void downloadSuccess();

    /**
     * errorMsg is an exception message, the HTTP reason phrase or "invalid file name"; exception
     * messages can be null.
     */
    void downloadFailure(String errorMsg);

}
