package font;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import com.torbedor.iReader.fileDownload.FileDownloadProperty;
import util.StorageUtil;

/**
 * Fetches the back end's list of fonts of a type (1 Chinese, 7 English) into the
 * FileDownloadManager; the listener hears 5 with the list, or 0 when it could not be had, on the
 * main thread. A cancelled task says nothing.
 */
public class FontDownloadTask {

    public static final String URL_FONT_LIST = URL.URL_BASE_API + "font/list";

    public interface FontDownloadListener {
        void onFontTaskResult(int state, ArrayList<FileDownloadProperty> list);
    }

    public final FontDownloadListener listener;
    public HttpRequest request;
    public boolean cancelled;

    public FontDownloadTask(FontDownloadListener listener) {
        this.listener = listener;
    }

    public void start(final int fontType) {
        request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0) {
                    report(0, null);
                } else if (event == 5) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        if (json.getInt("code") != 0) {
                            report(0, null);
                            return;
                        }
                        JSONArray fonts = json.getJSONArray("body");
                        ArrayList<FileDownloadProperty> list = new ArrayList<>();
                        for (int i = 0; i < fonts.length(); i++) {
                            JSONObject f = fonts.getJSONObject(i);
                            list.add(new FileDownloadProperty(fontType, PATH.getFontDir() + f.getString("name") + ".ttf",
                                    f.getString("url"), f.optString("icon"), StorageUtil.formatSize(f.optLong("size")), "", 0,
                                    f.getString("name"), false));
                        }
                        report(5, FileDownloadManager.getInstance().setFilePropertys(fontType, list));
                    } catch (Exception e) {
                        report(0, null);
                    }
                }
            }
        });
        request.get(URL.appendURLParam(URL_FONT_LIST + "?type=" + fontType));
    }

    void report(final int state, final ArrayList<FileDownloadProperty> list) {
        APP.getCurrHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.onFontTaskResult(state, list);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }
}
