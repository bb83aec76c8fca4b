package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.fenlato.widget.media.IjkVideoView;
import com.google.gson.JsonArray;
import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.FullScreenGiftManager;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.MoreMicManager;
import com.ixvavel.sixninexiu.fragment.ChatFragment;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomListFragment;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.view.TextViewRunway;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The deluxe room, opened the ways the app opens it, on the live stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeluxeRoomTest {

    static final String STREAM = "rtmp://live-rtmp.streams.example.com:1935/live/700001_";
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
        waitUntil(() -> "rtmp://live-rtmp.streams.example.com:1935/live/700002_10000204".equals(playing(room.fl_videoplay)));
    }

    static boolean hasText(List<ChatMessage> lines, String text) {
        return count(lines, text) > 0;
    }

    /** How many lines of the list say text. */
    static int count(List<ChatMessage> lines, String text) {
        int count = 0;
        for (ChatMessage line : new ArrayList<>(lines)) {
            count += text.equals(line.getContent()) ? 1 : 0;
        }
        return count;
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
        // a public line shows at once (above wealth level 10 there is no wait between lines), and once:
        // the server's copy (3) is the one shown, not also the local one
        chat.chat_viewpager.setCurrentItem(0);
        say(chat, "大家好");
        waitUntil(() -> hasLine(chat.publicChatMsg, 3, 10000002L));
        assertEquals(1, count(chat.publicChatMsg, "大家好"));
        control("/stub/push?rid=700001&msgid=3&uid=10000001&body=" + URLEncoder.encode(
                "{\"srcuid\":10000001,\"srcnickname\":\"小鱼\",\"content\":\"晚上好\",\"dstuid\":0}", "UTF-8"));
        waitUntil(() -> hasText(chat.publicChatMsg, "晚上好"));
        assertEquals(1, count(chat.publicChatMsg, "晚上好"));
    }

    @Test
    public void privateChatNeedsWealthLevelFive() throws Exception {
        // 老周 (10000003) is at wealth level 1 and spends nothing in these tests
        LiveTestSupport.initSdk();
        Accounts.login("13800000003", "abc123");
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        ChatFragment chat = room.chatFragment;
        chat.chat_viewpager.setCurrentItem(1);
        say(chat, "你好主播");
        assertEquals("五富以下不能私聊", ShadowToast.getTextOfLatestToast());
        assertEquals("你好主播", ((EditText) chat.getView().findViewById(R.id.live_chat_input)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGiftIsPaidFromTheBalanceOrOpensRecharge() throws Exception {
        DeluxeRooms.login();
        DeluxeRooms.emptyBalance();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> room.mGiftManager != null);
        room.chatFragment.getView().findViewById(R.id.live_chat_gift).performClick();
        LiveGiftManager gifts = room.mGiftManager;
        waitUntil(() -> gifts.childViewpager != null && gifts.childViewpager.size() == 6);
        GridView hot = (GridView) ((ViewPager) gifts.parentView.get(0).findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals("棒棒糖", ((GiftInfo) hot.getAdapter().getItem(1)).getName());
        waitUntil(() -> hot.getChildCount() == 8);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        // the names and prices read on a normal cell and the chosen one (the mobile rooms' cell pictures)
        for (int i = 0; i < 2; i++) {
            assertReads(hot.getChildAt(i).findViewById(R.id.gift_name), hot.getChildAt(i).findViewById(R.id.gift_price));
        }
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
        // and shows it in its first gift slot: who gave what, the gift and its count
        com.ixvavel.sixninexiu.common.util.MBLiveGiftViewManager shown = room.mbLiveShowGiftManager;
        waitUntil(() -> MyThingsTest.seen(shown.tv_gift_count_one));
        assertEquals("小鱼 送 棒棒糖", shown.tv_showgift_info_one.getText().toString());
        assertEquals("X1", shown.tv_gift_count_one.getText().toString());
        assertTrue(MyThingsTest.seen(shown.senduser_icon_one) && MyThingsTest.seen(shown.tv_showgift_info_one)
                && MyThingsTest.seen(shown.iv_showgift_icon_one));
        // a 跑车 (10000) with the panel's 跑道 on runs in every room's marquee (message 25); to 老周,
        // off the room's PK count
        control("/stub/credit?uid=10000001&amount=10000");
        room.addToSendGiftData(new UserBase(10000003L, "老周"));
        GridView luxury = (GridView) ((ViewPager) gifts.parentView.get(1).findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals("跑车", ((GiftInfo) luxury.getAdapter().getItem(0)).getName());
        waitUntil(() -> luxury.getChildCount() > 0);
        luxury.performItemClick(luxury.getChildAt(0), 0, 0);
        gifts.giftGiveing_button.performClick();
        waitUntil(() -> marquee(room.runwayTextView).contains("小鱼 送给 老周 礼物1  个跑车"));
    }

    /** The lines in the marquee's row (after the spacer that startRoll puts first). */
    static List<String> marquee(TextViewRunway runway) {
        List<String> lines = new ArrayList<>();
        LinearLayout row = (LinearLayout) runway.getChildAt(0);
        for (int i = 1; i < row.getChildCount(); i++) {
            lines.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /** The names a panel's list shows (rows built by its adapter). */
    static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMicPanelListsTheAnchorsAndCardsAndAPkGiftOpensTheRank() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> room.moreMicManager != null);
        room.chatFragment.publiciv_tab_type.performClick();
        MoreMicManager mics = room.moreMicManager;
        // both tab titles read, the chosen one (white) on the strip's mark, before and after a switch
        assertReads(mics.micCARD_button01, mics.micCARD_button02);
        assertEquals(Arrays.asList("豪华主播安琪", "豪华主播夏夏", "豪华主播朵拉"), names(mics.micListView, R.id.anthor_nick_name));
        mics.moremicpager.setCurrentItem(1);
        waitUntil(() -> mics.CARDListView.getAdapter() != null);
        assertEquals(Arrays.asList("豪华主播安琪", "豪华主播夏夏", "豪华主播朵拉"), names(mics.CARDListView, R.id.card_name));
        assertReads(mics.micCARD_button01, mics.micCARD_button02);
        room.finish();

        // a PK gift to the anchor on mic 1 starts the grand PK: the chat's room button shows its rank
        control("/stub/credit?uid=10000001&amount=10000");
        give(DeluxeRooms.ROOM, 10000202, 2000003);
        DeluxeRoomLiveFragment again = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> again.pkmanager != null);
        again.chatFragment.publiciv_tab_type.performClick();
        ListView rank = again.pkmanager.rankListView;
        assertEquals("豪华主播夏夏", names(rank, R.id.tv_rank_name).get(0));
        assertEquals("10000", ((TextView) rank.getAdapter().getView(0, null, rank).findViewById(R.id.tv_value)).getText().toString());
        assertReads(again.pkmanager.rank_button, again.pkmanager.pkgift_button);
        again.pkmanager.pkgift_button.performClick();
        assertReads(again.pkmanager.rank_button, again.pkmanager.pkgift_button);
    }

    /** Gives a gift in a deluxe room as the gift panel does, paid from the balance. */
    static void give(String rid, long to, int gid) throws Exception {
        Accounts.call("/gift/sendGift?token=" + NsApp.mUserBase.getToken() + "&rid=" + rid + "&dstuid=" + to + "&gid=" + gid + "&count=1&isstock=2");
    }

    /** Opens a room and its PK panel from the chat's rank button. */
    static com.ixvavel.sixninexiu.common.util.DeluxePkManager pkPanel(String rid) throws Exception {
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(rid));
        waitUntil(() -> room.pkmanager != null);
        room.chatFragment.publiciv_tab_type.performClick();
        return room.pkmanager;
    }

    @Test
    public void aFamilyPkRanksTheFamiliesAndALimitedPkItsAnchors() throws Exception {
        DeluxeRooms.login();
        control("/stub/credit?uid=10000001&amount=20100");
        // 露露's room holds the families' PK: 星光 counts 跑车 to its anchors, 月影 棒棒糖
        give("700002", 10000201, 2000003);
        give("700002", 10000202, 2000002);
        com.ixvavel.sixninexiu.common.util.DeluxePkManager pk = pkPanel("700002");
        assertEquals(Arrays.asList("星光家族", "月影家族", "虚位以待"), names(pk.rankListView, R.id.tv_rank_name));
        assertEquals("100", ((TextView) pk.rankListView.getAdapter().getView(1, null, pk.rankListView).findViewById(R.id.tv_value)).getText().toString());
        // the gift page shows a cell a family; a cell lists that family's anchors with its badge
        pk.pkpager.setCurrentItem(1);
        assertEquals(2, pk.pkgiftGridview.getAdapter().getCount());
        waitUntil(() -> pk.pkgiftGridview.getChildCount() == 2);
        View cell = pk.pkgiftGridview.getChildAt(1);
        assertEquals("月影", ((TextView) cell.findViewById(R.id.family_name)).getText().toString());
        assertTrue(MyThingsTest.seen(cell.findViewById(R.id.family_gift_icon)) && MyThingsTest.seen(cell.findViewById(R.id.family_name)));
        pk.pkgiftGridview.performItemClick(cell, 1, 0);
        waitUntil(() -> pk.pkgiftListView.getVisibility() == View.VISIBLE && pk.pkgiftListView.getAdapter() != null);
        assertEquals(Arrays.asList("豪华主播夏夏", "豪华主播朵拉"), names(pk.pkgiftListView, R.id.tv_rank_name));
        assertEquals("月影", ((TextView) pk.pkgiftListView.getAdapter().getView(0, null, pk.pkgiftListView).findViewById(R.id.tv_anchor_family)).getText().toString());

        // 朵拉's room holds a PK limited to two of its three mic anchors: the rank and the gift page list them
        give("700003", 10000202, 2000003);
        com.ixvavel.sixninexiu.common.util.DeluxePkManager limited = pkPanel("700003");
        assertEquals(Arrays.asList("豪华主播夏夏", "豪华主播朵拉", "虚位以待"), names(limited.rankListView, R.id.tv_rank_name));
        assertEquals(Arrays.asList("豪华主播朵拉", "豪华主播夏夏"), names(limited.pkgiftListView, R.id.tv_rank_name));
        // each row of the gift page shows its gift button; a tap aims the gift panel at that anchor
        limited.pkpager.setCurrentItem(1);
        waitUntil(() -> limited.pkgiftListView.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View up = limited.pkgiftListView.getChildAt(i).findViewById(R.id.iv_gift_up);
            assertTrue(up.isShown() && up.getWidth() > 0);
        }
        limited.pkgiftListView.getChildAt(1).findViewById(R.id.iv_gift_up).performClick();
        LiveGiftManager gifts = limited.fragment.getLiveGiftManager();
        assertTrue(gifts.popupWindow.isShowing() && !limited.popupWindow.isShowing());
        assertEquals("豪华主播夏夏", gifts.mGiftSendNickname.getText().toString());
    }

    /** Taps a sofa and confirms the count its dialog suggests; waits for the server's answer. */
    static void takeSofa(LiveOccupySeatManager seats) throws Exception {
        ShadowToast.reset();
        seats.occupy1.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("1", ((EditText) ask.findViewById(R.id.eidt)).getText().toString());
        ask.findViewById(R.id.confirm).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() != ask);
    }

    @Test
    public void aSofaIsBoughtFromTheBalanceOrOpensRecharge() throws Exception {
        DeluxeRooms.login();
        DeluxeRooms.emptyBalance();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        LiveOccupySeatManager seats = room.mOccupySeatManager;
        waitUntil(() -> seats.occupy1 != null);
        takeSofa(seats);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_close) != null);
        ShadowDialog.getLatestDialog().dismiss();

        control("/stub/credit?uid=10000001&amount=1000");
        takeSofa(seats);
        assertEquals("抢座成功", ShadowToast.getTextOfLatestToast());
        // the room hears of it: the sofa shows its new holder
        waitUntil(() -> "小鱼".equals(seats.textView1.getText().toString()));
        assertEquals(2, seats.count1);
        assertEquals(900, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
    }

    @Test
    public void theCarSpaceShowsTheCarsOfThoseWhoEnter() throws Exception {
        DeluxeRooms.login();
        control("/stub/credit?uid=10000001&amount=500");
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        LiveOccupySeatManager seats = room.mOccupySeatManager;
        // the user's own enter message brings the balance credited after the login; the room's cars came
        long money = Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong();
        waitUntil(() -> NsApp.mUserBase.getMoney() == money && seats.carAdapter != null);
        seats.car_space_button.performClick();
        // 阿星 enters driving a car (the chat server's enter message): his car is added as the room hears of
        // it; the last cell chooses a car
        control("/stub/push?rid=" + DeluxeRooms.ROOM + "&msgid=1001&uid=10000002&body=" + URLEncoder.encode(
                "{\"uid\":10000002,\"nickname\":\"阿星\",\"carId\":1,\"carName\":\"座驾1\"}", "UTF-8"));
        waitUntil(() -> !seats.carList.isEmpty());
        List<String> owners = new ArrayList<>();
        for (int i = 0; i < seats.carAdapter.getCount(); i++) {
            owners.add(((TextView) seats.carAdapter.getView(i, null, seats.car_listview).findViewById(R.id.car_owner_name)).getText().toString());
        }
        assertEquals(Arrays.asList("阿星", "我要选车"), owners);
    }

    @Test
    public void theFullScreenPickerGivesToTheChosenUser() throws Exception {
        DeluxeRooms.login();
        DeluxeRooms.emptyBalance();
        control("/stub/credit?uid=10000001&amount=1000");
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> room.fullScreenManager != null);
        room.fullgift.performClick();
        FullScreenGiftManager picker = room.fullScreenManager;
        waitUntil(() -> picker.views != null && !picker.views.isEmpty());
        LinearLayout hot = picker.views.get(0).findViewById(R.id.container);
        assertEquals("100九币", ((TextView) hot.getChildAt(1).findViewById(R.id.gift_price)).getText().toString());
        // with nobody chosen the gift stays; the user card's gift button chooses the receiver
        hot.getChildAt(1).performClick();
        hot.getChildAt(1).performClick();
        waitUntil(() -> "请选择一个送礼对象".equals(ShadowToast.getTextOfLatestToast()));
        room.addToSendGiftData(new UserBase(10000203L, "豪华主播朵拉"));
        room.fullgift.performClick();
        hot.getChildAt(1).performClick();
        hot.getChildAt(1).performClick();
        waitUntil(() -> NsApp.mUserBase.getMoney() == 900);
        waitUntil(() -> hasLine(room.chatFragment.publicChatMsg, 8, 10000001L));
    }

    /** A tap as the finger makes it (the more-grid's entries take touches, not clicks). */
    static void touch(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMoreGridOpensTheLuxuryListAndTheAudiencePageListsTheRoom() throws Exception {
        DeluxeRooms.login();
        control("/stub/credit?uid=10000001&amount=10");
        give(DeluxeRooms.ROOM, 10000201, 2000001);
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        // the audience page: the room's anchors, its viewer and this user
        room.tab_02.performClick();
        waitUntil(() -> room.liveFansListFragment.audienceListView.getAdapter() != null);
        waitUntil(() -> names(room.liveFansListFragment.audienceListView, R.id.user_nick_name)
                .containsAll(Arrays.asList("豪华主播安琪", "老周", "小鱼")));
        // its three tab titles read before and after a switch (a tap on the video first folds the seat
        // panel, which lies over the top of the page)
        room.view_click.performClick();
        com.ixvavel.sixninexiu.fragment.LiveFansListFragment fans = room.liveFansListFragment;
        assertReads(fans.deluxeroom_button01, fans.deluxeroom_button02, fans.deluxeroom_button03);
        fans.deluxeroom_button03.performClick();
        assertReads(fans.deluxeroom_button01, fans.deluxeroom_button02, fans.deluxeroom_button03);

        // the more page; its 豪华榜 entry opens the room's star and rich lists
        room.tab_03.performClick();
        GridView grid = room.liveMoreFragment.mMoreGridView;
        waitUntil(() -> grid.getChildCount() == 8);
        assertEquals("豪华榜", ((TextView) grid.getChildAt(3).findViewById(R.id.more_text)).getText().toString());
        touch(grid.getChildAt(3).findViewById(R.id.more_item));
        waitUntil(() -> room.listofStarRichManager != null && room.listofStarRichManager.starListView.getAdapter() != null);
        assertTrue(names(room.listofStarRichManager.starListView, R.id.nick_name).contains("豪华主播安琪"));
        assertReads(room.listofStarRichManager.button01, room.listofStarRichManager.button02);
        room.listofStarRichManager.starRichpager.setCurrentItem(1);
        waitUntil(() -> room.listofStarRichManager.richListView.getAdapter() != null);
        assertEquals(Arrays.asList("小鱼"), names(room.listofStarRichManager.richListView, R.id.nick_name));
        assertReads(room.listofStarRichManager.button01, room.listofStarRichManager.button02);

        // 充值 asks the host to pay, 商城 and 客服中心 open their pages, 举报拉黑 the report and blacklist sheet
        List<String> payCalls = new ArrayList<>();
        com.ixvavel.sixninexiu.sdk.NsLive.addPayListener(() -> payCalls.add("pay"));
        moreTile(room, 0);
        assertEquals(1, payCalls.size());
        moreTile(room, 1);
        assertEquals(com.ixvavel.sixninexiu.fragment.ShopFragment.class, shadowOf(room.getActivity()).getNextStartedActivity().getSerializableExtra("CLASSFRAMENT"));
        moreTile(room, 6);
        assertEquals(ServiceCenterActivity.class.getName(), shadowOf(room.getActivity()).getNextStartedActivity().getComponent().getClassName());
        moreTile(room, 7);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("举报", ((TextView) sheet.findViewById(R.id.tv_report)).getText().toString());
        assertEquals("拉黑", ((TextView) sheet.findViewById(R.id.tv_pushto_backlist)).getText().toString());
        // 举报 reports this room: the report reaches the server with the room's id
        sheet.findViewById(R.id.tv_report).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, shadowOf(room.getActivity()).getNextStartedActivity()).setup().get();
        ((EditText) report.findViewById(R.id.et_contactway)).setText("10001");
        report.findViewById(R.id.ll_selector_1).performClick();
        ((EditText) report.findViewById(R.id.et_report_content)).setText("直播内容违规");
        ReportActivityTest.attachScreenshot(report);
        ReportActivityTest.submit(report);
        waitUntil(report::isFinishing);
        JsonArray reports = Accounts.call("/stub/reports").getAsJsonArray("data");
        assertEquals(DeluxeRooms.ROOM, reports.get(reports.size() - 1).getAsJsonObject().get("rid").getAsString());
    }

    @Test
    public void theAnchorListOpensAnAnchorsMenuForAGiftOrAPublicLine() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> room.mGiftManager != null);
        // the audience page's second tab lists the room's other anchors, a row each, on the screen
        room.tab_02.performClick();
        com.ixvavel.sixninexiu.fragment.LiveFansListFragment audience = room.liveFansListFragment;
        waitUntil(() -> audience.audienceListView.getAdapter() != null);
        audience.deluxeroom_button02.performClick();
        // the pagers' scrolls to these tabs end in a frame drawn once they have run their time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View screen = room.getView().getRootView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        ListView anchors = audience.nobleListView;
        waitUntil(() -> anchors.getChildCount() == 3 && MyThingsTest.seen(anchors.getChildAt(2))
                && MBLiveRoomTest.beside(anchors.getChildAt(2).findViewById(R.id.iv_header), anchors.getChildAt(2).findViewById(R.id.anthor_nick_name)));
        assertEquals(Arrays.asList("豪华主播安琪", "豪华主播夏夏", "豪华主播朵拉"), names(anchors, R.id.anthor_nick_name));
        // a tap on a row opens its menu; its gift button opens the gift panel aimed at that anchor
        anchors.performItemClick(anchors.getChildAt(1), 1, 1);
        waitUntil(() -> MyThingsTest.seen(anchors.getChildAt(1).findViewById(R.id.view_send_gift)));
        anchors.getChildAt(1).findViewById(R.id.view_send_gift).performClick();
        waitUntil(() -> room.mGiftManager.popupWindow != null && room.mGiftManager.popupWindow.isShowing());
        assertEquals(10000202L, room.mGiftManager.giftObject.getUid());
        assertEquals("豪华主播夏夏", room.mGiftManager.mGiftSendNickname.getText().toString());
        room.mGiftManager.popupWindow.dismiss();
        // its chat button addresses the public chat to that anchor and turns to the chat page
        waitUntil(() -> MyThingsTest.seen(anchors.getChildAt(1).findViewById(R.id.view_chat)));
        anchors.getChildAt(1).findViewById(R.id.view_chat).performClick();
        assertEquals(10000202L, room.getTalkUtil().getPublicChatObject().getUid());
        assertEquals(0, room.viewPager.getCurrentItem());
    }

    /** Opens the more page and taps its tile at index (the panel a tile opens is a popup or a page). */
    static void moreTile(DeluxeRoomLiveFragment room, int index) throws Exception {
        room.tab_03.performClick();
        GridView grid = room.liveMoreFragment.mMoreGridView;
        waitUntil(() -> grid.getChildCount() == 8);
        touch(grid.getChildAt(index).findViewById(R.id.more_item));
    }

    /** Taps a button and waits for the server's answer (a toast). */
    static void submit(View button) throws Exception {
        ShadowToast.reset();
        button.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void theMoreGridChangesTheNickname() throws Exception {
        // 主播小美 (10000101), whom no other test here names
        DeluxeRooms.login("reader-openid-101", "reader-access-101");
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        moreTile(room, 2);
        View panel = room.liveMoreFragment.mEditManager.popupWindow.getContentView();
        EditText name = panel.findViewById(R.id.live_nick_name);
        assertEquals("主播小美", name.getText().toString());
        name.setText(" ");
        submit(panel.findViewById(R.id.bt_edit_nick_name));
        assertEquals("用户昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("小美改了名");
        submit(panel.findViewById(R.id.bt_edit_nick_name));
        assertEquals("更新成功，请重新进房查看新昵称", ShadowToast.getTextOfLatestToast());
        assertEquals("小美改了名", Accounts.userInfo(NsApp.mUserBase.getToken()).get("nickname").getAsString());
        panel.findViewById(R.id.view_close_btn).performClick();
        assertFalse(room.liveMoreFragment.mEditManager.popupWindow.isShowing());
        // shown again, the panel holds the new name
        moreTile(room, 2);
        assertEquals("小美改了名", name.getText().toString());
    }

    @Test
    public void theMoreGridSendsABroadcastAndADanmuFromTheBalance() throws Exception {
        DeluxeRooms.login();
        DeluxeRooms.emptyBalance();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        moreTile(room, 4);
        View panel = room.liveMoreFragment.mBroadCastManager.popupWindow.getContentView();
        assertEquals("发布广播(价格5000九币)", ((TextView) panel.findViewById(R.id.title)).getText().toString());
        EditText text = panel.findViewById(R.id.editcontent);
        submit(panel.findViewById(R.id.submit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // nothing in the balance: the purchase window opens
        text.setText("今晚八点见");
        panel.findViewById(R.id.submit).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_close) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // with 6000: the broadcast is sent, the panel closes and the room's message 12 brings the balance
        control("/stub/credit?uid=10000001&amount=6000");
        text.setText("今晚八点见");
        panel.findViewById(R.id.submit).performClick();
        waitUntil(() -> NsApp.mUserBase.getMoney() == 1000 && !room.liveMoreFragment.mBroadCastManager.popupWindow.isShowing());
        // the danmu: its message 13 flies the text over the player (a line the room adds there; the
        // frames it scrolls by move the test's clock on, so it may be gone again within one idle)
        moreTile(room, 5);
        assertEquals("发布飞屏(价格1000九币)", ((TextView) panel.findViewById(R.id.title)).getText().toString());
        List<String> flown = new ArrayList<>();
        room.surfaceView.setOnHierarchyChangeListener(new android.view.ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child instanceof TextView ? ((TextView) child).getText().toString() : "");
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        text.setText("主播好");
        panel.findViewById(R.id.submit).performClick();
        waitUntil(() -> flown.contains("小鱼:主播好"));
        assertEquals(0, NsApp.mUserBase.getMoney());
    }

    @Test
    public void afterALoginTheChatJoinsAgainAsTheNewUser() throws Exception {
        DeluxeRooms.login();
        DeluxeRoomLiveFragment room = DeluxeRooms.open(DeluxeRooms.roomIntent(DeluxeRooms.ROOM));
        waitUntil(() -> hasLine(room.chatFragment.publicChatMsg, 1001, 10000001L));
        // the login screen hands back 20 once 阿星 has logged in; the room enters again as 阿星
        DeluxeRooms.login("reader-openid-2", "reader-access-2");
        ((LiveRoomActivity) room.getActivity()).onActivityResult(0, 20, new Intent());
        waitUntil(() -> hasLine(room.chatFragment.publicChatMsg, 1001, 10000002L));
    }
}
