package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.fragment.MyThingsTest.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.MBLive3V3Manager;
import com.ixvavel.sixninexiu.view.dialog.Team3v3StartDialog;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** The 3v3 team PK of six anchors, as the platform's pushes run it, in one of the rooms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomTeam3v3Test {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @After
    public void leaveChat() throws Exception {
        Thread.sleep(300);
        LiveTestSupport.finishRequests();
        ClientManager.getInstance().exit();
    }

    static final String PK = "/stub/team3v3?rids=600001,600002,600004,600005,600006,600007";

    @Test
    public void theRoundsShowBothTeamsAndTheResult() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        MBLive3V3Manager pk = chat.mMBLive3V3Manager;
        // about to start: the dialog of both teams' heads and the countdown; its top strip closes it
        control(PK + "&status=2&remainTime=30");
        waitUntil(() -> pk.mTeam3v3StartDialog != null && pk.mTeam3v3StartDialog.isShowing());
        Team3v3StartDialog start = pk.mTeam3v3StartDialog;
        waitUntil(() -> start.mTvTime.getText().toString().matches("\\d+s"));
        for (View head : new View[]{start.mIvHeadLeftOne, start.mIvHeadLeftTwo, start.mIvHeadLeftThree,
                start.mIvHeadRightOne, start.mIvHeadRightTwo, start.mIvHeadRightThree, start.mTvTime, start.mTvTop}) {
            assertTrue(seen(head));
        }
        tap(start.mTvTop);
        assertFalse(start.isShowing());
        control(PK + "&status=3&remainTime=100");
        waitUntil(() -> pk.mLlPk != null && pk.mLlPk.getVisibility() == View.VISIBLE);
        assertEquals("第一局", pk.mTvState.getText().toString());
        assertEquals("主播小美", pk.mTvRedNameOne.getText().toString());
        assertEquals("主播可可", pk.mTvBlueNameOne.getText().toString());
        assertEquals("0", pk.mTvRedNum.getText().toString());
        // the punishment time: no team got gifts, a draw; then the PK is over and the panel goes
        control(PK + "&status=9&remainTime=60");
        waitUntil(() -> "惩罚时刻".equals(pk.mTvState.getText().toString()));
        control(PK + "&status=0");
        waitUntil(() -> pk.mLlPk.getVisibility() == View.GONE);
    }
}
