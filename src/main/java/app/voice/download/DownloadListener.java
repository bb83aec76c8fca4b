/*
 * Callbacks for task lifecycle events. Errors carry bookId, chapterId and type instead of a task.
 */
package app.voice.download;

import task.DownloadTask;

public interface DownloadListener {
    void onTaskAdded(DownloadTask task);

    void onTaskFinished(DownloadTask task);

    void onTaskUpdated(DownloadTask task);

    void onTaskError(int bookId, int chapterId, int type,Exception e);
}
