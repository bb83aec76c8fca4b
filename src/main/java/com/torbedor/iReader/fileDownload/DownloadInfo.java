package com.torbedor.iReader.fileDownload;

/**
 * Where a file's download stands: its file and the temp file it grows in, the bytes so far and
 * in all, and its state (0 not started, 1 downloading, 2 paused, 4 done, 5 being applied, -1 lost).
 */
public class DownloadInfo {
    public String filePath;
    public String tempFilePath;
    public String url;
    public int downloadStatus;
    public long downloadSize;
    public long fileTotalSize;

    /** done of total as a fraction of 1; 0 while the total is unknown */
    public static double getProgress(long done, long total) {
        return total <= 0 ? 0 : Math.min(1d, done / (double) total);
    }
}
