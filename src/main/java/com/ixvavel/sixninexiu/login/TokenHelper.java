package com.ixvavel.sixninexiu.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What happens when the server refuses the user's token (code 4101): the local login ends and the
 * host app is asked to log the user in again.
 */
public class TokenHelper {

    public static final int CODE_TOKEN_INVALID = 4101;

    public void checkToken() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (NsApp.mUserBase == null) {
                    return;
                }
                Utils.logout();
                MyToast.MakeToast(NsApp.applicationContext, "登录已过期，请重新登录");
                if (NsLive.loginListener != null) {
                    NsLive.loginListener.stratLogin();
                }
            }
        });
    }

    /**
     * A failed answer: 4101 starts the token check, any other code shows the server's message.
     */
    public void handlerErrorResponse(Context context, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == CODE_TOKEN_INVALID) {
                checkToken();
            } else if (code != 200) {
                MyToast.MakeToast(context, json.optString("message", ServerException.getErrorCodeMsg(code)));
            }
        } catch (JSONException e) {
            MyToast.MakeToast(context, ServerException.getErrorCodeMsg(ServerException.ERROR_CODE_4130));
        }
    }
}
