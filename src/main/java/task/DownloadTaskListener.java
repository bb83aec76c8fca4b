package task;

import download.DownloadTask;

/**
 * Told when a chapter download ends: the task, whether the file came, and the error when not.
 */
public interface DownloadTaskListener {
    void onFinish(DownloadTask task, boolean success, Object data);
}
