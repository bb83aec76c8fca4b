package download;

import java.io.Serializable;

/**
 * The state of one download task; status 0 new, 1 downloading, 2 paused, 3 waiting, 4 finished.
 */
public class DownloadInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public String url;
    /** where the finished file goes; while downloading it grows at filePathName + ".tmp" */
    public String filePathName;
    /** the key the task is kept under in DownloadTaskManager */
    public String taskKey;
    public int type;
    public int status;
    public long fileTotalSize;
    public long downloadSize;
    /** how much of the file is downloaded, 0 to 100 */
    public int progress;
}
