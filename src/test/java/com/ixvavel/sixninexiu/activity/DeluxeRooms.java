package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;

import android.content.Intent;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import org.robolectric.Robolectric;

/** What the deluxe room, game and game pay tests share. */
public final class DeluxeRooms {

    public static final String ROOM = "700001";
    public static final String PASSWORD_ROOM = "700002";

    private DeluxeRooms() {
    }

    /** Starts the SDK and logs the reader 小鱼 (10000001, wealth level 4) in as the host does. */
    public static void login() throws Exception {
        login("reader-openid-1", "reader-access-1");
    }

    /** Logs in the host's account (reader-openid-2 is 阿星, 10000002, wealth level 12). */
    public static void login(String openid, String accessToken) throws Exception {
        initSdk();
        NsLive.loginListener = new TDLoginListener() {
            @Override
            public void LoginResult(int code, String message) {
            }

            @Override
            public void stratLogin() {
            }
        };
        NsLive.loginIxvaVel(openid, accessToken, activityView());
        waitUntil(() -> NsApp.mUserBase != null);
    }

    /** Starts LiveRoomActivity with the intent the list or the password screen made and waits for the room to enter. */
    public static DeluxeRoomLiveFragment open(Intent intent) throws Exception {
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get();
        DeluxeRoomLiveFragment room = (DeluxeRoomLiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> room.roomInfo != null && room.mClientManager != null);
        return room;
    }

    /** What the deluxe list starts for an open room (DeluxeRoomListFragment.getRoompwd). */
    public static Intent roomIntent(String rid) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        intent.putExtra("CLASSFRAMENT", DeluxeRoomLiveFragment.class);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("roomId", rid);
        bundle.putString("isPlay", "0");
        bundle.putInt("roomType", 1);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /** Takes what earlier tests credited off the logged-in user's balance, so it starts at 0. */
    public static void emptyBalance() throws Exception {
        long money = com.ixvavel.sixninexiu.login.Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong();
        com.ixvavel.sixninexiu.LiveTestSupport.control("/stub/credit?uid=" + NsApp.mUserBase.getUid() + "&amount=" + (-money));
    }
}
