/*
 * Parses a JSON chapter array on a background thread and stamps each chapter with the source's
 * type and albumId. Chapters that BatchDownloaderManager reports as downloaded are marked FINISH.
 * The outcome is posted to the application handler as a ChapterLoadSuccess or a
 * ChapterLoadFailure. A final StatisticsUtil2.loadChapters call with this requestId runs whether
 * the parse succeeded or failed.
 */
package app.voice.download;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

import app.http.HttpRequest;
import stats.StatisticsUtil2;

public class ChapterLoadTask  implements Runnable {
    public final PluginRely.OnChapterLoadListener listener;
    public final String json;
    public final AudioSource source;
    public final int requestId;

    public ChapterLoadTask(AudioSource source, String json, PluginRely.OnChapterLoadListener listener, int requestId) {
        this.source = source;
        this.json = json;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // A null result or malformed json posts failure.
        List<ChapterBean> chapters;
        try {
            // Only RuntimeException is caught. fastjson reports malformed input with one, so a bad
            // input ends up as a null list.
            chapters = JSON.parseArray(json, ChapterBean.class);
        } catch (RuntimeException e) {
            chapters = null;
        }
        if (chapters != null) {
            for (ChapterBean chapter : chapters) {
                chapter.mType = source.type;
                chapter.mBookId = source.albumId;
                // Only downloaded chapters are changed here; every other chapter keeps the status
                // parsed from json.
                if (BatchDownloaderManager.instance()
                        .isDownloaded(chapter.mBookId, chapter.mChapterId, chapter.mType)) {
                    chapter.mStatus = DownloadStatus.FINISH;
                }
            }
            IreaderApplication.getInstance().getHandler().post(new ChapterLoadSuccess(this, chapters));
        } else {
            IreaderApplication.getInstance().getHandler().post(new ChapterLoadFailure(this));
        }
        // Runs after the post, still on this background thread, with a null listener and the
        // CACHE_ELSE_NET policy value.
        StatisticsUtil2.loadChapters(source.type, source.albumId, requestId, 0,
                null, HttpRequest.CachePolicy.CACHE_ELSE_NET.value());
    }
}
