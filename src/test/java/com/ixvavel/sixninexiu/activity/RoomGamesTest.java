package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.game.LiveRoomGamesActivity;
import com.ixvavel.sixninexiu.game.Version;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The room games: the game centre's list from the stand-in and a game page with its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class RoomGamesTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static List<String> names(List<Version> games) {
        List<String> names = new ArrayList<>();
        for (Version game : games) {
            names.add(game.getGame_name());
        }
        return names;
    }

    static List<Version> loadGames() throws Exception {
        GameCenterHelper.versionList = new ArrayList<>();
        GameCenterHelper.roomVersionList.clear();
        GameCenterHelper.discoveryVersionList.clear();
        boolean[] loaded = {false};
        GameCenterHelper.loadVersionList(() -> loaded[0] = true);
        waitUntil(() -> loaded[0]);
        return GameCenterHelper.getRoomVersionListData();
    }

    @Test
    public void aRoomGameOpensItsPageWithTheBridge() throws Exception {
        DeluxeRooms.login();
        // only plain games are listed; the room's by their order, the discovery page's apart
        List<Version> room = loadGames();
        assertEquals(List.of("砸金蛋", "动感足球"), names(room));
        assertEquals(List.of("砸金蛋", "多彩九点"), names(GameCenterHelper.getDiscoveryVersionListData()));

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRid(700001);
        GameCenterHelper.onClick(from, room.get(1), roomInfo, GameCenterHelper.GAME_TYPE_LIVE, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveRoomGamesActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith(
                "https://www.liveshow.example/game/football/index.html?from=app&token=" + NsApp.mUserBase.getToken()));

        LiveRoomGamesActivity game = Robolectric.buildActivity(LiveRoomGamesActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("url"), shadowOf(game.webView).getLastLoadedUrl());
        WebViewInterface bridge = (WebViewInterface) shadowOf(game.webView).getJavascriptInterface("myFun");
        JsonObject user = JsonParser.parseString(bridge.getUserData()).getAsJsonObject();
        assertEquals(10000001L, user.get("uid").getAsLong());
        assertEquals("700001", user.get("roomID").getAsString());
        bridge.closePage();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aGameAboveTheUsersLevelStaysClosed() throws Exception {
        DeluxeRooms.login();
        loadGames();
        Version nine = null;
        for (Version game : GameCenterHelper.getDiscoveryVersionListData()) {
            nine = "多彩九点".equals(game.getGame_name()) ? game : nine;
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GameCenterHelper.onClick(from, nine, null, GameCenterHelper.GAME_TYPE_FIND, false);
        assertEquals("等级不足，10富以下不允许进行该游戏！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void aRoomGamesPageCarriesItsSignedRequestTime() throws Exception {
        DeluxeRooms.login();
        List<Version> room = loadGames();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.setRid(700001);
        GameCenterHelper.onClick(from, room.get(1), roomInfo, GameCenterHelper.GAME_TYPE_LIVE, false);
        android.net.Uri url = android.net.Uri.parse(shadowOf(from).getNextStartedActivity().getStringExtra("url"));
        assertEquals(com.ixvavel.sixninexiu.common.util.Utils.getAuthValue(NsApp.mUserBase.getToken() + NsApp.IMEIcode + "1"
                + url.getQueryParameter("reqtime")), url.getQueryParameter("ncode"));
    }
}
