package com.torbedor.iReader.voice.down;

/**
 * The states of an audio chapter's download.
 */
public class DownloadStatus {
    public static final int NONE = 0;
    public static final int WAIT = 1;
    public static final int DOWNLOADING = 2;
    public static final int STOP = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;
}
