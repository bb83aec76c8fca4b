package app.http;

/**
 * simple information.
 */
public class DownloadProgress {
    /**
     * the downloaded file's path
     */
    public String filePath;

    /**
     * the download/upload total size
     */
    public int totalSize;
    /**
     * the downloaded size
     */
    public int downloadedSize;

    /**
     * for download If-Modified-Since
     */
    public String lastModified;
}
