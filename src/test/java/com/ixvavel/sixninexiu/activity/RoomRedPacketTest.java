package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.hasLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.login.Accounts;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.ServerProcess;

/** A room's red packet: it appears, counts down, opens, and a grab adds its share to the balance. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomRedPacketTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aPacketIsGrabbedOnceItOpens() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600005").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        long opens = System.currentTimeMillis() + 2000;
        control("/stub/redbag?rid=600005&total=1000&count=2&downtime=2");
        waitUntil(() -> chat.redPacketManager != null);
        LiveRedPacketManager packet = chat.redPacketManager;
        // shut while it counts down
        assertEquals(View.VISIBLE, chat.fl_redpacket.getVisibility());
        assertEquals("2s", packet.tv_redpacket_downtime.getText().toString());
        assertEquals("2", packet.tv_redpacket_count.getText().toString());
        assertFalse(packet.iv_redpacket.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", packet.tv_redpacket_downtime.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(packet.iv_redpacket.isClickable());
        // open: a grab wins half of it, paid into the balance at once
        Thread.sleep(Math.max(0, opens - System.currentTimeMillis()));
        Dialog before = ShadowDialog.getLatestDialog();
        tap(packet.iv_redpacket);
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        Dialog won = ShadowDialog.getLatestDialog();
        assertEquals("恭喜您", text(won, R.id.tv_rob_redPacket_title));
        assertEquals("恭喜您获得\n500九点", text(won, R.id.tv_rob_redPacket_content));
        assertEquals("已发放到账户", text(won, R.id.ll_btn_type));
        assertEquals(500, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
        assertEquals(View.GONE, chat.fl_redpacket.getVisibility());
        tap(won.findViewById(R.id.ll_btn_type_bg));
        assertFalse(won.isShowing());
    }
}
