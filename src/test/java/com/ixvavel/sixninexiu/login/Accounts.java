package com.ixvavel.sixninexiu.login;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the account tests share: a login by account through LoginRequest, and reading the stand-in's state. */
public final class Accounts {

    private Accounts() {
    }

    /** Logs in through LoginRequest.loginUser, as the login screen does, and waits for the user. */
    public static UserBase login(String account, String password) throws Exception {
        final List<Object> results = new ArrayList<>();
        LoginRequest.loginUser(account, password, callBack(results));
        waitUntil(() -> !results.isEmpty() && NsApp.mUserBase != null);
        return NsApp.mUserBase;
    }

    /** A callback that records success(object), "error code" and "neterror code message". */
    public static LoginRequest.CallBack callBack(final List<Object> results) {
        return new LoginRequest.CallBack() {
            @Override
            public void success(Object object) {
                results.add(object);
            }

            @Override
            public void error(int errorCode) {
                results.add("error " + errorCode);
            }

            @Override
            public void neterror(int errorCode, String msg) {
                results.add("neterror " + errorCode + " " + msg);
            }
        };
    }

    /** The answer of a stand-in path (a test path, or an app path with the user's token). */
    public static JsonObject call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL("http://api.liveshow.example" + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The user's own record on the stand-in (balance, wealth, phone...). */
    public static JsonObject userInfo(String token) throws Exception {
        return call("/user/getuserinfo?token=" + token).getAsJsonObject("data");
    }

    /** The SMS code the stand-in "sent" to mobile. */
    public static String smsCode(String mobile) throws Exception {
        return call("/stub/smscode?mobile=" + mobile).get("data").getAsString();
    }
}
