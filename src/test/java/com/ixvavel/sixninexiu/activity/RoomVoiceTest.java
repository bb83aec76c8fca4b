package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** A voice room (type 19): its seats from the server, a viewer asks for an empty one. */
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
        // leaving the room leaves its voice channel (MBLiveRoomActivity.onDestroy)
        com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager.getInstance().releaseData();
    }

    @Test
    public void aViewerSeesTheSeatsAndAsksForOne() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600003", 19).get()).chatFragment;
        MBLiveVoiceManeger voice = chat.mbLiveVoiceManeger;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the seats as the server has them: the host on seat 0, a guest on seat 1, the rest empty
        waitUntil(() -> "主播可可".equals(voice.moreVioiceBaseAdapter.getDatas().get(0).userName));
        assertEquals("主播甜甜", voice.moreVoiceCompereManger.getDatas().get(0).userName);
        assertNull(voice.moreVioiceBaseAdapter.getDatas().get(1).userId);
        assertEquals(8, voice.voiceGridview.getAdapter().getItemCount());
        // a viewer asks for the empty second seat: the seat's tap opens the mic popup, its button sends the request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        ShadowToast.reset();
        tap(voice.voiceGridview.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.fl_root));
        assertTrue(chat.liveMroeVoicePopup.isShowing());
        Utils.lastClickTime = Long.MIN_VALUE / 2; // a later tap, not a double one
        tap(chat.liveMroeVoicePopup.getContentView().findViewById(R.id.btn_lianmai_status));
        waitUntil(() -> ShadowToast.showedToast("已申请，请耐心等待接通"));
    }
}
