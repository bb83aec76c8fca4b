package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.fenlato.widget.media.IjkVideoView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.fragment.ChatFragment;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomListFragment;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The deluxe room, opened the ways the app opens it, on the live stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeluxeRoomTest {

    static final String STREAM = "rtmp://live-rtmp.qn.streams.example/live/700001_";
    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static String playing(IjkVideoView player) {
        return player.isPlaying() ? player.getIMediaPlayer().getDataSource() : null;
    }

    static List<Long> uids(List<? extends UserBase> users) {
        List<Long> uids = new ArrayList<>();
        for (UserBase user : users) {
            uids.add(user.getUid());
        }
        return uids;
    }

    static boolean hasLine(List<ChatMessage> lines, int msgId, long uid) {
        for (ChatMessage line : lines) {
            if (line.getMsgId() == msgId && line.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensFromTheDeluxeListWithItsPlayersChatAndAudience() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomListActivity listActivity = Robolectric.buildActivity(DeluxeRoomListActivity.class).setup().get();
        DeluxeRoomListFragment list = (DeluxeRoomListFragment) listActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> list.deluxeRoomAdapter != null && list.listView.getChildCount() > 1);
        assertEquals("豪华主播安琪", ((TextView) list.listView.getChildAt(1).findViewById(R.id.item_left)
                .findViewById(R.id.tv_deluxeroom_name)).getText().toString());
        list.listView.getChildAt(1).findViewById(R.id.item_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitUntil(() -> shadowOf(listActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(listActivity).getNextStartedActivity();

        DeluxeRoomLiveFragment room = DeluxeRooms.open(intent);
        // the main player plays the anchor on mic 0; the chat socket joined and the audience came
        waitUntil(() -> (STREAM + "10000201").equals(playing(room.fl_videoplay)));
        assertEquals("豪华主播安琪", room.anchorName.getText().toString());
        waitUntil(() -> hasLine(room.chatFragment.publicChatMsg, 1001, 10000001L));
        waitUntil(() -> uids(room.liveFansListFragment.audiences).containsAll(Arrays.asList(10000201L, 10000202L, 10000203L, 10000003L, 10000001L)));
        // the mic button shows all three anchors, each on its player
        room.ns_live_mic_btn.performClick();
        waitUntil(() -> (STREAM + "10000202").equals(playing(room.mPlayerViewLeft))
                && (STREAM + "10000203").equals(playing(room.mPlayerViewRight)));
        // leaving stops the players and the chat
        room.back_btn.performClick();
        assertTrue(room.getActivity().isFinishing());
    }

    /** Types a password on the password screen and taps enter; the server's answer is awaited. */
    static void enter(EnterRoomInputPwdActivity screen, String password) throws Exception {
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_input_pwd)).setText(password);
        screen.findViewById(R.id.enter_room_button).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void aPasswordRoomOpensOnlyWithItsPassword() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomListActivity listActivity = Robolectric.buildActivity(DeluxeRoomListActivity.class).setup().get();
        DeluxeRoomListFragment list = (DeluxeRoomListFragment) listActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> list.deluxeRoomAdapter != null && list.listView.getChildCount() > 1);
        list.listView.getChildAt(1).findViewById(R.id.item_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        waitUntil(() -> shadowOf(listActivity).peekNextStartedActivity() != null);
        Intent ask = shadowOf(listActivity).getNextStartedActivity();
        assertEquals(EnterRoomInputPwdActivity.class.getName(), ask.getComponent().getClassName());
        EnterRoomInputPwdActivity screen = Robolectric.buildActivity(EnterRoomInputPwdActivity.class, ask).setup().get();

        enter(screen, "1234");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        enter(screen, "12");
        assertEquals("密码格式有误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        enter(screen, "8888");
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.isFinishing());
        DeluxeRoomLiveFragment room = DeluxeRooms.open(intent);
        waitUntil(() -> "rtmp://live-rtmp.qn.streams.example/live/700002_10000204".equals(playing(room.fl_videoplay)));
    }

    static boolean hasText(List<ChatMessage> lines, String text) {
        for (ChatMessage line : lines) {
            if (text.equals(line.getContent())) {
                return true;
            }
        }
        return false;
    }

    /** Sends what is typed in the chat input of the page shown (public or private). */
    static void say(ChatFragment chat, String text) {
        ShadowToast.reset();
        ((EditText) chat.getView().findViewById(R.id.live_chat_input)).setText(text);
        chat.getView().findViewById(R.id.live_chat_send).performClick();
    }

    @Test
    public void publicAndPrivateChatGoThroughTheSocket() throws Exception {
        DeluxeRooms.login("reader-openid-2", "reader-access-2");
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        ChatFragment chat = room.chatFragment;
        waitUntil(() -> hasLine(chat.publicChatMsg, 1001, 10000002L));
        // the private page talks to the anchor; the server hands the line back to its sender
        chat.chat_viewpager.setCurrentItem(1);
        say(chat, "你好主播");
        waitUntil(() -> hasText(chat.privateChatMsg, "你好主播"));
        // a public line shows at once (above wealth level 10 there is no wait between lines)
        chat.chat_viewpager.setCurrentItem(0);
        say(chat, "大家好");
        waitUntil(() -> hasText(chat.publicChatMsg, "大家好"));
        control("/stub/push?rid=700001&msgid=3&uid=10000001&body=" + URLEncoder.encode(
                "{\"srcuid\":10000001,\"srcnickname\":\"小鱼\",\"content\":\"晚上好\",\"dstuid\":0}", "UTF-8"));
        waitUntil(() -> hasText(chat.publicChatMsg, "晚上好"));
    }

    @Test
    public void privateChatNeedsWealthLevelFive() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        ChatFragment chat = room.chatFragment;
        chat.chat_viewpager.setCurrentItem(1);
        say(chat, "你好主播");
        assertEquals("五富以下不能私聊", ShadowToast.getTextOfLatestToast());
        assertEquals("你好主播", ((EditText) chat.getView().findViewById(R.id.live_chat_input)).getText().toString());
    }

    @Test
    public void aGiftIsPaidFromTheBalanceOrOpensRecharge() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> room.mGiftManager != null);
        room.chatFragment.getView().findViewById(R.id.live_chat_gift).performClick();
        LiveGiftManager gifts = room.mGiftManager;
        waitUntil(() -> gifts.childViewpager != null && gifts.childViewpager.size() == 6);
        GridView hot = (GridView) ((ViewPager) gifts.parentView.get(0).findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals("棒棒糖", ((GiftInfo) hot.getAdapter().getItem(1)).getName());
        waitUntil(() -> hot.getChildCount() == 8);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        // the anchor on mic 0 is chosen as who receives it
        gifts.popupWindow.getContentView().findViewById(R.id.send_name_layout).performClick();
        ListView to = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.chat_list);
        assertEquals("豪华主播安琪", to.getAdapter().getItem(0));
        to.performItemClick(to.getAdapter().getView(0, null, to), 0, 0);
        // nothing in the balance: the server refuses and recharge is offered
        gifts.giftGiveing_button.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        control("/stub/credit?uid=10000001&amount=1000");
        gifts.giftGiveing_button.performClick();
        waitUntil(() -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(900, NsApp.mUserBase.getMoney());
        // the room hears of the gift through the socket
        waitUntil(() -> hasLine(room.chatFragment.publicChatMsg, 8, 10000001L));
    }
}
