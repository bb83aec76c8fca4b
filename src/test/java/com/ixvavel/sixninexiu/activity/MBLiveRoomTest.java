package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.Utils;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.AudienceFragment;
import com.ixvavel.sixninexiu.fragment.GuardListFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFansFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveSpeciaListslFragment;
import com.ixvavel.sixninexiu.fragment.NewPlayListFragment;
import com.ixvavel.sixninexiu.fragment.NewSongListFragment;
import com.ixvavel.sixninexiu.fragment.SongsFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ixvavel.sixninexiu.LiveTestSupport;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.ServerProcess;

/** The mobile room opened as the hall opens it, on the live stand-in server. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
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

    /** Leaves the chat as leaving the room does: its keep-alive timer would outlive the test and this server. */
    @After
    public void leaveChat() throws Exception {
        // a card's last request (its user info) may still wait for a worker: let it start, then answer
        // while this test's user stands
        Thread.sleep(300);
        LiveTestSupport.finishRequests();
        ClientManager.getInstance().exit();
    }

    static ActivityController<MBLiveRoomActivity> openRoom(String rid) throws Exception {
        return openRoom(rid, 2);
    }

    static ActivityController<MBLiveRoomActivity> openRoom(String rid, int roomType) throws Exception {
        Application app = initSdk();
        NsApp.mUserBase = null;
        // the taps' debounce keeps the last tap's time, and each test's clock starts again
        Utils.lastClickTime = Long.MIN_VALUE / 2;
        Utils.lastLongClickTime = Long.MIN_VALUE / 2;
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
        anchor.setRoomType(roomType);
        anchor.setIsplay(1);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openLiveRoom(hall, anchor);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        return Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup();
    }

    static MBLiveFragment page(MBLiveRoomActivity activity) throws Exception {
        MBLiveFragment page = (MBLiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        waitUntil(() -> page.roomInfo != null && page.chatFragment.talkUtil != null);
        return page;
    }

    /** The chat lines the list shows or is about to show. */
    static List<ChatMessage> chatLines(MBLiveChatFragment chat) {
        List<ChatMessage> lines = new ArrayList<>(chat.mChatAdapter.publicChatMsg);
        if (chat.mChatAdapter.chatCaches != null) {
            lines.addAll(chat.mChatAdapter.chatCaches);
        }
        return lines;
    }

    static boolean hasLine(MBLiveChatFragment chat, int msgId, long uid) {
        for (ChatMessage line : chatLines(chat)) {
            if (line.getMsgId() == msgId && line.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enterRoom() throws Exception {
        ActivityController<MBLiveRoomActivity> room = openRoom("600001");
        MBLiveRoomActivity activity = room.get();
        MBLiveFragment page = page(activity);
        MBLiveChatFragment chat = page.chatFragment;
        View root = chat.rootView;
        assertEquals("主播小美", ((TextView) root.findViewById(R.id.tv_anchor_name)).getText().toString());
        // the room's viewers as the server had them when the room opened
        waitUntil(() -> chat.isgetViewerListFinished);
        assertEquals(1, chat.roomUser.size());
        assertEquals(10000003L, chat.roomUser.get(0).getUid());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lav_viewer_list).getVisibility());
        // the socket joined: the server's enter message of this user is in the chat
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        waitUntil(() -> "2人在线".equals(((TextView) root.findViewById(R.id.tv_anchor_fans)).getText().toString()));
        // the player plays the room's stream
        waitUntil(() -> MBLiveRoomActivity.mVideoView != null && MBLiveRoomActivity.mVideoView.isPlaying());
        assertEquals("rtmp://live-rtmp.qn.streams.example/live/600001",
                MBLiveRoomActivity.mVideoView.getIMediaPlayer().getDataSource());
        // leaving closes the chat socket and the player
        page.rootView.findViewById(R.id.iv_mblive_close).performClick();
        assertTrue(activity.isFinishing());
        assertNull(MBLiveRoomActivity.mVideoView);
        waitUntil(() -> !ClientManager.getInstance().mChatClient.isConnect());
    }

    /** A tap as the user makes it: later than the taps' debounce (Utils.isNotClickable). */
    static void tap(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        waitUntil(() -> true);
    }

    /** A tap on a list's row, later than the taps' debounce. */
    static void tapItem(android.widget.ListView list, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.performItemClick(null, position, position);
        waitUntil(() -> true);
    }

    static boolean hasText(MBLiveChatFragment chat, String text) {
        for (ChatMessage line : chatLines(chat)) {
            if (text.equals(line.getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chat() throws Exception {
        MBLiveRoomActivity activity = openRoom("600002").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // a public line typed in the input shows in the list
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        EditText input = chat.rootView.findViewById(R.id.et_mb_liveroom_input);
        input.setText("大家好");
        tap(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        waitUntil(() -> hasText(chat, "大家好"));
        assertEquals("", input.getText().toString());
        // another member's line comes through the socket
        control("/stub/push?rid=600002&msgid=3&uid=10000002&body=" + URLEncoder.encode(
                "{\"srcuid\":10000002,\"srcnickname\":\"阿星\",\"content\":\"晚上好\",\"dstuid\":0}", "UTF-8"));
        waitUntil(() -> hasText(chat, "晚上好"));
        // a private line to the anchor comes back from the server into the private chat and the
        // anchor joins the recent users
        UserBase anchor = new UserBase(10000102L, "主播阿强");
        chat.showPrivateChatView(anchor);
        EditText privateInput = chat.rootView.findViewById(R.id.et_mb_privatechat_input);
        privateInput.setText("你好主播");
        TextView send = chat.rootView.findViewById(R.id.bt_mb_privatechat_input_send);
        assertEquals("发送", send.getText().toString());
        tap(send);
        waitUntil(() -> hasUser(chat.mbLatelyUserManager.latelyUBs, 10000102L) && privateLines(chat) > 0);
        // the server handed the public line back before this private one: the sender's chat shows it once
        assertEquals(1, chatLines(chat).stream().filter(line -> "大家好".equals(line.getContent())).count());
        // another member's private line puts that member among the recent users, whose entry opens
        // the private chat with them
        control("/stub/push?rid=600002&msgid=4&uid=10000002&body=" + URLEncoder.encode(
                "{\"srcuid\":10000002,\"srcnickname\":\"阿星\",\"content\":\"在吗\",\"dstuid\":10000001,\"dstnickname\":\"小鱼\"}", "UTF-8"));
        waitUntil(() -> hasUser(chat.mbLatelyUserManager.latelyUBs, 10000002L));
        tap(chat.mbPrivateChatManager.latelychat_back);
        tapItem(chat.mbLatelyUserManager.latelyuserLV, indexOf(chat.mbLatelyUserManager.latelyUBs, 10000002L));
        assertEquals(10000002L, chat.getPrivateChatObject().getUid());
        assertEquals("阿星", chat.mbPrivateChatManager.mblive_privatechat_title.getText().toString());
    }

    /** 阿星's public line in room rid, through the chat socket. */
    static void say(String rid, String text) throws Exception {
        control("/stub/push?rid=" + rid + "&msgid=3&uid=10000002&body=" + URLEncoder.encode(
                "{\"srcuid\":10000002,\"srcnickname\":\"阿星\",\"content\":\"" + text + "\",\"dstuid\":0}", "UTF-8"));
    }

    @Test
    public void unreadBar() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600013").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        for (int i = 1; i <= 20; i++) {
            say("600013", "第" + i + "句");
        }
        waitUntil(() -> hasText(chat, "第20句"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // scrolled up to the first line, a new line shows the bar with the unread count
        chat.mChatListLv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        say("600013", "新的一句");
        waitUntil(() -> hasText(chat, "新的一句"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, chat.lockView.getVisibility());
        assertEquals("1条新消息", chat.tv_lock.getText().toString());
        // a further line counts on
        say("600013", "又一句");
        waitUntil(() -> hasText(chat, "又一句"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2条新消息", chat.tv_lock.getText().toString());
        assertEquals(0, chat.mChatListLv.getFirstVisiblePosition());
        // a tap hides it and scrolls to the newest line
        tap(chat.lockView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, chat.lockView.getVisibility());
        assertEquals(chat.mChatAdapter.getCount() - 1, chat.mChatListLv.getLastVisiblePosition());
    }

    static boolean hasUser(List<UserBase> users, long uid) {
        for (UserBase user : users) {
            if (user.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    /** The private lines kept for the anchor of the private chat. */
    static int privateLines(MBLiveChatFragment chat) {
        List<ChatMessage> lines = chat.mbPrivateChatManager.usBChatMap.get("10000102");
        return lines == null ? 0 : lines.size();
    }

    /** Whether a text view under view shows text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void danmuAndRunway() throws Exception {
        MBLiveRoomActivity activity = openRoom("600005").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        List<String> payCalls = new ArrayList<>();
        NsLive.addPayListener(() -> payCalls.add("pay"));
        // a danmu costs money: with no balance the recharge guide opens
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        ((CheckBox) chat.rootView.findViewById(R.id.cb_fly_message)).setChecked(true);
        EditText input = chat.rootView.findViewById(R.id.et_mb_liveroom_input);
        input.setText("主播唱得真好");
        tap(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog guide = ShadowDialog.getLatestDialog();
        tap(guide.findViewById(R.id.guide_pay_button));
        assertEquals(1, payCalls.size());
        assertTrue(!shows(chat.mDanmuView, "主播唱得真好"));
        // with a balance credited it is sent, and the room's push shows it flying
        control("/stub/credit?uid=10000001&amount=1000");
        input.setText("主播唱得真好");
        tap(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        waitUntil(() -> shows(chat.mDanmuView, "主播唱得真好"));
        // the runway shows the platform's big-gift news
        control("/stub/push?rid=600005&msgid=25&uid=10000002&body=" + URLEncoder.encode(
                "{\"type\":\"1\",\"nickname\":\"阿星\",\"dstusername\":\"主播甜甜\",\"giftName\":\"跑车\",\"gid\":12,\"giftCount\":1}", "UTF-8"));
        waitUntil(() -> chat.runwayTextView.stringList.size() == 1);
        assertEquals("阿星 送给 主播甜甜 礼物1  个跑车", chat.runwayTextView.stringList.get(0).toString());
    }

    @Test
    public void landscapeFullScreen() throws Exception {
        ActivityController<MBLiveRoomActivity> room = openRoom("600036", 5);
        MBLiveRoomActivity activity = room.get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // full screen turns the landscape room: the viewers in a strip, the members' lines flying
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_screenmod));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        turn(room, "land");
        assertTrue(chat.mIsLandScape);
        assertEquals(View.GONE, chat.mChatListLv.getVisibility());
        assertEquals(View.VISIBLE, chat.mViewerListHlv.getVisibility());
        // a line flies for 7 s of the looper's clock, which background work may move on at once:
        // the lines are read as they join the view
        List<View> flown = new ArrayList<>();
        chat.mDanmuViewChat.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        say("600036", "一起看比赛");
        waitUntil(() -> flown.stream().anyMatch(line -> shows(line, "一起看比赛")));
        // the button turns it back
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_screenmod));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn(room, "port");
        assertTrue(!chat.mIsLandScape);
        assertEquals(View.VISIBLE, chat.mChatListLv.getVisibility());
    }

    /** The phone turns as the room asked; the room's activity stays and hears the new configuration. */
    static void turn(ActivityController<MBLiveRoomActivity> room, String orientation) throws Exception {
        RuntimeEnvironment.setQualifiers("+" + orientation);
        room.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        waitUntil(() -> true);
    }

    /** The panel open in the room's sliding content. */
    static Fragment panel(MBLiveRoomActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content_float);
    }

    @Test
    public void panels() throws Exception {
        MBLiveRoomActivity activity = openRoom("600007").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> chat.isgetViewerListFinished);
        // the viewer strip opens the audience: the room's viewers from the server, richest first
        tap(chat.rootView.findViewById(R.id.lav_viewer_list));
        waitUntil(() -> panel(activity) instanceof AudienceFragment && ((AudienceFragment) panel(activity)).roomUser.size() == 2);
        assertEquals(10000002L, ((AudienceFragment) panel(activity)).roomUser.get(0).getUid());
        // the coin line opens the fans (givers) panel: today's and this month's givers with their sums
        chat.mContentFltManager.goneFloat();
        tap(chat.rootView.findViewById(R.id.ll_liveroom_coin));
        waitUntil(() -> panel(activity) instanceof MBLiveFansFragment && !((MBLiveFansFragment) panel(activity)).isLoading);
        MBLiveFansFragment fans = (MBLiveFansFragment) panel(activity);
        assertEquals(1, fans.localFansListView.getAdapter().getCount());
        assertEquals(10000003L, fans.localFansList.get(0).getUid());
        assertEquals(500L, fans.monthFansList.get(0).getTotalprice());
        // the true-love club: a viewer who is no member sees the anchor's club and why to join
        chat.mContentFltManager.goneFloat();
        tap(chat.rootView.findViewById(R.id.iv_lovefans));
        waitUntil(() -> panel(activity) instanceof ActiveFansFragment
                && ((ActiveFansFragment) panel(activity)).fans_priority.getVisibility() == View.VISIBLE);
        assertEquals(chat.roomInfo.getNickname(), ((ActiveFansFragment) panel(activity)).tv_title_nickname.getText().toString());
        // a guard costs money: from the anchor's (empty) guard list, with no balance the purchase
        // opens the recharge window
        chat.mContentFltManager.goneFloat();
        GuardListFragment guards = buyGuard(activity, chat);
        assertEquals(View.VISIBLE, guards.tv_nodata.getVisibility());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_button) != null);
        assertTrue(chat.anchorInfo.getGuardList() == null || chat.anchorInfo.getGuardList().isEmpty());
        // with a month's price credited it is bought and the anchor's guard list shows it
        control("/stub/credit?uid=10000001&amount=299000");
        ShadowDialog.getLatestDialog().dismiss();
        buyGuard(activity, chat);
        waitUntil(() -> chat.anchorInfo.getGuardList() != null && chat.anchorInfo.getGuardList().size() == 1);
        assertEquals(0L, NsApp.mUserBase.getMoney());
        tap(chat.rootView.findViewById(R.id.tv_guard_gateway));
        waitUntil(() -> panel(activity) instanceof GuardListFragment
                && ((GuardListFragment) panel(activity)).guards != null && ((GuardListFragment) panel(activity)).guards.size() == 1);
    }

    @Test
    public void specialists() throws Exception {
        // another viewer gives a voice room's anchor a gift
        String giver = new org.json.JSONObject(read("/stub/login?uid=10000002")).getJSONObject("data").getString("token");
        control("/stub/credit?uid=10000002&amount=1000");
        read("/gift/sendGift?token=" + giver + "&rid=600027&gid=2000002&dstuid=10000113&count=3");
        MBLiveRoomActivity activity = openRoom("600027", 10).get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> chat.headManager != null);
        // the specialists panel: the room's anchors in mic order, the first with its time left on
        // mic, and the room's ranks of anchors and of givers
        tap(chat.headManager.fl_souds_anchor_info);
        waitUntil(() -> panel(activity) instanceof MBLiveSpeciaListslFragment
                && ((MBLiveSpeciaListslFragment) panel(activity)).micsList.size() == 2
                && ((MBLiveSpeciaListslFragment) panel(activity)).starList.size() == 1
                && ((MBLiveSpeciaListslFragment) panel(activity)).localRichList.size() == 1);
        MBLiveSpeciaListslFragment specialists = (MBLiveSpeciaListslFragment) panel(activity);
        assertEquals("10000113", specialists.micsList.get(0).getUid());
        assertTrue(specialists.micsList.get(0).getOuttime() > 0);
        assertEquals(3, specialists.micListView.getAdapter().getCount()); // the room's head and two anchors
        assertEquals(10000113L, specialists.starList.get(0).getUid());
        assertEquals(300L, specialists.starList.get(0).getTotalprice());
        assertEquals(10000002L, specialists.localRichList.get(0).getUid());
    }

    /** A month of the common guard, bought from the room's guard list, its dialog and the confirmation. */
    static GuardListFragment buyGuard(MBLiveRoomActivity activity, MBLiveChatFragment chat) throws Exception {
        tap(chat.rootView.findViewById(R.id.tv_guard_gateway));
        waitUntil(() -> panel(activity) instanceof GuardListFragment && ((GuardListFragment) panel(activity)).btn_guard != null);
        GuardListFragment guards = (GuardListFragment) panel(activity);
        tap(guards.btn_guard);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.shop_super_buy));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(((android.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE));
        return guards;
    }

    /** The first card shown lays a guide over it (a second later); a tap closes that. */
    static void closeGuide(com.ixvavel.sixninexiu.common.util.MBOperationManager manager) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        if (card(manager).findViewById(R.id.operation_guidance).getVisibility() == View.VISIBLE) {
            tap(card(manager).findViewById(R.id.iv_guidance_ok));
        }
    }

    /** The open card of the room's operation manager. */
    static View card(com.ixvavel.sixninexiu.common.util.MBOperationManager manager) {
        return manager.dialog.getWindow().getDecorView();
    }

    @Test
    public void cards() throws Exception {
        MBLiveRoomActivity activity = openRoom("600008").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L) && chat.anchorInfo != null);
        // the anchor's card: follow the anchor
        tap(chat.rootView.findViewById(R.id.iv_anchor_avatar));
        waitUntil(() -> chat.operationManager.dialog != null && shows(card(chat.operationManager), "主播糖糖"));
        closeGuide(chat.operationManager);
        tap(card(chat.operationManager).findViewById(R.id.tv_anchor_attention));
        waitUntil(() -> chat.roomInfo.isfollow());
        assertEquals("已关注", ((TextView) card(chat.operationManager).findViewById(R.id.tv_anchor_attention)).getText().toString());
        assertEquals(1, userInfo(10000108L).getInt("is_follow"));
        // and unfollow
        tap(card(chat.operationManager).findViewById(R.id.tv_anchor_attention));
        waitUntil(() -> !chat.roomInfo.isfollow());
        assertEquals(0, userInfo(10000108L).getInt("is_follow"));
        chat.operationManager.dialogDismiss();
        // the anchor makes this user a manager (from the anchor's own app): the room's push says so
        String anchorToken = new org.json.JSONObject(read("/stub/login?uid=10000108")).getJSONObject("data").getString("token");
        control("/userright/setRoomManager?token=" + anchorToken + "&rid=600008&dstuid=10000001&type=1");
        waitUntil(() -> NsApp.mUserBase.getManagerLevel() == 1);
        // a viewer's card from the audience: the manager mutes and kicks
        tap(chat.rootView.findViewById(R.id.lav_viewer_list));
        waitUntil(() -> panel(activity) instanceof AudienceFragment && ((AudienceFragment) panel(activity)).roomUser.size() == 3);
        AudienceFragment audience = (AudienceFragment) panel(activity);
        int old = indexOf(audience.roomUser, 10000003L);
        tapItem(audience.audienceListView, old);
        com.ixvavel.sixninexiu.common.util.MBOperationManager manager = audience.operationManager;
        waitUntil(() -> manager.dialog != null && shows(card(manager), "老周"));
        assertEquals(View.VISIBLE, card(manager).findViewById(R.id.ll_manage).getVisibility());
        tap(card(manager).findViewById(R.id.tv_ban_to_post));
        waitUntil(() -> hasLineTo(chat, 16, 10000003L));
        tap(card(manager).findViewById(R.id.tv_kickout_mbroom));
        tap(manager.ktPopView.findViewById(R.id.tv_kickout));
        // the room's push and the kick's answer (which closes the card) may come in either order
        waitUntil(() -> hasLineTo(chat, 18, 10000003L)
                && "该用户已经被踢出房间!".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // a report on another viewer opens the report page for that user
        int other = indexOf(audience.roomUser, 10000002L);
        tapItem(audience.audienceListView, other);
        waitUntil(() -> manager.dialog.isShowing() && shows(card(manager), "阿星"));
        tap(card(manager).findViewById(R.id.tv_report));
        tap(manager.popView.findViewById(R.id.tv_report));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals("10000002", report.getStringExtra("reportUid"));
        // and blocks that viewer
        tapItem(audience.audienceListView, other);
        waitUntil(() -> manager.dialog.isShowing() && shows(card(manager), "阿星"));
        tap(card(manager).findViewById(R.id.tv_report));
        tap(manager.popView.findViewById(R.id.tv_pushto_backlist));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitUntil(() -> userInfo(10000002L).getInt("is_black") == 1);
        // the manager leaves and comes back: the room's enter message says it manages the room
        manager.dialogDismiss();
        page(activity).rootView.findViewById(R.id.iv_mblive_close).performClick();
        waitUntil(() -> !ClientManager.getInstance().mChatClient.isConnect());
        MBLiveChatFragment again = page(openRoom("600008").get()).chatFragment;
        waitUntil(() -> hasLine(again, 1001, 10000001L));
        assertEquals(1, NsApp.mUserBase.getManagerLevel());
    }

    /** A user's page head as the server gives it to this user (follow and block state). */
    static org.json.JSONObject userInfo(long uid) throws Exception {
        return new org.json.JSONObject(read("/tcmsg/tim/getUserAllInfo?uid=" + uid + "&token=" + NsApp.mUserBase.getToken()))
                .getJSONObject("data");
    }

    @Test
    public void anchorSetsManager() throws Exception {
        MBLiveRoomActivity activity = openRoom("600011").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the anchor watching its own room on this phone
        UserBase anchor = new UserBase(10000111L, "主播");
        anchor.setToken(new org.json.JSONObject(read("/stub/login?uid=10000111")).getJSONObject("data").getString("token"));
        NsApp.mUserBase = anchor;
        tap(chat.rootView.findViewById(R.id.lav_viewer_list));
        waitUntil(() -> panel(activity) instanceof AudienceFragment && ((AudienceFragment) panel(activity)).roomUser.size() == 2);
        AudienceFragment audience = (AudienceFragment) panel(activity);
        int star = indexOf(audience.roomUser, 10000002L);
        tapItem(audience.audienceListView, star);
        com.ixvavel.sixninexiu.common.util.MBOperationManager manager = audience.operationManager;
        // the card shows the list's entry, then the user as the server has it
        UserBase listed = audience.roomUser.get(star);
        waitUntil(() -> manager.dialog != null && manager.mUserBase != null && manager.mUserBase != listed);
        closeGuide(manager);
        TextView setManager = card(manager).findViewById(R.id.tv_set_manager);
        assertEquals(View.VISIBLE, setManager.getVisibility());
        // set: the room's push names the new manager
        tap(setManager);
        waitUntil(() -> hasLineTo(chat, 14, 10000002L) && "取消管理".equals(setManager.getText().toString()));
        // and remove: the card reads the server's answer
        tap(setManager);
        waitUntil(() -> hasLineTo(chat, 15, 10000002L) && "设为管理".equals(setManager.getText().toString()));
        // set again, then removed on the anchor's managers page: the room hears it, and the card
        // opened again reads the manager state the server now holds
        tap(setManager);
        waitUntil(() -> "取消管理".equals(setManager.getText().toString()));
        control("/ucenter/usermanager/delManager?token=" + anchor.getToken() + "&dstuid=10000002");
        waitUntil(() -> linesTo(chat, 15, 10000002L) == 2);
        manager.dialogDismiss();
        tapItem(audience.audienceListView, star);
        waitUntil(() -> manager.mUserBase != audience.roomUser.get(star) && manager.mUserBase.getManagerLevel() == 0
                && "设为管理".equals(((TextView) card(manager).findViewById(R.id.tv_set_manager)).getText().toString()));
    }

    /** Whether the chat has a line of msgId about dstuid (a room right used on that user). */
    static boolean hasLineTo(MBLiveChatFragment chat, int msgId, long dstuid) {
        return linesTo(chat, msgId, dstuid) > 0;
    }

    static int linesTo(MBLiveChatFragment chat, int msgId, long dstuid) {
        int count = 0;
        for (ChatMessage line : chatLines(chat)) {
            if (line.getMsgId() == msgId && line.getDstuid() == dstuid) {
                count++;
            }
        }
        return count;
    }

    static int indexOf(List<UserBase> users, long uid) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    static String read(String pathAndQuery) throws Exception {
        try (java.io.InputStream in = new java.net.URL("http://api.liveshow.example" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void songs() throws Exception {
        MBLiveRoomActivity activity = openRoom("600010").get();
        MBLiveFragment page = page(activity);
        MBLiveChatFragment chat = page.chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the "more" drawer's songs open the song panel: the anchor's songs from the server, and the
        // price of a request by the anchor's level
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_more_function));
        tap(page.rootView.findViewById(R.id.live_more_song));
        waitUntil(() -> panel(activity) instanceof SongsFragment);
        SongsFragment songs = (SongsFragment) panel(activity);
        NewPlayListFragment play = (NewPlayListFragment) songs.playFragment;
        waitUntil(() -> play.myBaseAdapter != null && play.myBaseAdapter.entitys != null && play.myBaseAdapter.entitys.size() == 4);
        assertEquals("该主播点歌需花费10000九币", ((TextView) play.view.findViewById(R.id.warn_text)).getText().toString());
        // a request costs money: with no balance the recharge window opens
        requestSong(play, 0);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_button) != null);
        ShadowDialog.getLatestDialog().dismiss();
        // with the price credited it goes through, and the room's requested songs have it
        control("/stub/credit?uid=10000001&amount=10000");
        requestSong(play, 0);
        waitUntil(() -> "点歌成功".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        NewSongListFragment requested = (NewSongListFragment) songs.songFragment;
        requested.getSongList();
        waitUntil(() -> requested.myBaseAdapter.getData() != null && requested.myBaseAdapter.getData().size() == 1);
        assertEquals("月亮代表我的心", requested.myBaseAdapter.getData().get(0).getSongname());
        assertEquals(0, userMoney());
    }

    /** Requests the song at row (its button, then the dedication's confirm). */
    static void requestSong(NewPlayListFragment play, int row) throws Exception {
        View line = play.listView.getAdapter().getView(row, null, play.listView);
        tap(line.findViewById(R.id.btn));
        tap(play.inputPopup.getContentView().findViewById(R.id.txt_standard_dialog_confirm));
    }

    /** This user's balance as the server keeps it. */
    static long userMoney() throws Exception {
        return new org.json.JSONObject(read("/user/getuserinfo?token=" + NsApp.mUserBase.getToken()))
                .getJSONObject("data").optLong("money", -1);
    }

    @Test
    public void shareAndScreenshot() throws Exception {
        MBLiveRoomActivity activity = openRoom("600012").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // share: the room's share page from the server goes to the system's share sheet
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_share));
        Intent[] chooser = new Intent[1];
        waitUntil(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://m.liveshow.example/room/600012"));
        // screenshot: the room asks for the screen capture, and the button waits for its answer
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_screenshot));
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(14, capture.requestCode);
        assertTrue(!chat.mScreenShotIv.isEnabled());
    }

    @Test
    public void endPage() throws Exception {
        MBLiveRoomActivity activity = openRoom("600004").get();
        MBLiveFragment page = (MBLiveFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        // a room that is not live shows its end page: the anchor, and live rooms to go to
        waitUntil(() -> page.playEndManager != null && page.playEndManager.rv_recommend_anchor.getAdapter() != null);
        com.ixvavel.sixninexiu.common.util.MBPlayEndManager end = page.playEndManager;
        assertEquals("主播大熊", end.anchor_name.getText().toString());
        androidx.recyclerview.widget.RecyclerView.Adapter<?> rooms = end.rv_recommend_anchor.getAdapter();
        assertEquals(4, rooms.getItemCount());
        // follow the anchor from there
        tap(end.pay_attention_btn);
        waitUntil(() -> "已关注".equals(end.pay_attention_btn.getText().toString()));
        assertEquals(1, userInfo(10000104L).getInt("is_follow"));
        // a recommended room opens in place of this one
        com.ixvavel.sixninexiu.bean.AdviseAnchorInfo first = ((com.ixvavel.sixninexiu.adapter.EndRecommedAdapter) rooms).getData().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        end.rv_recommend_anchor.measure(0, 0);
        end.rv_recommend_anchor.layout(0, 0, 1000, 200);
        end.rv_recommend_anchor.getChildAt(0).performClick();
        waitUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MBLiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.getRid(), next.getBundleExtra("bundle").getString("roomId"));
    }
}
