/*
 * Serves one album, given by type and albumId, by passing download orders to ChapterDownloader,
 * statistics and album or chapter lookups to StatisticsUtil2, and file and path handling to the
 * per-type objects of the DownloadMigrator singleton. Only loadAssetIds makes its own HTTP
 * request, and it posts every outcome to mainHandler. loadChaptersFromJson parses on a new thread
 * whose task posts its result back. An empty json input is the one case reported at once on the
 * calling thread.
 */
package app.voice.download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.AssetsAudio;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import callback.ActionCallback;
import chapter.ChapterDownloader;
import chapter.DownloadResult;
import app.http.HttpRequest;
import app.http.HttpEventListener;
import stats.StatisticsUtil2;
import util.JsonUtil;
import util.StringUtil;

public class AudioSource extends DownloadSource {

    public AudioSource(int type, int albumId) {
        super(type, albumId);
    }


    @Override
    public FileManager getFileManager() {
        // The lookup runs on each call. DownloadMigrator throws a RuntimeException for any type
        // other than 26, 27 or 28.
        return DownloadMigrator.getInstance().getFileManager(type);
    }

    @Override
    public PathProvider getPathProvider() {
        return DownloadMigrator.getInstance().getPathProvider(type);
    }


    @Override
    public void pauseAll() {
        // No album or type is passed to ChapterDownloader here, unlike in startAll.
        ChapterDownloader.getInstance().pauseAll();
    }

    @Override
    public void startAll() {
        // Passes this source's albumId and type. The -1 and false arguments are the same on every
        // call.
        ChapterDownloader.getInstance().startAll(albumId, -1, type, false);
    }

    @Override
    public void orderChapter(boolean isDownload, int chapterId, String importRootPath, int volumeId, final ActionCallback<DownloadResult> listener) {
        // Wraps the single id in a one-element list so both entry points share orderChapters.
        ArrayList<Integer> ids = new ArrayList<>(1);
        ids.add(chapterId);
        orderChapters(isDownload, ids, importRootPath, volumeId, listener);
    }

    @Override
    public void orderChapters(boolean isDownload, ArrayList<Integer> chapterIds, String importRootPath, int volumeId, ActionCallback<DownloadResult> listener) {
        // Forwards all arguments unchanged, with a fixed 0 before the listener. ChapterDownloader
        // decides when the listener is called.
        ChapterDownloader.getInstance().download(type, albumId, chapterIds, importRootPath, volumeId, isDownload, 0, listener);
    }

    @Override
    public void trackAlbum(int relateId, String bookId, int chapterId, String player) {
        // relateId is sent as a string under the key albumId, and bookId under albumName. For
        // example, relateId 7 with bookId "b1" gives albumId="7" and albumName="b1".
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("albumId", String.valueOf(relateId));
        paramsMap.put("albumName", bookId);
        paramsMap.put("player", player);
        StatisticsUtil2.trackDownload(chapterId, paramsMap);
    }

    @Override
    public boolean isChapterFree(int chapterId, int id) {
        return StatisticsUtil2.isChapterFree(chapterId, id);
    }

    @Override
    public void loadAssetIds(final ActionCallback<List<Integer>> handler) {

        // reqType and id are added with '&' after whatever appendURLParam returns. For type 27 and
        // albumId 100 the URL ends in &reqType=27&id=100.
        StringBuilder urlBuilder = new StringBuilder(URL.appendURLParam(URL.URL_VOICE_ASSET));
        urlBuilder.append("&reqType=").append(type);
        urlBuilder.append("&id=").append(albumId);

        HttpRequest httpRequest = new HttpRequest();
        // Every handled outcome is posted to mainHandler, so the handler's callbacks run on the
        // main looper whatever thread delivers the HTTP event.
        httpRequest.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest httpRequest, int id, Object param) {
                // 5 为请求完成，0 为请求失败
                switch (id) {
                    case 5:
                        String json = (String) param;
                        try {
                            // Only a non-null AssetsAudio reports success, passing its assetList
                            // as is. A null parse result and any exception both end in
                            // onActionFailed(null).
                            final AssetsAudio assets = JsonUtil.fromJson(json, AssetsAudio.class);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (assets != null) {
                                        handler.onActionSuccess(assets.assetList);
                                    } else {
                                        handler.onActionFailed(null);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LOG.e(e);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onActionFailed(null);
                                }
                            });
                        }
                        break;
                    // An event id that is neither 5 nor 0 matches no case, so no callback is made
                    // for it.
                    case 0:
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onActionFailed(null);
                            }
                        });
                        break;
                }
            }
        });
        httpRequest.get(urlBuilder.toString());
    }

    /**
     * 获得专辑详情
     *
     * @param reqType
     * @param onLoadBookInfoListener
     */
    @Override
    public void loadBookInfo(int reqType, PluginRely.OnLoadBookInfoListener onLoadBookInfoListener) {
        // Uses this source's type and albumId. reqType is passed through as given.
        StatisticsUtil2.loadBookInfo(type, albumId, reqType, onLoadBookInfoListener);
    }

    /**
     * 获得章节目录
     *
     * @param reqType
     * @param onChapterLoadListener
     */
    @Override
    public void loadChapters(int reqType, PluginRely.OnChapterLoadListener onChapterLoadListener) {
        // Fixed -1 and 0 arguments go along with this album, and reqType is passed last.
        StatisticsUtil2.loadChapters(type, albumId, -1, 0, onChapterLoadListener,
                reqType);
    }

    @Override
    public void loadChaptersFromJson(int reqType, int assetId, String json, PluginRely.OnChapterLoadListener onChapterLoadListener) {
        // An empty json string is reported through onError(null) right away on the calling thread,
        // before any thread is started.
        if (StringUtil.isEmpty(json)){
            onChapterLoadListener.onError(null);
            return;
        }
        // Each call starts a new plain Thread. assetId becomes the task's requestId, and the
        // result comes back through ChapterLoadSuccess or ChapterLoadFailure.
        ChapterLoadTask task = new ChapterLoadTask(this, json, onChapterLoadListener, assetId);
        Thread thread = new Thread(task);
        thread.start();
    }
}
