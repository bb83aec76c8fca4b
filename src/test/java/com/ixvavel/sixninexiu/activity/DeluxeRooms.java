package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

/** What the deluxe room, game and game pay tests share. */
public final class DeluxeRooms {

    public static final String ROOM = "700001";
    public static final String PASSWORD_ROOM = "700002";

    private DeluxeRooms() {
    }

    /** Starts the SDK and logs the reader 小鱼 (10000001) in as the host does. */
    public static void login() throws Exception {
        initSdk();
        NsLive.loginListener = new TDLoginListener() {
            @Override
            public void LoginResult(int code, String message) {
            }

            @Override
            public void stratLogin() {
            }
        };
        NsLive.loginIxvaVel("reader-openid-1", "reader-access-1", activityView());
        waitUntil(() -> NsApp.mUserBase != null);
    }
}
