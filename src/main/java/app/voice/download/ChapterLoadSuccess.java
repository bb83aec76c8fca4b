/*
 * A Runnable that ChapterLoadTask posts to hand the parsed chapters to the task's listener. It
 * also passes the source's albumId and type and the json the list came from.
 */
package app.voice.download;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;

public class ChapterLoadSuccess implements Runnable {
    public final ChapterLoadTask task;
    public final List list;

    public ChapterLoadSuccess(ChapterLoadTask task, List list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {
        PluginRely.OnChapterLoadListener listener = task.listener;
        listener.onFinish(task.source.albumId, task.source.type, task.json, list);
    }
}
