package periodical;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * The issues of a magazine, from the reading back end (magazine/issues?magaId=..&from=N gives the
 * issues numbered above N). The list is kept in the cache folder: loadIssues answers from it when
 * it is there, else from the server; requestNewIssues asks for the issues after a number and adds
 * them to the kept list.
 */
public class MagazineManager {

    public static final String URL_ISSUES = URL.URL_BASE_API + "magazine/issues";

    public MagazineCallback loadCallback;
    public MagazineCallback updateCallback;
    public HttpRequest request;
    public volatile boolean cancelled;

    public void setLoadCallback(MagazineCallback callback) {
        loadCallback = callback;
    }

    public void setUpdateCallback(MagazineCallback callback) {
        updateCallback = callback;
    }

    public static String getCacheFile(int magazineId) {
        return PATH.getCacheDir() + "magazine_" + magazineId + ".json";
    }

    /** The kept issues, or all of them from the server when none are kept. */
    public void loadIssues(final int magazineId) {
        cancelled = false;
        String cached = FILE.read(getCacheFile(magazineId));
        if (cached != null && cached.length() > 0) {
            try {
                ArrayList<MagazineIssue> issues = parse(new JSONArray(cached));
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(new java.io.File(getCacheFile(magazineId)).lastModified()));
                if (loadCallback != null) {
                    loadCallback.onResult(String.valueOf(magazineId), 0, newest(issues), issues, false, date, false);
                }
                return;
            } catch (Exception e) {
                FILE.delete(getCacheFile(magazineId));
            }
        }
        fetch(magazineId, 0, true);
    }

    /** The issues numbered above lastIssueNo; they come to the update callback. */
    public void requestNewIssues(int magazineId, int lastIssueNo) {
        cancelled = false;
        fetch(magazineId, lastIssueNo, false);
    }

    public void cancel() {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }

    void fetch(final int magazineId, final int from, final boolean full) {
        request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (cancelled || (event != 0 && event != 5)) {
                    return;
                }
                MagazineCallback callback = full ? loadCallback : updateCallback;
                ArrayList<MagazineIssue> issues = null;
                int status = 1;
                try {
                    if (event == 5) {
                        JSONObject answer = new JSONObject((String) data);
                        if (answer.optInt("code", -1) == 0) {
                            JSONArray body = answer.getJSONArray("body");
                            issues = parse(body);
                            status = 0;
                            try {
                                keep(magazineId, body, full);
                            } catch (Exception keepError) {
                                // the fetched issues are still passed on when the cache cannot be kept
                            }
                        }
                    }
                } catch (Exception e) {
                    issues = null;
                }
                if (callback != null) {
                    callback.onResult(String.valueOf(magazineId), status, newest(issues), issues, false, null, full);
                }
            }
        });
        request.get(URL.appendURLParam(URL_ISSUES + "?magaId=" + magazineId + "&from=" + from));
    }

    void keep(int magazineId, JSONArray issues, boolean full) throws Exception {
        JSONArray all = new JSONArray();
        String cached = full ? null : FILE.read(getCacheFile(magazineId));
        if (cached != null && cached.length() > 0) {
            all = new JSONArray(cached);
        }
        for (int i = 0; i < issues.length(); i++) {
            all.put(issues.get(i));
        }
        FILE.createDir(PATH.getCacheDir());
        FILE.writeFile(all.toString().getBytes("UTF-8"), getCacheFile(magazineId));
    }

    static ArrayList<MagazineIssue> parse(JSONArray array) throws Exception {
        ArrayList<MagazineIssue> list = new ArrayList<MagazineIssue>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MagazineIssue issue = new MagazineIssue();
            issue.bookId = o.optString("bookId");
            issue.name = o.optString("name");
            issue.fileName = o.optString("fileName");
            issue.iconUrl = o.optString("iconUrl");
            issue.issueNo = o.optString("issueNo");
            list.add(issue);
        }
        return list;
    }

    /** The issue with the highest number; null for no issues. */
    static MagazineIssue newest(ArrayList<MagazineIssue> issues) {
        MagazineIssue newest = null;
        for (int i = 0; issues != null && i < issues.size(); i++) {
            MagazineIssue issue = issues.get(i);
            if (newest == null || number(issue) > number(newest)) {
                newest = issue;
            }
        }
        return newest;
    }

    static int number(MagazineIssue issue) {
        try {
            return Integer.parseInt(issue.issueNo);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
