package cloudtask;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Takes books (or pre-orders, when their resource ids are given) off the reader's cloud shelf on
 * the reading back end (cloud/shelfDelete). The callback hears 5 when the server took them off,
 * 0 when the server could not be reached, 1 when it refused, with the cloud list's kept file (now
 * out of date) and the list positions it was given.
 */
public class BookDeleteTask {

    public static final String URL_SHELF_DELETE = URL.URL_BASE_API + "cloud/shelfDelete";

    public interface DeleteCallback {
        void onResult(int code, String path, String indexes);
    }

    public String ids;
    public String resourceIds;
    public String indexes;
    public DeleteCallback callback;
    public HttpRequest request;
    public volatile boolean cancelled;

    public BookDeleteTask(String ids, String indexes) {
        this(ids, null, indexes);
    }

    public BookDeleteTask(String ids, String resourceIds, String indexes) {
        this.ids = ids;
        this.resourceIds = resourceIds;
        this.indexes = indexes;
    }

    public void setCallback(DeleteCallback callback) {
        this.callback = callback;
    }

    /** the type of cloud list the deleted rows were in */
    public String getType() {
        return resourceIds == null ? "book" : "presale";
    }

    public void start(DeleteCallback deleteCallback) {
        if (deleteCallback != null) {
            callback = deleteCallback;
        }
        request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (cancelled || callback == null || (event != 0 && event != 5)) {
                    return;
                }
                int code = 0;
                if (event == 5) {
                    try {
                        code = new JSONObject((String) data).optInt("code", -1) == 0 ? 5 : 1;
                    } catch (Exception e) {
                        code = 1;
                    }
                }
                callback.onResult(code, BookDeleteHelper.getCacheFile(getType()), indexes);
            }
        });
        Map<String, String> form = new HashMap<String, String>();
        form.put("ids", ids);
        form.put("type", getType());
        if (resourceIds != null) {
            form.put("resIds", resourceIds);
        }
        request.postForm(URL.appendURLParam(URL_SHELF_DELETE), form);
    }

    public void cancel() {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }
}
