package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ServerProcess;

/** The mobile room opened as the hall opens it, on the live stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MBLiveRoomTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static ActivityController<MBLiveRoomActivity> openRoom(String rid) throws Exception {
        Application app = initSdk();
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
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        anchor.setRoomType(2);
        anchor.setIsplay(1);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openLiveRoom(hall, anchor);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        return Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup();
    }

    @Test
    public void enterRoom() throws Exception {
        ActivityController<MBLiveRoomActivity> room = openRoom("600001");
        MBLiveRoomActivity activity = room.get();
        MBLiveFragment page = (MBLiveFragment) activity.getSupportFragmentManager().findFragmentById(com.ixvavel.sixninexiu.R.id.main);
        assertNotNull(page);
        waitUntil(() -> page.roomInfo != null);
        assertEquals(10000101, page.roomInfo.getArtistuid());
    }
}
