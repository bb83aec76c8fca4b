/*
 * Requests a zyeid for a user name and stores it on the Account singleton.
 * requestZyeidWithCallback throttles through a static timestamp shared by all instances, builds a
 * signed form holding the user name and posts it. The response listener parses the reply and
 * reports to the optional LoginCallback.
 */
package app.account.login;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;

import java.util.Map;

import org.json.JSONObject;

import app.http.ChannelListener;
import app.http.ChannelHttpRequest;

public class ZyeidLogin {
    /**
     * Throttle window in milliseconds: 120000 ms is two minutes.
     */
    public static final int TIMEOUT_MS = 120000;
    /**
     * Static, so a request from any instance blocks the others for the window.
     */
    public static long lastRequestTime;
    public int errorCode;
    public LoginCallback callback;
    public ChannelHttpRequest httpRequest;

    /**
     * Returns false for a non-zero code, for an empty zyeid (with errorCode left at 0) and for bad
     * JSON; only a non-empty zyeid is saved.
     */
    private boolean parseZyeidResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            errorCode = json.getInt(ZyeidResponse.CODE);
            if (errorCode != 0) {
                return false;
            }
            JSONObject body = json.getJSONObject(ZyeidResponse.BODY);
            String zyeid = body.getString(ZyeidResponse.ZYEID);
            if (!TextUtils.isEmpty(zyeid)) {
                Account.getInstance().setZyeid(zyeid);
                return true;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        return false;
    }

    private Map<String, String> buildZyeidParams(String userName) {
        Map<String, String> params = new ArrayMap<>();
        // The user name is signed with LoginBase.signParams, which adds the timestamp and sign
        // fields.
        params.put(UserNameParams.USER_NAME, userName);
        LoginBase.signParams(params);
        return params;
    }

    public void requestZyeid(String userName) {
        requestZyeidWithCallback(userName, null);
    }

    public void requestZyeidWithCallback(String userName, LoginCallback callback) {
        // The callback is stored before the throttle check, so a throttled call gets neither
        // onStart nor onResult.
        this.callback = callback;
        long now = System.currentTimeMillis();
        // 两分钟内不重复请求
        if (Math.abs(now - lastRequestTime) < TIMEOUT_MS) {
            return;
        }
        // The time is recorded before sending, so even a failed request blocks retries for the
        // whole window.
        lastRequestTime = now;
        httpRequest = new ChannelHttpRequest(new ChannelListener() {
            @Override
            public void onHttpEvent(int event, Object data) {
                switch (event) {
                    case 0:
                        if (ZyeidLogin.this.callback != null) {
                            // Event 0 is reported as a failure with errorCode -1.
                            ZyeidLogin.this.callback.onResult(false, -1);
                            break;
                        }
                        break;
                    case 5:
                        // The reply data is cast to String before it is parsed.
                        boolean ret = parseZyeidResponse((String) data);
                        if (ZyeidLogin.this.callback != null) {
                            ZyeidLogin.this.callback.onResult(ret, errorCode);
                            break;
                        }
                        break;
                }
            }
        });
        Map<String, String> params = buildZyeidParams(userName);
        if (this.callback != null) {
            // onStart fires after the parameters are built and just before the post.
            this.callback.onStart();
        }
        httpRequest.postForm(URL.appendURLParamNoSign(URL.URL_ACCOUNT_ZYEID), params);
    }

    public class UserNameParams {
        public final static String USER_NAME = "user_name";
    }

    /**
     * Keys read from the zyeid reply: the status code, the body object and the zyeid value inside
     * it.
     */
    public class ZyeidResponse {
        public final static String CODE = "code";

        public final static String BODY = "body";

        public final static String ZYEID = "zyeid";
    }
}
