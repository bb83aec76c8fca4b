package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.hasLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.ServerProcess;

/** A rich member's entrance and the platform's headlines, one after another. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomEffectsTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static void push(int msgid, long uid, String body) throws Exception {
        control("/stub/push?rid=600001&msgid=" + msgid + "&uid=" + uid + "&body=" + URLEncoder.encode(body, "UTF-8"));
    }

    static String headline(String sender) {
        return "{\"type\":\"1\",\"roomheader\":1,\"rid\":\"600002\",\"nickname\":\"" + sender
                + "\",\"dstusername\":\"主播小美\",\"giftName\":\"跑车\",\"gid\":12,\"giftCount\":1}";
    }

    @Test
    public void richEntranceAndHeadlinesInTurn() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // a member of wealth level 12 comes in (as the chat server announces a joiner): the room plays its entrance
        EnterRoomEffectManager entrance = chat.mEnterRoomEffectManager;
        push(1001, 10000002, "{\"uid\":10000002,\"nickname\":\"阿星\",\"wealthlevel\":12,\"roomcount\":3}");
        waitUntil(() -> "阿星 进入了直播间".equals(entrance.mEnterContentTv.getText().toString()));
        assertEquals("12富", entrance.mLevelTv.getText().toString());
        assertTrue(entrance.mNormalAnmSet != null && entrance.mMaxLevelAnmSet == null);
        // the headlines show one after another
        HeadlineManager headlines = chat.mHeadlineManager;
        push(25, 10000002, headline("阿星"));
        waitUntil(() -> "阿星 送给 主播小美 礼物1  个跑车".equals(headlines.headLineTv.getText().toString()));
        push(25, 10000003, headline("小鱼"));
        waitUntil(() -> "小鱼 送给 主播小美 礼物1  个跑车".equals(headlines.headLineTv.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8500));
        assertEquals(0, headlines.msgQue.size());
        assertEquals(View.GONE, headlines.headLineTv.getVisibility());
    }

    @Test
    public void entrancesQueuedBehindOneWithoutAnEffectStillPlay() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        EnterRoomEffectManager entrance = chat.mEnterRoomEffectManager;
        // three members come in together: levels 12, 5 (no effect of its own) and 12
        push(1001, 10000002, "{\"uid\":10000002,\"nickname\":\"阿星\",\"wealthlevel\":12,\"roomcount\":3}");
        push(1001, 10000003, "{\"uid\":10000003,\"nickname\":\"小鱼\",\"wealthlevel\":5,\"roomcount\":4}");
        push(1001, 10000004, "{\"uid\":10000004,\"nickname\":\"阿月\",\"wealthlevel\":12,\"roomcount\":5}");
        waitUntil(() -> "阿月 进入了直播间".equals(entrance.mEnterContentTv.getText().toString()));
        assertEquals(0, entrance.msgQue.size());
    }
}
