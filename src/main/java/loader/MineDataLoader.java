package loader;

import android.accounts.NetworkErrorException;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.mine.model.MineData;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Loads the mine page's account data: from the server (user/mine), whose last answer is kept per
 * user, or from that kept answer (CACHE_ONLE). The callback hears each result with the policy it
 * was loaded by, or the error: a JSONCodeException for an error code, a NetworkErrorException when
 * no answer came.
 */
public class MineDataLoader {

    public static final String URL_USER_MINE = URL.URL_BASE_API + "user/mine";

    public interface DataCallback {
        void onDataLoaded(MineData data, HttpRequest.CachePolicy policy);

        void onError(HttpRequest.CachePolicy policy, Exception e);
    }

    final DataCallback callback;
    final Object owner;
    MineData last;
    String lastKey;

    /** owner is the page that asked (kept for its lifetime only) */
    public MineDataLoader(DataCallback callback, Object owner) {
        this.callback = callback;
        this.owner = owner;
    }

    static String cacheKey() {
        return "mine_data_" + Account.getInstance().getUserName();
    }

    public void load(final HttpRequest.CachePolicy policy) {
        if (policy != HttpRequest.CachePolicy.NET_ONLY) {
            String kept = SPHelper.getInstance().getString(cacheKey(), "");
            if (!kept.isEmpty() && deliver(kept, policy, false)) {
                if (policy != HttpRequest.CachePolicy.CACHE_THEN_NET) {
                    return;
                }
            } else if (policy == HttpRequest.CachePolicy.CACHE_ONLE) {
                return;
            }
        }
        HttpRequest request = new HttpRequest();
        request.listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object param) {
                if (event == 5) {
                    deliver((String) param, policy, true);
                } else if (event == 0) {
                    callback.onError(policy, new NetworkErrorException(String.valueOf(param)));
                }
            }
        };
        request.get(URL.appendURLParam(URL_USER_MINE));
    }

    /** The last data of the reader signed in now once more (the page shows it again with what changed here since). */
    public void refresh() {
        if (last != null && cacheKey().equals(lastKey)) {
            callback.onDataLoaded(last, HttpRequest.CachePolicy.CACHE_ONLE);
        }
    }

    boolean deliver(String answer, HttpRequest.CachePolicy policy, boolean keep) {
        try {
            JSONObject root = new JSONObject(answer);
            int code = root.optInt("code", -1);
            if (code != 0) {
                callback.onError(policy, new JSONCodeException(code, root.optString("msg")));
                return false;
            }
            MineData data = MineData.parse(root.optJSONObject("body") == null ? new JSONObject() : root.getJSONObject("body"));
            if (keep) {
                SPHelper.getInstance().setString(cacheKey(), answer);
            }
            last = data;
            lastKey = cacheKey();
            callback.onDataLoaded(data, policy);
            return true;
        } catch (Exception e) {
            callback.onError(policy, e);
            return false;
        }
    }
}
