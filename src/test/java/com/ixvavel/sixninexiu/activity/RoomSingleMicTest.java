package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.enterFromTile;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.hasLine;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.sayAndGive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.VoiceUserPagerAdapter;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.fragment.HallHost;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MakeFriendsFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ServerProcess;

/** The single-mic voice room (type 18), entered from the hall: it opens on its user's page. */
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
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRoomOpensOnItsUsersPage() throws Exception {
        // the room's tile in the hall's voice rooms (交友)
        MBLiveRoomTest.signIn(1);
        MakeFriendsFragment friends = HallHost.show(new MakeFriendsFragment());
        waitUntil(() -> friends.typePageAdapter != null);
        MBLiveChatFragment chat = page(enterFromTile(friends.typePageAdapter, friends.anchorList, friends.listView, "600029")).chatFragment;
        waitUntil(() -> chat.mbLiveVoiceManeger != null && chat.mbLiveVoiceManeger.voiceUserPagerAdapter != null
                && hasLine(chat, 1001, 10000001L));
        // its head names the anchor
        TextView name = chat.rootView.findViewById(R.id.tv_anchor_name);
        assertTrue(name.isShown());
        assertEquals("主播阿唱", name.getText().toString());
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
        // the anchor is live: the room's title shows, not the offline line
        assertTrue(voice.cv_title.isShown());
        assertEquals(View.GONE, voice.offlineTV.getVisibility());
        // its seeded topic, readable on the room behind it
        assertEquals("今晚只唱老歌", voice.tv_title.getText().toString());
        assertReads(voice.tv_title);
        // the anchor's seat: the page's picture, on the screen
        View seat = userPage.findViewById(R.id.user_icon);
        int[] at = new int[2];
        seat.getLocationInWindow(at);
        assertTrue(seat.isShown() && at[1] + seat.getHeight() <= seat.getRootView().getHeight());
        // its anchor sets a new topic as the anchor's app does (a type-18 room's app names no rid):
        // the room hears it (210) and the title shows it
        String anchor = new org.json.JSONObject(MBLiveRoomTest.read("/stub/login?uid=10000131")).getJSONObject("data").getString("token");
        LiveTestSupport.control("/live/roomlive/setRoomAudoData?bgImg=&topicContent="
                + java.net.URLEncoder.encode("点歌请留言", "UTF-8") + "&token=" + anchor);
        waitUntil(() -> "点歌请留言".equals(voice.tv_title.getText().toString()));
        assertEquals(1, pager.getCount()); // still its one seat
        // a line and a gift to the anchor go through
        assertEquals("主播阿唱", sayAndGive(chat, "晚上好").send_object_name.getText().toString());
        // its anchor goes off (212 type 5): 主播不在线 shows where the title was, and reads
        LiveTestSupport.control("/stub/closeVoiceRoom?rid=600029");
        waitUntil(() -> voice.offlineTV.isShown() && !voice.cv_title.isShown());
        assertEquals("主播不在线", ((TextView) voice.offlineTV).getText().toString());
        assertReads((TextView) voice.offlineTV);
    }
}
