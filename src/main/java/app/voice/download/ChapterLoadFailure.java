/*
 * A Runnable that ChapterLoadTask posts to report a failed chapter parse to the task's listener as
 * onError(null).
 */
package app.voice.download;

public class ChapterLoadFailure implements Runnable {
    public final ChapterLoadTask task;

    public ChapterLoadFailure(ChapterLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.onError(null);
    }
}
