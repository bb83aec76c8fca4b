package listen;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import chapterfee.ChapterInfo;

/**
 * Asks the reading back end whether a chapter may be read now: book/order answers its fee unit,
 * 0 for a free or bought chapter (then the chapter opens at its start).
 */
public class ChapterLoader {

    public static final String URL_CHAPTER_ORDER = URL.URL_BASE_API + "book/order?bookId=";

    public interface ChapterLoadCallback {
        void onLoaded(ChapterInfo chapterInfo);

        void onLoadFail();
    }

    public ChapterLoadCallback callback;

    public ChapterLoader(ChapterLoadCallback callback) {
        this.callback = callback;
    }

    /** chapterId is one-based. */
    public void load(String bookId, String chapterId) {
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0) {
                    callback.onLoadFail();
                } else if (event == 5) {
                    try {
                        JSONObject answer = new JSONObject((String) data);
                        if (answer.optInt("code", -1) != 0) {
                            callback.onLoadFail();
                            return;
                        }
                        ChapterInfo info = new ChapterInfo();
                        info.status = answer.getJSONObject("body").getJSONObject("downloadInfo").optInt("feeUnit") == 0 ? 1 : 0;
                        callback.onLoaded(info);
                    } catch (Exception e) {
                        callback.onLoadFail();
                    }
                }
            }
        });
        request.get(URL.appendURLParam(URL_CHAPTER_ORDER + bookId + "&chapterId=" + chapterId));
    }
}
