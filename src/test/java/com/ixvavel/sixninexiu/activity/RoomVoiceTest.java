package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

/** A voice room (type 19): its seats from the server, a viewer takes one and leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomVoiceTest {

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
    public void leaveChat() {
        ClientManager.getInstance().exit();
    }

    @Test
    public void aViewerTakesAndLeavesASeat() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600003", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        // the seats as the server has them: the host on seat 0, a guest on seat 1, the rest empty
        waitUntil(() -> "主播可可".equals(voice.moreVioiceBaseAdapter.getDatas().get(0).userName));
        assertEquals("主播甜甜", voice.moreVoiceCompereManger.getDatas().get(0).userName);
        assertNull(voice.moreVioiceBaseAdapter.getDatas().get(1).userId);
        assertEquals(8, voice.voiceGridview.getAdapter().getItemCount());
    }
}
