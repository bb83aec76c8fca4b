package com.torbedor.iReader.fileDownload;

/**
 * A file download under way (a plug-in or a font): where it comes from and the file it writes.
 */
public class FileDownload {

    public String mUrl;
    public String mFilePath;

    public FileDownload(String url, String filePath) {
        mUrl = url;
        mFilePath = filePath;
    }
}
