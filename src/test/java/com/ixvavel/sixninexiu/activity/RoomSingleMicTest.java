package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VoiceUserPagerAdapter;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** The single-mic voice room (type 18): it opens on its user's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomSingleMicTest {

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

    @Test
    public void theRoomOpensOnItsUsersPage() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600029", 18).get()).chatFragment;
        waitUntil(() -> chat.mbLiveVoiceManeger != null && chat.mbLiveVoiceManeger.voiceUserPagerAdapter != null);
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        VoiceUserPagerAdapter pager = voice.voiceUserPagerAdapter;
        assertSame(pager, voice.aloneRootVP.getAdapter());
        // one page (no background set): the user's page, without the host's background buttons for a viewer
        waitUntil(() -> voice.aloneRootVP.getChildCount() == 1);
        assertEquals(1, pager.getCount());
        View userPage = voice.aloneRootVP.getChildAt(0);
        assertSame(userPage.findViewById(R.id.iv_voice_pager_right_ico), pager.iv_voice_pager_right);
        assertEquals(View.GONE, userPage.findViewById(R.id.cv_change).getVisibility());
        assertEquals(View.GONE, userPage.findViewById(R.id.cv_cancel_show).getVisibility());
    }
}
