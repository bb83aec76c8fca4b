package relation;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.voice.entity.Relation;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Asks the back end which audio album goes with a book (book/relation), and tells the listener
 * when there is one.
 */
public class RelationManager {

    /** Told the album of a book that has one. */
    public interface RelationListener {
        void onRelation(Relation relation);
    }

    public static RelationManager instance;

    public static synchronized RelationManager getInstance() {
        if (instance == null) {
            instance = new RelationManager();
        }
        return instance;
    }

    /**
     * @param type the kind of relation (3: audio album)
     * @param page the page of the answer (from 1)
     */
    public void requestRelation(final int bookId, int type, int page, final RelationListener listener) {
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event != 5 || listener == null) {
                    return;
                }
                try {
                    JSONObject body = new JSONObject((String) data).optJSONObject("body");
                    if (body != null && body.optInt("albumId") > 0) {
                        Relation relation = new Relation();
                        relation.bookId = bookId;
                        relation.albumId = body.optInt("albumId");
                        relation.albumName = body.optString("albumName");
                        listener.onRelation(relation);
                    }
                } catch (Exception e) {
                    // an answer that is no relation tells nothing
                }
            }
        });
        request.get(URL.appendURLParam(URL.URL_BASE_API + "book/relation?bookId=" + bookId + "&type=" + type + "&page=" + page));
    }
}
