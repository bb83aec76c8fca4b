package stats;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.voice.download.AudioSource;
import app.voice.download.DownloadMigrator;
import app.voice.download.PathProvider;
import util.JsonUtil;

/**
 * The audio albums' back end: an album's info and its chapter list (both kept beside the album's
 * downloads, the list read from there when the cache may answer), a chapter's file, whether a
 * chapter is free, and the download events.
 */
public class StatisticsUtil2 {

    public static final String URL_VOICE_ALBUM = URL.URL_BASE_API + "voice/album";
    public static final String URL_VOICE_CHAPTERS = URL.URL_BASE_API + "voice/chapters";
    public static final String URL_VOICE_CHAPTER_FILE = URL.URL_BASE_API + "voice/chapter";

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String chapterFileUrl(int type, int albumId, int chapterId) {
        return URL.appendURLParam(URL_VOICE_CHAPTER_FILE + "?type=" + type + "&id=" + albumId + "&chapterId=" + chapterId);
    }

    /** A chapter whose isFree flag is 1 costs nothing. */
    public static boolean isChapterFree(int chapterId, int isFree) {
        return isFree == 1;
    }

    public static void trackDownload(int chapterId, HashMap<String, String> params) {
        Map<String, String> map = new HashMap<>(params);
        map.put("chapterId", String.valueOf(chapterId));
        BEvent.event("voice_download", map);
    }

    /** The album's info from the back end, kept in the album's data file. */
    public static void loadBookInfo(int type, final int albumId, int reqType, final PluginRely.OnLoadBookInfoListener listener) {
        final PathProvider paths = DownloadMigrator.getInstance().getPathProvider(type);
        get(URL.appendURLParam(URL_VOICE_ALBUM + "?type=" + type + "&id=" + albumId), new Answer() {
            @Override
            public void onAnswer(final JSONObject body) {
                VoiceAlbumInfo read = null;
                try {
                    read = body == null ? null : JsonUtil.fromJson(body.toString(), VoiceAlbumInfo.class);
                } catch (RuntimeException ignored) {
                }
                final VoiceAlbumInfo info = read;
                if (info != null) {
                    String path = paths.getDataPath(String.valueOf(albumId));
                    FILE.createDirWithFile(path);
                    FILE.writeFile(body.toString().getBytes(), path);
                }
                if (listener != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null) {
                                listener.onLoaded(info);
                            } else {
                                listener.onFail();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The album's chapter list: from the album's chapter file when reqType lets the cache answer
     * and it is there, else from the back end (and then kept in that file). A listener gets the
     * chapters read by AudioSource.loadChaptersFromJson.
     */
    public static void loadChapters(final int type, final int albumId, final int requestId, int page,
                                    final PluginRely.OnChapterLoadListener listener, int reqType) {
        final String path = DownloadMigrator.getInstance().getPathProvider(type).getTaskPath(String.valueOf(albumId));
        if (reqType == HttpRequest.CachePolicy.CACHE_ELSE_NET.value() && FILE.isExist(path)) {
            if (listener != null) {
                new AudioSource(type, albumId).loadChaptersFromJson(reqType, requestId, FILE.read(path), listener);
            }
            return;
        }
        get(URL.appendURLParam(URL_VOICE_CHAPTERS + "?type=" + type + "&id=" + albumId), new Answer() {
            @Override
            public void onAnswer(JSONObject body) {
                JSONObject detail = body == null ? null : body.optJSONObject("detail");
                JSONArray list = detail == null ? null : detail.optJSONArray("programList");
                String json = list == null ? null : list.toString();
                if (json != null) {
                    FILE.createDirWithFile(path);
                    FILE.writeFile(json.getBytes(), path);
                }
                if (listener != null) {
                    new AudioSource(type, albumId).loadChaptersFromJson(HttpRequest.CachePolicy.NET_ONLY.value(), requestId, json, listener);
                }
            }
        });
    }

    interface Answer {
        /** the body of a code-0 answer, null for anything else */
        void onAnswer(JSONObject body);
    }

    static void get(String url, final Answer answer) {
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0) {
                    answer.onAnswer(null);
                } else if (event == 5) {
                    JSONObject body = null;
                    try {
                        JSONObject json = new JSONObject((String) data);
                        body = json.optInt("code", -1) == 0 ? json.optJSONObject("body") : null;
                    } catch (Exception ignored) {
                    }
                    answer.onAnswer(body);
                }
            }
        });
        request.get(url);
    }

    /** An album was added to the shelf (its type, id, name and reader are counted). */
    public static void logAddAlbum(int type, HashMap<String, String> params) {
        Map<String, String> map = new HashMap<>(params);
        map.put("type", String.valueOf(type));
        BEvent.event("voice_add_album", map);
    }
}
