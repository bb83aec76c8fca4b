package app.voice.download;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

import callback.ActionCallback;
import chapter.DownloadResult;

/**
 * Base class for one album's download source of a given type.
 */
public abstract class DownloadSource {
    public Handler mainHandler;
    public int type;
    public int albumId;

    public DownloadSource(int type, int albumId) {
        this.type = type;
        this.albumId = albumId;
        // Bound to the main looper, so runnables posted to it run on the UI thread whichever
        // thread built the source.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * pauseAll and startAll do nothing unless a subclass overrides them.
     */
    public void pauseAll() {

    }

    public void startAll() {

    }

    /**
     * 专辑内单个章节下载
     * @param isDownload
     * @param chapterId
     * @param importRootPath
     * @param volumeId
     * @param listener
     */
    public abstract void orderChapter(boolean isDownload, int chapterId, String importRootPath, int volumeId, final ActionCallback<DownloadResult> listener);

    /**
     * 专辑内多章节下载
     * @param isDownload
     * @param chapterIds
     * @param importRootPath
     * @param volumeId
     * @param listener
     */
    public abstract void orderChapters(boolean isDownload, ArrayList<Integer> chapterIds, String importRootPath, int volumeId, final ActionCallback<DownloadResult> listener);

    /**
     * 埋点-下载音频
     *
     * @param relateId
     * @param bookId
     * @param chapterId
     */
    public abstract void trackAlbum(int relateId, String bookId, int chapterId, String player);

    public abstract boolean isChapterFree(int chapterId, int chapterType);

    /**
     * 获得文件管理类
     *
     * @return
     */
    public abstract FileManager getFileManager();

    public abstract PathProvider getPathProvider();

    /**
     * 提供电台资源
     *
     * @param listener
     */
    public abstract void loadAssetIds(final ActionCallback<List<Integer>> listener);


    /**
     * 获得专辑详情
     *
     * @param onLoadBookInfoListener
     * @param reqType
     */
    public abstract void loadBookInfo(int reqType, PluginRely.OnLoadBookInfoListener onLoadBookInfoListener);

    /**
     * 获得章节
     *
     * @param reqType
     * @param onChapterLoadListener
     */
    public abstract void loadChapters(int reqType, PluginRely.OnChapterLoadListener onChapterLoadListener);

    /**
     * 解析json数据获得章节
     *
     * @param reqType
     * @param onChapterLoadListener
     * @param json
     */
    public abstract void loadChaptersFromJson(int reqType, int assetId, String json, PluginRely.OnChapterLoadListener onChapterLoadListener);

}
