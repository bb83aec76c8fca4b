package signin;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.sign.DigestData;

import org.json.JSONArray;
import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Today's sign-in and the digests of the shelf header, as the reading server last reported them
 * (the bookshelf/sign path: a plain GET reads the state, act=sign signs in for today). Until an
 * answer comes, the user is not signed in and the default digest shows.
 */
public class SignManager {

    public static final String URL_BOOKSHELF_SIGN = URL.URL_BASE_API + "bookshelf/sign";

    public static SignManager instance;

    public SignData sign = new SignData();
    public DigestData userDigest = defaultDigest();
    public DigestData systemDigest = defaultDigest();
    public int rewards;

    public static synchronized SignManager getInstance() {
        if (instance == null) {
            instance = new SignManager();
        }
        return instance;
    }

    private static DigestData defaultDigest() {
        DigestData digest = new DigestData();
        digest.isDefault = true;
        return digest;
    }

    public SignData getSign() {
        return sign;
    }

    /**
     * The digest the header shows: the user's own, else the day's.
     */
    public DigestData getDigest() {
        return userDigest.isDefault ? systemDigest : userDigest;
    }

    /**
     * Type 1 is the user's digest, any other the day's.
     */
    public DigestData getDigest(int type) {
        return type == 1 ? userDigest : systemDigest;
    }

    public DigestData getSystemDigest() {
        return systemDigest;
    }

    public DigestData getUserDigest() {
        return userDigest;
    }

    /**
     * A watched reward video counts as one more reward for today.
     */
    public void onRewardDone() {
        rewards++;
    }

    /**
     * Reads today's state from the server (signIn true signs in first); done runs on the request's
     * thread after the answer was taken in, also when it failed.
     */
    public void refresh(boolean signIn, final Runnable done) {
        HttpRequest request = new HttpRequest();
        request.listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object param) {
                if (event == 5 && param != null) {
                    parse((String) param);
                }
                if ((event == 5 || event == 0) && done != null) {
                    done.run();
                }
            }
        };
        request.get(URL.appendURLParam(URL_BOOKSHELF_SIGN + (signIn ? "?act=sign" : "")));
    }

    /**
     * {"code":0,"body":{"isSigned":..,"signText":..,"signIcon":..,"actions":[{id,name,type,url}],
     * "digest":{id,type,text,pic},"daily":{...}}}; anything else leaves the state as it was.
     */
    public synchronized void parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("code", -1) != 0) {
                return;
            }
            JSONObject body = root.getJSONObject("body");
            SignData data = new SignData();
            data.isSigned = body.optBoolean("isSigned");
            data.signText = body.optString("signText", null);
            data.signIconUrl = body.optString("signIcon", null);
            JSONArray actions = body.optJSONArray("actions");
            for (int i = 0; actions != null && i < actions.length(); i++) {
                JSONObject item = actions.getJSONObject(i);
                SignData.Action action = new SignData.Action();
                action.id = item.optString("id");
                action.name = item.optString("name");
                action.type = item.optInt("type");
                action.url = item.optString("url");
                data.actions.add(action);
            }
            sign = data;
            userDigest = readDigest(body.optJSONObject("digest"));
            systemDigest = readDigest(body.optJSONObject("daily"));
        } catch (Exception e) {
            // not a sign answer: the state stays
        }
    }

    private static DigestData readDigest(JSONObject json) {
        if (json == null) {
            return defaultDigest();
        }
        DigestData digest = new DigestData();
        digest.mID = json.optString("id");
        digest.mDataType = json.optInt("type");
        digest.mDigest = json.optString("text");
        digest.mPic = json.optString("pic");
        return digest;
    }
}
