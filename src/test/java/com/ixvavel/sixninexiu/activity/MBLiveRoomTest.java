package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.activityView;
import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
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
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.Utils;
import androidx.fragment.app.Fragment;

import com.ixvavel.sixninexiu.fragment.ActiveFansFragment;
import com.ixvavel.sixninexiu.fragment.AudienceFragment;
import com.ixvavel.sixninexiu.fragment.CityFragment;
import com.ixvavel.sixninexiu.fragment.GuardListFragment;
import com.ixvavel.sixninexiu.fragment.HallHost;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFansFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveSpeciaListslFragment;
import com.ixvavel.sixninexiu.fragment.MyThingsTest;
import com.ixvavel.sixninexiu.fragment.NewPlayListFragment;
import com.ixvavel.sixninexiu.fragment.NewSongListFragment;
import com.ixvavel.sixninexiu.fragment.SongsFragment;
import com.ixvavel.sixninexiu.login.Accounts;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        return openRoom(rid, roomType, 1);
    }

    /** The room opened by the seed's user of third-party account n (reader-openid-n). */
    static ActivityController<MBLiveRoomActivity> openRoom(String rid, int roomType, int user) throws Exception {
        signIn(user);
        AnchorInfo anchor = new AnchorInfo();
        anchor.setRid(rid);
        anchor.setRoomType(roomType);
        anchor.setIsplay(1);
        Activity hall = Robolectric.buildActivity(Activity.class).setup().get();
        Utils.openLiveRoom(hall, anchor);
        Intent intent = shadowOf(hall).getNextStartedActivity();
        return Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup();
    }

    /** The seed's user of third-party account n (reader-openid-n) signs in to a fresh SDK. */
    static void signIn(int user) throws Exception {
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
        NsLive.loginIxvaVel("reader-openid-" + user, "reader-access-" + user, activityView());
        waitUntil(() -> NsApp.mUserBase != null);
    }

    /** A room entered from its tile in a hall list of two tiles a row (HallHost's tab), as the user taps it. */
    static MBLiveRoomActivity enterFromTile(TypePageAdapter tiles, List<AnchorInfo> rooms, ListView list, String rid) throws Exception {
        int i = 0;
        while (!rid.equals(rooms.get(i).getRid())) {
            i++;
        }
        tap(tiles.getView(i / 2, null, list).findViewById(i % 2 == 0 ? R.id.item_left : R.id.item_right));
        Intent intent = shadowOf(HallHost.activity.get()).getNextStartedActivity();
        return Robolectric.buildActivity(MBLiveRoomActivity.class, intent).setup().get();
    }

    /** A line typed in the room's input and a rose from its gift panel go through: the chat shows both. */
    static MbLiveGiftManager sayAndGive(MBLiveChatFragment chat, String text) throws Exception {
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        ((EditText) chat.rootView.findViewById(R.id.et_mb_liveroom_input)).setText(text);
        tap(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        waitUntil(() -> hasText(chat, text));
        control("/stub/credit?uid=" + NsApp.mUserBase.getUid() + "&amount=10");
        MbLiveGiftManager gifts = RoomGiftTest.openPanel(chat);
        RoomGiftTest.choose(gifts, 0, 1);
        RoomGiftTest.count(gifts, "1");
        tap(gifts.tv_send_gift);
        waitUntil(() -> hasLine(chat, 8, NsApp.mUserBase.getUid()));
        return gifts;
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

    /** The text of the chat's row on the screen that shows uid's entry line. */
    static TextView entryLine(MBLiveChatFragment chat, long uid) throws Exception {
        ListView list = chat.mChatListLv;
        TextView[] line = new TextView[1];
        RoomGiftTest.waitRunning(() -> { // the chat adds its lines on a timer
            for (int i = 0; i < list.getChildCount(); i++) {
                int at = list.getFirstVisiblePosition() + i - list.getHeaderViewsCount();
                ChatMessage message = at >= 0 && at < chat.mChatAdapter.publicChatMsg.size() ? chat.mChatAdapter.publicChatMsg.get(at) : null;
                if (message != null && message.getMsgId() == 1001 && message.getUid() == uid && MyThingsTest.seen(list.getChildAt(i))) {
                    line[0] = list.getChildAt(i).findViewById(R.id.tv_content);
                }
            }
            return line[0] != null;
        });
        return line[0];
    }

    /** The viewer's entry line reads on the chat's dark rows. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void entryLineReads() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        assertReads(entryLine(chat, 10000001L));
    }

    /** The user's page opened as the app opens it: in 600011 a finger on the user's own line (said by finger) opens the card, a finger on its avatar the page (TranslucentSubPageActivity). */
    public static com.ixvavel.sixninexiu.fragment.UserPageFragment ownPage(int user) throws Exception {
        return ownPage(openRoom("600011", 2, user).get());
    }

    public static com.ixvavel.sixninexiu.fragment.UserPageFragment ownPage(MBLiveRoomActivity activity) throws Exception {
        MBLiveChatFragment chat = page(activity).chatFragment;
        finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        ((EditText) chat.rootView.findViewById(R.id.et_mb_liveroom_input)).setText("你好");
        finger(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        finger(chat.mFloatClickBg); // a finger on the room closes the input
        TextView[] line = new TextView[1];
        waitUntil(() -> {
            for (int i = 0; i < chat.mChatListLv.getChildCount(); i++) {
                TextView text = chat.mChatListLv.getChildAt(i).findViewById(R.id.tv_content);
                line[0] = text != null && text.getText().toString().endsWith("你好") && MyThingsTest.seen(text) ? text : line[0];
            }
            return line[0] != null;
        });
        finger(line[0]);
        waitUntil(() -> chat.mChatAdapter.mbOperationManager != null && chat.mChatAdapter.mbOperationManager.mUserBase != null);
        closeGuide(chat.mChatAdapter.mbOperationManager);
        finger(card(chat.mChatAdapter.mbOperationManager).findViewById(R.id.anchor_icon));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        com.ixvavel.sixninexiu.fragment.UserPageFragment shown = (com.ixvavel.sixninexiu.fragment.UserPageFragment)
                Robolectric.buildActivity(TranslucentSubPageActivity.class, intent).setup().get().fragment;
        waitUntil(() -> shown.userInfo != null);
        return shown;
    }

    /** From the card's avatar: 小鱼's page shows no VIP icon, 阿星's her VIP's. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userPageFromTheCard() throws Exception {
        assertEquals(View.GONE, ownPage(1).user_vip_icon.getVisibility());
        ClientManager.getInstance().exit();
        assertTrue(MyThingsTest.seen(ownPage(2).user_vip_icon));
    }

    /** 小鱼 reads on her page (seeded 3600, level 5 at 6000: 2400) and on its edit page what her wealth still needs for the next level; a rose (10) given by finger takes 10 off; 阿星 (seeded 150000: 150000) reads her own figure. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wealthStillNeededForTheNextLevel() throws Exception {
        MBLiveRoomActivity activity = openRoom("600011").get();
        com.ixvavel.sixninexiu.fragment.UserPageFragment own = ownPage(activity);
        long needed = stillNeeded(); // the class's other tests may have spent before
        assertEquals("还差" + needed + "九币升级", own.userPageInfoFragment.tv_user_money.getText().toString());
        RoomGiftTest.waitRunning(() -> NsApp.mUserBase.getNextlevelvalues() > 0); // the room's user info, asked 3 s after it shows
        touch(own.anchor_more); // the toolbar pads it 1 px more than the status bar: its top pixel row lies under the bar's edge
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, shadowOf(own.getActivity()).getNextStartedActivity()).setup().get();
        assertEquals("距下一级还差" + needed + "九币", ((TextView) edit.findViewById(R.id.tv_short_next_level)).getText().toString());
        back(edit);
        back(own.getActivity());
        MbLiveGiftManager gifts = RoomGiftTest.panelByFinger(page(activity).chatFragment);
        finger(RoomGiftTest.grid(gifts, 0).getChildAt(1));
        finger(gifts.tv_send_gift);
        waitUntil(() -> hasLine(page(activity).chatFragment, 8, 10000001L));
        gifts.cancelGiftPop();
        assertEquals("还差" + (needed - 10) + "九币升级", ownPage(activity).userPageInfoFragment.tv_user_money.getText().toString());
        ClientManager.getInstance().exit();
        com.ixvavel.sixninexiu.fragment.UserPageFragment hers = ownPage(2);
        assertEquals("还差" + stillNeeded() + "九币升级", hers.userPageInfoFragment.tv_user_money.getText().toString());
    }

    /** What the signed-in user's wealth on the server still needs for the next of the levels the app counts (Constants.USER_LEVEL_WEALTH). */
    static long stillNeeded() throws Exception {
        long wealth = Accounts.userInfo(NsApp.mUserBase.getToken()).get("wealth").getAsLong();
        for (long start : com.ixvavel.sixninexiu.common.util.Constants.USER_LEVEL_WEALTH) {
            if (start > wealth) {
                return start - wealth;
            }
        }
        return 0;
    }

    /** 主播大伟 (level 5, no VIP; no other test here signs in as him, so the VIP he buys stays out of their way) is refused a line of 60 characters in 600011; with 白金VIP bought by finger in the room's shop (a balance credited) the line goes out: his level picture, then the VIP's, before his name. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlatinumVipSaysSixtyCharacters() throws Exception {
        ActivityController<MBLiveRoomActivity> room = openRoom("600011", 2, 109);
        MBLiveFragment page = page(room.get());
        MBLiveChatFragment chat = page.chatFragment;
        String sixty = "主播唱得真好".repeat(10);
        finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        EditText input = chat.rootView.findViewById(R.id.et_mb_liveroom_input);
        input.setText(sixty);
        finger(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        assertEquals("聊天最多输入50个字", ShadowToast.getTextOfLatestToast());
        finger(chat.mFloatClickBg); // a finger on the room closes the input
        control("/stub/credit?uid=10000109&amount=200000"); // 白金VIP, one month
        finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_more_function));
        View shopEntry = page.rootView.findViewById(R.id.live_more_shop);
        View screen = room.get().getWindow().getDecorView(); // the drawer slides open in frames drawn
        RoomGiftTest.waitRunning(() -> {
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            return page.mDrawerLayout.isDrawerOpen(android.view.Gravity.END) && MyThingsTest.seen(shopEntry);
        });
        finger(shopEntry);
        Intent intent = shadowOf(room.get()).getNextStartedActivity();
        room.pause();
        SubPageActivity shopPage = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        com.ixvavel.sixninexiu.fragment.ShopVIPFragment vip = (com.ixvavel.sixninexiu.fragment.ShopVIPFragment)
                ((com.ixvavel.sixninexiu.fragment.ShopFragment) com.ixvavel.sixninexiu.mine.MinePages.page(shopPage)).fragmentList.get(0);
        waitUntil(() -> vip.data != null);
        finger(vip.getView().findViewById(R.id.rb_shop_vip_white_gold));
        finger(vip.getView().findViewById(R.id.shop_vip_now_open));
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        waitUntil(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        back(shopPage);
        room.resume();
        RoomGiftTest.waitRunning(() -> { // the drawer the shop's entry closed slides away; the room's user info is asked 3 s after it shows again
            screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
            return !page.mDrawerLayout.isDrawerVisible(android.view.Gravity.END) && NsApp.mUserBase.getVipId() != 0;
        });
        finger(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
        input.setText(sixty);
        finger(chat.rootView.findViewById(R.id.bt_mb_liveroom_input_send));
        finger(chat.mFloatClickBg);
        TextView[] line = new TextView[1];
        RoomGiftTest.waitRunning(() -> {
            for (int i = 0; i < chat.mChatListLv.getChildCount(); i++) {
                TextView text = chat.mChatListLv.getChildAt(i).findViewById(R.id.tv_content);
                line[0] = text != null && text.getText().toString().endsWith(sixty) && MyThingsTest.seen(text) ? text : line[0];
            }
            return line[0] != null;
        });
        assertEquals("▣ ▣ 主播大伟：" + sixty, RoomGiftTest.drawn((android.text.Spanned) line[0].getText()));
    }

    /** 网络检测 in the more drawer (by finger) of 600011 and of the voice room 600017 opens the network check with the room's id, chat address and video host; its checks show their figures (the video host, which no server here answers, as -1); 提交 refuses an empty contact, then with a contact and 视频卡顿 ticked sends the report, which the stand-in logs with the room id and the details. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void networkCheck() throws Exception {
        // 小鱼 in 600011; 阿星 in the voice room, where 小鱼 holds the host's seat (whose footer has no 更多)
        for (String[] rid : new String[][] {{"600011", "2", "1"}, {"600017", "19", "2"}}) {
            ActivityController<MBLiveRoomActivity> room = openRoom(rid[0], Integer.parseInt(rid[1]), Integer.parseInt(rid[2]));
            MBLiveFragment page = page(room.get());
            finger(page.chatFragment.rootView.findViewById(R.id.iv_mb_liveroom_more_function));
            View check = page.rootView.findViewById(R.id.ns_live_more_netchek);
            View screen = room.get().getWindow().getDecorView(); // the drawer slides open in frames drawn
            RoomGiftTest.waitRunning(() -> {
                screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                return page.mDrawerLayout.isDrawerOpen(android.view.Gravity.END) && check.isShown();
            });
            finger(check);
            Intent intent = shadowOf(room.get()).getNextStartedActivity();
            assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(rid[0], intent.getStringExtra("roomId"));
            assertEquals("chat.live.example", intent.getStringExtra("chatIp"));
            assertEquals("live-rtmp.streams.example.com", intent.getStringExtra("videoIp"));
            room.pause();
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
            TextView submit = feedback.findViewById(R.id.tv_submit);
            waitUntil(() -> "提交".contentEquals(submit.getText()));
            String details = ((TextView) feedback.findViewById(R.id.tv_problem_info)).getText().toString();
            assertTrue(details, details.matches("CPU占用：[0-9.]+%\n聊天服务器延迟：\\d+ms\n视频服务器延迟：-1ms\n接口服务器延迟：\\d+ms\n"
                    + "支付服务器延迟：\\d+ms\n图片服务器延迟：\\d+ms"));
            finger(submit);
            assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
            ((EditText) feedback.findViewById(R.id.et_contactway)).setText("13800000001");
            finger(feedback.findViewById(R.id.ll_selector_1));
            finger(submit);
            waitUntil(feedback::isFinishing);
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            com.google.gson.JsonArray log = Accounts.call("/stub/feedback").getAsJsonArray("data");
            com.google.gson.JsonObject sent = log.get(log.size() - 1).getAsJsonObject();
            assertEquals(rid[0], sent.get("rid").getAsString());
            assertEquals("13800000001", sent.get("contactway").getAsString());
            assertEquals("视频卡顿 ", sent.get("problemType").getAsString());
            assertEquals(details, sent.get("userDetails").getAsString());
            room.resume();
            ClientManager.getInstance().exit();
        }
    }

    /** The back key, as a user presses it, on the activity's window; the activity then finishes. */
    static void back(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        waitUntil(activity::isFinishing);
    }

    @Test
    public void enterRoom() throws Exception {
        ActivityController<MBLiveRoomActivity> room = openRoom("600001");
        MBLiveRoomActivity activity = room.get();
        // until the picture plays, the loading page covers the room: the poster under the loading dots
        View poster = activity.findViewById(R.id.loading_poster), dots = activity.findViewById(R.id.loading_icon);
        // (the room's answer can arrive while the activity is set up, and the picture may already play)
        boolean playing = MBLiveRoomActivity.mVideoView != null && MBLiveRoomActivity.mVideoView.isPlaying();
        assertTrue(playing || MyThingsTest.seen(poster) && poster.getWidth() == activity.getWindow().getDecorView().getWidth());
        assertTrue(playing || MyThingsTest.seen(dots));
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
        // the head shows both where the user sees them
        View name = root.findViewById(R.id.tv_anchor_name), fans = root.findViewById(R.id.tv_anchor_fans);
        waitUntil(() -> name.isShown() && name.getWidth() > 0 && fans.isShown() && fans.getWidth() > 0);
        // the viewers' heads lie clear of 关闭 (also where the right-hand buttons are gone: a followed anchor, not signed in)
        assertTrue(clear(root.findViewById(R.id.lav_viewer_list), page.rootView.findViewById(R.id.iv_mblive_close)));
        // the player plays the room's stream
        waitUntil(() -> MBLiveRoomActivity.mVideoView != null && MBLiveRoomActivity.mVideoView.isPlaying());
        assertEquals("rtmp://live-rtmp.streams.example.com:1935/live/600001",
                MBLiveRoomActivity.mVideoView.getIMediaPlayer().getDataSource());
        waitUntil(() -> !activity.findViewById(R.id.fl_loadingAndEnd).isShown());
        // leaving closes the chat socket and the player
        page.rootView.findViewById(R.id.iv_mblive_close).performClick();
        assertTrue(activity.isFinishing());
        assertNull(MBLiveRoomActivity.mVideoView);
        waitUntil(() -> !ClientManager.getInstance().mChatClient.isConnect());
    }

    /** A viewer who does not follow the anchor is offered, after five minutes in the room, a tip with 关注, which follows. */
    @Test
    public void followTip() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600005").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        assertTrue(!chat.roomInfo.isfollow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil(() -> chat.followTipsPop != null && chat.followTipsPop.isShowing());
        View tip = chat.followTipsPop.getContentView();
        TextView name = tip.findViewById(R.id.tv_anchor_name), slogan = tip.findViewById(R.id.tv_anchor_slogn),
                follow = tip.findViewById(R.id.iv_follow_anchor);
        assertEquals("主播可可", name.getText().toString());
        assertEquals("关注", follow.getText().toString());
        assertTrue(MyThingsTest.seen(tip.findViewById(R.id.iv_anchor_avatar)) && MyThingsTest.seen(name)
                && MyThingsTest.seen(slogan) && MyThingsTest.seen(follow));
        tap(follow);
        assertTrue(!chat.followTipsPop.isShowing());
        waitUntil(() -> chat.roomInfo.isfollow());
    }

    /** A tap as the user makes it: later than the taps' debounce (Utils.isNotClickable). */
    static void tap(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        waitUntil(() -> true);
    }

    /** A finger on the view where the screen shows it (whole): a touch of the window at the view's centre. */
    public static void finger(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(view));
        press(view);
    }

    /** A finger at the centre of a view the screen shows in part, the centre among what it shows. */
    static void touch(View view) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(view.isShown() && view.getGlobalVisibleRect(shown) && shown.contains(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
        press(view);
    }

    static void press(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitUntil(() -> true);
    }

    /** Whether views a and b lie apart on the screen (neither covers a part of the other). */
    static boolean clear(View a, View b) {
        int[] at = new int[2], bt = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(bt);
        return !android.graphics.Rect.intersects(new android.graphics.Rect(at[0], at[1], at[0] + a.getWidth(), at[1] + a.getHeight()),
                new android.graphics.Rect(bt[0], bt[1], bt[0] + b.getWidth(), bt[1] + b.getHeight()));
    }

    /** Whether a row's views a and b show whole on the screen, b beside a (a row, not a column). */
    static boolean beside(View a, View b) {
        int[] at = new int[2], bt = new int[2];
        a.getLocationInWindow(at);
        b.getLocationInWindow(bt);
        return com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(a) && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(b)
                && bt[0] >= at[0] + a.getWidth();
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
        // the recent users' panel lists that member on the screen
        android.widget.ListView lately = chat.mbLatelyUserManager.latelyuserLV;
        int whisperer = indexOf(chat.mbLatelyUserManager.latelyUBs, 10000002L);
        waitUntil(() -> lately.getChildCount() > whisperer
                && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(lately.getChildAt(whisperer))
                && beside(lately.getChildAt(whisperer).findViewById(R.id.iv_header), lately.getChildAt(whisperer).findViewById(R.id.user_nickname)));
        assertEquals("阿星", ((TextView) lately.getChildAt(whisperer).findViewById(R.id.user_nickname)).getText().toString());
        tapItem(lately, whisperer);
        assertEquals(10000002L, chat.getPrivateChatObject().getUid());
        assertEquals("阿星", chat.mbPrivateChatManager.mblive_privatechat_title.getText().toString());
        // the conversation shows on the screen: its head, its line and the input with 发送
        waitUntil(() -> com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(chat.mbPrivateChatManager.mblive_privatechat_title)
                && chat.mbPrivateChatManager.latelychatLV.getChildCount() > 0
                && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(chat.mbPrivateChatManager.latelychatLV.getChildAt(0))
                && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(chat.mbPrivateChatManager.bt_mb_privatechat_input_send));
    }

    /** 阿星's public line in room rid, through the chat socket. */
    static void say(String rid, String text) throws Exception {
        control("/stub/push?rid=" + rid + "&msgid=3&uid=10000002&body=" + URLEncoder.encode(
                "{\"srcuid\":10000002,\"srcnickname\":\"阿星\",\"content\":\"" + text + "\",\"dstuid\":0}", "UTF-8"));
    }

    @Test
    public void unreadBar() throws Exception {
        // the user came in by a finger on the hall's tile: the phone is in touch mode, where the list
        // keeps no selected line to return to when it is laid out again
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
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
    @Config(qualifiers = "w360dp-h800dp-xhdpi") // 720 x 1600: the danmu's rows lie in px (XCDanmuView.mRowPos)
    public void danmuBroadcastAndRunway() throws Exception {
        MBLiveRoomActivity activity = openRoom("600005").get();
        MBLiveFragment page = page(activity);
        MBLiveChatFragment chat = page.chatFragment;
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
        // it waits at the right edge to fly in, in one of the danmu's three rows, all of it inside the danmu:
        // the sender's avatar, then the name over the line
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame lays it out; it flies 150 ms after it came
        View danmu = chat.mDanmuView.getChildAt(chat.mDanmuView.getChildCount() - 1);
        View avatar = danmu.findViewById(R.id.iv_poster_avatar), sender = danmu.findViewById(R.id.tv_sender_name),
                line = danmu.findViewById(R.id.tv_send_content);
        assertEquals("小鱼", ((TextView) sender).getText().toString());
        assertTrue(MyThingsTest.seen(chat.mDanmuView));
        assertTrue(danmu.getTop() >= 0 && danmu.getBottom() <= chat.mDanmuView.getHeight() && avatar.getHeight() > 0);
        assertTrue(avatar.getWidth() > 0 && sender.getWidth() > 0 && line.getWidth() > 0 && line.getHeight() > 0);
        assertTrue(sender.getLeft() + ((View) sender.getParent()).getLeft() >= avatar.getRight());
        // the more drawer's broadcast (5000): an empty one is refused, with the danmu paid nothing is left
        // and the recharge guide opens; with a balance it is sent and every room shows it in its line
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_more_function));
        tap(page.rootView.findViewById(R.id.live_more_broadcast));
        EditText broadcast = chat.rootView.findViewById(R.id.et_mb_edit_content);
        tap(chat.rootView.findViewById(R.id.bt_mb_send));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        broadcast.setText("今晚八点见");
        tap(chat.rootView.findViewById(R.id.bt_mb_send));
        waitUntil(() -> ShadowDialog.getLatestDialog() != guide && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        control("/stub/credit?uid=10000001&amount=5000");
        broadcast.setText("今晚八点见");
        tap(chat.rootView.findViewById(R.id.bt_mb_send));
        waitUntil(() -> "小鱼：今晚八点见".equals(chat.mBroadcastAnimManager.contentView.getText().toString())
                && "广播发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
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
        // 小鱼 signed in today (the sign-in page's call)
        read("/v2/sign/signIn?token=" + new org.json.JSONObject(read("/stub/login?uid=10000001")).getJSONObject("data").getString("token"));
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
        // the true-love club: once the viewer (signed in today) follows the anchor, its icon shows
        // clear of 关闭, and a finger on it opens the club and why to join
        chat.mContentFltManager.goneFloat();
        View love = chat.rootView.findViewById(R.id.iv_lovefans);
        assertEquals(View.GONE, love.getVisibility());
        finger(chat.rootView.findViewById(R.id.iv_add_attention));
        waitUntil(() -> love.isShown() && love.getWidth() > 0);
        assertTrue(clear(love, page(activity).rootView.findViewById(R.id.iv_mblive_close)));
        finger(love);
        waitUntil(() -> panel(activity) instanceof ActiveFansFragment
                && ((ActiveFansFragment) panel(activity)).fans_priority.getVisibility() == View.VISIBLE);
        ActiveFansFragment club = (ActiveFansFragment) panel(activity);
        assertEquals(chat.roomInfo.getNickname(), club.tv_title_nickname.getText().toString());
        // its 加入真爱团 opens the pay sheet, whose button hands the order to the pay page: nothing is paid
        finger(club.bt_recharge);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing() && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(sheet.findViewById(R.id.rl_alipay)));
        finger(sheet.findViewById(R.id.bt_recharge));
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslucentPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(10001, pay.getIntExtra("formType", 0));
        assertEquals(0, com.ixvavel.sixninexiu.login.Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
        assertEquals(View.VISIBLE, club.fans_priority.getVisibility());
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
        // its row, on the screen: the guard's picture beside its name
        android.widget.ListView guardRows = ((GuardListFragment) panel(activity)).mbop_guard_list_lv;
        waitUntil(() -> guardRows.getChildCount() == 1
                && beside(guardRows.getChildAt(0).findViewById(R.id.iv_guard_item), guardRows.getChildAt(0).findViewById(R.id.tv_guard_item)));
        assertEquals("小鱼", ((TextView) guardRows.getChildAt(0).findViewById(R.id.tv_guard_item)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void specialists() throws Exception {
        // another viewer gives a voice room's anchor a gift
        String giver = new org.json.JSONObject(read("/stub/login?uid=10000002")).getJSONObject("data").getString("token");
        control("/stub/credit?uid=10000002&amount=1000");
        read("/gift/sendGift?token=" + giver + "&rid=600027&gid=2000002&dstuid=10000113&count=3");
        // the type-10 room's tile in the hall's city tab, for a user in 浙江
        signIn(1);
        NsApp.province = "浙江";
        CityFragment city = HallHost.show(new CityFragment());
        waitUntil(() -> city.typePageAdapter != null);
        MBLiveRoomActivity activity = enterFromTile(city.typePageAdapter, city.anchorList, city.listView, "600027");
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> chat.headManager != null && hasLine(chat, 1001, 10000001L));
        // its head is the voice rooms' one, naming the anchor on mic: the first of the room's mics
        assertTrue(chat.headManager.tv_liveroom_anchor_name.isShown() && !chat.headManager.fl_liveinfo.isShown());
        assertEquals("主播晴天", chat.headManager.tv_liveroom_anchor_name.getText().toString());
        // the head's texts read whole on its opaque backing, and 关注 stands apart from the name
        TextView name = chat.headManager.tv_liveroom_anchor_name, follow = chat.headManager.iv_sounds_attention;
        View head = chat.headManager.rl_sound_type, root = head.getRootView();
        int backing = ((android.graphics.drawable.BitmapDrawable) head.getBackground()).getBitmap().getPixel(0, 0);
        assertEquals(0xFF, android.graphics.Color.alpha(backing));
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        int[] h = new int[2], t = new int[2];
        head.getLocationInWindow(h);
        for (TextView text : new TextView[] {name, chat.headManager.tv_fans_count, chat.headManager.tv_fans_value}) {
            text.getLocationInWindow(t);
            assertTrue(text.getText() + " lies outside its head", t[0] >= h[0] && t[1] >= h[1]
                    && t[0] + text.getWidth() <= h[0] + head.getWidth() && t[1] + text.getHeight() <= h[1] + head.getHeight());
            assertEquals(backing, screen.getPixel(t[0], t[1]));
            assertEquals(backing, screen.getPixel(t[0] + text.getWidth() - 1, t[1] + text.getHeight() - 1));
            assertReads(text);
        }
        assertReads(follow);
        assertTrue(clear(name, follow) && follow.getLeft() > name.getRight());
        assertTrue(chat.headManager.tv_fans_value.getLeft() > chat.headManager.tv_fans_count.getRight()); // 1人在线 apart from 300
        finger(follow);
        waitUntil(() -> !follow.isShown());
        assertEquals(1, userInfo(10000113L).getInt("is_follow"));
        // its hot value is in that head: no (empty) coin box under it
        assertTrue(!chat.headManager.ll_liveroom_coin.isShown());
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
        // a line and a gift to the anchor on mic go through
        chat.mContentFltManager.goneFloat();
        assertEquals("主播晴天", sayAndGive(chat, "晚上好").send_object_name.getText().toString());
        assertTrue(hasLineTo(chat, 8, 10000113L));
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
        // its 管理员 page shows the room's managers: this user
        audience.mAudienceStubPager.setCurrentItem(1, false);
        waitUntil(() -> audience.managerListView.getChildCount() == 1
                && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(audience.managerListView.getChildAt(0)));
        assertEquals("小鱼", ((TextView) audience.managerListView.getChildAt(0).findViewById(R.id.mb_audience_nickname)).getText().toString());
        audience.mAudienceStubPager.setCurrentItem(0, false);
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

    /** The anchor's card: 更多 by the anchor's guards (two, seeded), 成为守护 the shop's guard page for the anchor, unpaid. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anchorCardGuards() throws Exception {
        MBLiveRoomActivity activity = openRoom("600001").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        finger(chat.rootView.findViewById(R.id.iv_anchor_avatar));
        com.ixvavel.sixninexiu.common.util.MBOperationManager manager = chat.operationManager;
        waitUntil(() -> manager.dialog != null && manager.anchorInfo != null && manager.anchorInfo.getGuardList() != null);
        closeGuide(manager);
        assertReads(card(manager).findViewById(R.id.mbop_more_guard_tv), card(manager).findViewById(R.id.mbop_be_guard_tv));
        ShadowToast.reset();
        finger(card(manager).findViewById(R.id.mbop_more_guard_tv));
        assertEquals("没有更多守护", ShadowToast.getTextOfLatestToast());
        finger(card(manager).findViewById(R.id.mbop_be_guard_tv));
        assertTrue(!manager.dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.ixvavel.sixninexiu.fragment.ShopFragment.class, intent.getSerializableExtra("CLASSFRAMENT"));
        SubPageActivity shopPage = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        com.ixvavel.sixninexiu.fragment.ShopFragment shop = (com.ixvavel.sixninexiu.fragment.ShopFragment) shopPage.getSupportFragmentManager().findFragmentById(R.id.main);
        // the shop turns to its 守护 page after 400 ms; a frame drawn once it has slid shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View screen = shopPage.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        View guard = shop.shopNobelFragment.getView();
        TextView chosen = guard.findViewById(R.id.choosePeopleName);
        waitUntil(() -> shop.viewPager.getCurrentItem() == 1 && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(chosen));
        assertEquals("主播小美", chosen.getText().toString());
        // buying with no balance opens the recharge window: nothing is paid
        long money = com.ixvavel.sixninexiu.login.Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong();
        finger(guard.findViewById(R.id.buy_noble));
        finger(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_button) != null);
        assertEquals(money, com.ixvavel.sixninexiu.login.Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
        // closed as a user closes it (MyDialogs keeps a static flag while it shows)
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.guide_pay_close));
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
        // a normal room's coin box shows under its head, with the room's hot value
        assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(chat.headManager.ll_liveroom_coin));
        assertEquals(String.valueOf(chat.roomInfo.getHotprice()), chat.headManager.tv_anchor_coin.getText().toString());
        // the anchor watching its own room on this phone
        UserBase anchor = actAs(10000111L, "主播");
        AudienceFragment audience = cardFromAudience(activity, chat, 2, 10000002L);
        int star = indexOf(audience.roomUser, 10000002L);
        com.ixvavel.sixninexiu.common.util.MBOperationManager manager = audience.operationManager;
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

    /** The audience (of viewers) with uid's card opened from it, once the card shows the user as the server has it. */
    static AudienceFragment cardFromAudience(MBLiveRoomActivity activity, MBLiveChatFragment chat, int viewers, long uid) throws Exception {
        tap(chat.rootView.findViewById(R.id.lav_viewer_list));
        waitUntil(() -> panel(activity) instanceof AudienceFragment && ((AudienceFragment) panel(activity)).roomUser.size() == viewers);
        AudienceFragment audience = (AudienceFragment) panel(activity);
        int row = indexOf(audience.roomUser, uid);
        // the panel shows the viewers' rows on the screen
        waitUntil(() -> audience.audienceListView.getChildCount() > row
                && com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(audience.audienceListView.getChildAt(row))
                && beside(audience.audienceListView.getChildAt(row).findViewById(R.id.mb_audience_avatar),
                        audience.audienceListView.getChildAt(row).findViewById(R.id.mb_audience_nickname)));
        tapItem(audience.audienceListView, row);
        com.ixvavel.sixninexiu.common.util.MBOperationManager manager = audience.operationManager;
        // the card shows the list's entry, then the user as the server has it
        UserBase listed = audience.roomUser.get(row);
        waitUntil(() -> manager.dialog != null && manager.mUserBase != null && manager.mUserBase != listed);
        closeGuide(manager);
        return audience;
    }

    /** This phone's user becomes uid (logged in by the stand-in, as staff would act). */
    static UserBase actAs(long uid, String nickname) throws Exception {
        UserBase user = new UserBase(uid, nickname);
        user.setToken(new org.json.JSONObject(read("/stub/login?uid=" + uid)).getJSONObject("data").getString("token"));
        NsApp.mUserBase = user;
        return user;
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
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void songs() throws Exception {
        MBLiveRoomActivity activity = openRoom("600010").get();
        MBLiveFragment page = page(activity);
        MBLiveChatFragment chat = page.chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the "more" drawer's songs open the song panel: the anchor's songs from the server, and the
        // price of a request by the anchor's level
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_more_function));
        // the drawer lists the other live rooms, their names readable on its dark backing
        waitUntil(() -> page.mMoreRoomLv.getChildCount() > 0);
        assertReads((TextView) page.mMoreRoomLv.getChildAt(0));
        tap(page.rootView.findViewById(R.id.live_more_song));
        waitUntil(() -> panel(activity) instanceof SongsFragment);
        SongsFragment songs = (SongsFragment) panel(activity);
        // its tabs read on the panel's white, the chosen one (点歌) in its own colour
        ViewGroup tabs = (ViewGroup) songs.indicator.getChildAt(0);
        TextView pick = (TextView) tabs.getChildAt(0), picked = (TextView) tabs.getChildAt(1);
        assertReads(pick, picked);
        int chosen = pick.getCurrentTextColor(), other = picked.getCurrentTextColor();
        assertTrue(chosen != other);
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
        // a name typed in afterwards is a request of its own: the list's first row keeps its song and singer
        songs.et_input_song.setText("小城故事");
        tap(songs.input_song_view.findViewById(R.id.btn_input_song_confirm));
        View first = play.listView.getAdapter().getView(0, null, play.listView);
        assertEquals("月亮代表我的心 邓丽君", ((TextView) first.findViewById(R.id.name)).getText() + " "
                + ((TextView) first.findViewById(R.id.original)).getText());
        play.inputPopup.dismiss();
        // a finger on 已点 shows the requested songs: 已点 takes the chosen colour, and both still read
        finger(picked);
        assertEquals(1, songs.songPager.getCurrentItem());
        assertEquals(chosen, picked.getCurrentTextColor());
        assertEquals(other, pick.getCurrentTextColor());
        assertReads(pick, picked);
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

    /** The message of the latest alert once it says text. */
    static boolean alertSays(String text) {
        android.app.AlertDialog alert = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() && String.valueOf(shadowOf(alert).getMessage()).contains(text);
    }

    /** The room 600014 opened after room, once the user's state refreshed there says is_old_user. */
    static MBLiveChatFragment returning(MBLiveRoomActivity room, int isOldUser) throws Exception {
        page(room);
        RoomGiftTest.waitRunning(() -> NsApp.mUserBase.getIs_old_user() == isOldUser);
        room.finish();
        ClientManager.getInstance().exit();
        return page(RoomGiftTest.enter("600014")).chatFragment;
    }

    @Test
    public void activityPagesAndReturnGiftBag() throws Exception {
        // the room refreshes the user's state a moment after it opens: 老周 is a returning user; in the
        // next room, which has an activity, both are on the banner strip
        MBLiveChatFragment chat = returning(openRoom("600014", 2, 3).get(), 1);
        waitUntil(() -> RoomGiftTest.banner(chat, 1) >= 0 && RoomGiftTest.banner(chat, -1) >= 0);
        // the return banner hands out the gift bag once
        chat.mBvBanner.onItemClickLinstener.onClick(RoomGiftTest.banner(chat, 1), chat.mBvBanner);
        waitUntil(() -> alertSays("回归礼包已放入背包：玫瑰x10"));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        chat.mBvBanner.onItemClickLinstener.onClick(RoomGiftTest.banner(chat, 1), chat.mBvBanner);
        waitUntil(() -> alertSays("回归礼包已领取过了"));
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertTrue(read("/gift/getUserGift?token=" + NsApp.mUserBase.getToken()).contains("\"num\":10"));
        // the room's activity (opened in the room) shows its page in the room's web view; a tap beside it closes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        chat.mBvBanner.onItemClickLinstener.onClick(RoomGiftTest.banner(chat, -1), chat.mBvBanner);
        assertEquals("https://www.liveshow.example/activity/pks4/room", shadowOf(chat.webView).getLastLoadedUrl());
        assertTrue(chat.webviewIsShowing);
        tap(chat.rootView.findViewById(R.id.interception_touch));
        assertTrue(!chat.webviewIsShowing);
        // the gift panel's 活动 label (a user who never recharged, in a room of the pks4 activity)
        // opens the recharge activity there
        com.ixvavel.sixninexiu.common.util.MbLiveGiftManager gifts = RoomGiftTest.openPanel(chat);
        tap(gifts.mbLiveGiftPopWind.getContentView().findViewById(R.id.tv_huodong_slogn));
        waitUntil(() -> chat.webviewIsShowing);
        assertEquals("https://www.livestage.example/activity/activity_2018pk/pay", shadowOf(chat.webView).getLastLoadedUrl());
        // the bag handed out, the return banner of a later room opens the return rewards page
        MBLiveChatFragment again = returning(RoomGiftTest.enter("600012"), 2);
        waitUntil(() -> RoomGiftTest.banner(again, 1) >= 0);
        again.mBvBanner.onItemClickLinstener.onClick(RoomGiftTest.banner(again, 1), again.mBvBanner);
        assertEquals("https://www.live-app.example/mobileapp/mobile2020_olduser/room?token=" + NsApp.mUserBase.getToken(),
                shadowOf(again.webView).getLastLoadedUrl());
    }

    @Test
    public void timeCard() throws Exception {
        // the anchor of this room is on a singing time card: the banner strip shows it with its time left
        MBLiveChatFragment chat = page(openRoom("600013").get()).chatFragment;
        waitUntil(() -> RoomGiftTest.banner(chat, 3) >= 0);
        com.ixvavel.sixninexiu.view.banner.live.BannerBean card =
                (com.ixvavel.sixninexiu.view.banner.live.BannerBean) chat.mBvBanner.mDatas.get(RoomGiftTest.banner(chat, 3));
        assertEquals("主播正在表演唱歌才艺，快来捧场吧", card.getContent());
        assertTrue(card.getTime() + " s", card.getTime() > 1700 && card.getTime() <= 1800);
        assertTrue(shows(chat.mBvBanner, "主播正在表演唱歌才艺"));
        // its countdown is laid out under the words, with a width
        TextView time = chat.mBvBanner.mAdapter.mRunable.mTvTime.values().iterator().next();
        assertTrue(time.getText().length() > 0 && time.isShown() && time.getWidth() > 0);
    }

    @Test
    public void appSettings() throws Exception {
        // the hall fetches the app's settings; a room then shows the system notice and the quick phrases
        initSdk();
        Robolectric.buildActivity(com.ixvavel.sixninexiu.activity.LiveHallActivity.class).setup();
        waitUntil(() -> NsApp.getHotWordList().size() == 3);
        try {
            MBLiveChatFragment chat = page(openRoom("600016").get()).chatFragment;
            waitUntil(() -> hasText(chat, "直播间严禁低俗内容，违者封号"));
            // its line reads 系统消息：<text>
            List<ChatMessage> shown = chat.mChatAdapter.publicChatMsg;
            waitUntil(() -> shown.stream().anyMatch(line -> line.getMsgId() == -8));
            View notice = chat.mChatAdapter.getView(shown.indexOf(shown.stream().filter(line -> line.getMsgId() == -8).findFirst().get()), null, chat.mChatListLv);
            assertEquals("系统消息：直播间严禁低俗内容，违者封号", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
            tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_chat));
            assertEquals(3, chat.mMBInputHelper.mHotWordAdapter.getCount());
            assertEquals("欢迎回来", chat.mMBInputHelper.mHotWordAdapter.getItem(0));
            assertNotNull(Utils.getUserCustomLevel("10000002"));
        } finally {
            // the settings are the process's: later rooms of other tests would show them
            NsApp.setRoomSystemMessageList(new ArrayList<>());
            NsApp.getHotWordList().clear();
            NsApp.getUserCustomLevelList().clear();
        }
    }

    /** The true-love panel opened from the room's button, once its club info has arrived. */
    static ActiveFansFragment club(MBLiveRoomActivity activity, MBLiveChatFragment chat) throws Exception {
        if (chat.mContentFltManager != null) {
            chat.mContentFltManager.goneFloat();
        }
        tap(chat.rootView.findViewById(R.id.iv_lovefans));
        waitUntil(() -> panel(activity) instanceof ActiveFansFragment && ((ActiveFansFragment) panel(activity)).tv_title_nickname.length() > 0);
        return (ActiveFansFragment) panel(activity);
    }

    @Test
    public void trueLoveClubTitleAndTasks() throws Exception {
        MBLiveRoomActivity activity = openRoom("600002").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the anchor watching its own room on this phone names its club
        actAs(10000102L, "主播阿强");
        ActiveFansFragment anchorView = club(activity, chat);
        // its members as rows on the screen: place, picture and name in a row
        android.widget.ListView members = anchorView.mbop_activefans_lv;
        waitUntil(() -> members.getChildCount() > 0
                && beside(members.getChildAt(0).findViewById(R.id.mb_rank_avatar), members.getChildAt(0).findViewById(R.id.mb_nickname)));
        assertTrue(((TextView) members.getChildAt(0).findViewById(R.id.mb_nickname)).length() > 0);
        assertEquals(View.VISIBLE, anchorView.iv_edit_group_title.getVisibility());
        tap(anchorView.iv_edit_group_title);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_love_name)).setText("强哥团");
        tap(edit.findViewById(R.id.tv_save));
        waitUntil(() -> "强哥团".equals(anchorView.tv_true_love_name.getText().toString()));
        // a second name within 30 days is refused
        ((EditText) edit.findViewById(R.id.et_love_name)).setText("阿强");
        tap(edit.findViewById(R.id.tv_save));
        waitUntil(() -> "网络连接错误!".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals("强哥团", anchorView.tv_true_love_name.getText().toString());
        edit.dismiss();
        // a member (阿星) who gave the anchor a gift today sees the title and the day's tasks
        UserBase member = actAs(10000002L, "阿星");
        control("/stub/credit?uid=10000002&amount=10");
        read("/gift/sendGift?token=" + member.getToken() + "&rid=600002&gid=2000001&dstuid=10000102&count=1");
        ActiveFansFragment memberView = club(activity, chat);
        assertEquals(View.VISIBLE, memberView.my_truelove_info.getVisibility());
        assertEquals("强哥团", memberView.tv_true_love_name.getText().toString());
        waitUntil(() -> "已完成".equals(memberView.dailyGiftBtn.getText().toString()));
        assertEquals(View.VISIBLE, memberView.active_fans_task_layout.getVisibility());
        assertTrue(!"已完成".equals(memberView.dailyWatchBtn.getText().toString()));
    }

    @Test
    public void friendsOnTheCard() throws Exception {
        MBLiveRoomActivity activity = openRoom("600015").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> chat.isgetViewerListFinished);
        com.ixvavel.sixninexiu.common.util.MBOperationManager manager = cardFromAudience(activity, chat, 2, 10000002L).operationManager;
        // 小鱼 and 阿星 are friends: each one's card offers to end it, and only that
        View delete = card(manager).findViewById(R.id.tv_del_friends);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, card(manager).findViewById(R.id.tv_add_friends).getVisibility());
        String other = "/v2/room_userlist/getUserInfo?rid=600015&uid=10000001&token="
                + new org.json.JSONObject(read("/stub/login?uid=10000002")).getJSONObject("data").getString("token");
        assertEquals(1, new org.json.JSONObject(read(other)).getJSONObject("data").getInt("is_friend"));
        // ended, for both
        tap(delete);
        tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        waitUntil(() -> delete.getVisibility() == View.GONE);
        assertEquals(0, new org.json.JSONObject(read(other)).getJSONObject("data").getInt("is_friend"));
        // the card opened again offers a friendship: a tap asks for it
        manager.dialogDismiss();
        AudienceFragment audience = (AudienceFragment) panel(activity);
        tapItem(audience.audienceListView, indexOf(audience.roomUser, 10000002L));
        waitUntil(() -> manager.dialog.isShowing() && manager.mUserBase.getIs_friend() == 0);
        assertEquals(View.GONE, card(manager).findViewById(R.id.tv_del_friends).getVisibility());
        assertEquals(View.VISIBLE, card(manager).findViewById(R.id.tv_add_friends).getVisibility());
        tap(card(manager).findViewById(R.id.tv_add_friends));
        waitUntil(() -> "好友请求已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // and so does the anchor's card
        manager.dialogDismiss();
        tap(chat.rootView.findViewById(R.id.iv_anchor_avatar));
        waitUntil(() -> chat.operationManager.dialog != null && shows(card(chat.operationManager), "主播莉莉"));
        closeGuide(chat.operationManager);
        assertEquals(View.VISIBLE, card(chat.operationManager).findViewById(R.id.tv_anchor_add_friend).getVisibility());
        ShadowToast.reset();
        tap(card(chat.operationManager).findViewById(R.id.tv_anchor_add_friend));
        waitUntil(() -> "好友请求已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aClawMachinePrizeOnTheRunway() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600005").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        // the claw machine's news (type 23) carries the gift, and no game's name
        control("/stub/push?rid=600005&msgid=25&uid=10000002&body=" + URLEncoder.encode(
                "{\"type\":\"23\",\"nickname\":\"阿星\",\"giftName\":\"跑车\",\"gid\":12,\"giftCount\":1}", "UTF-8"));
        waitUntil(() -> chat.runwayTextView.stringList.size() == 1);
        assertEquals("恭喜 阿星 用娃娃机抓到了一个超级可爱的跑车，太幸运了！", chat.runwayTextView.stringList.get(0).toString());
    }

    // The rooms' lottery box exchange list and "more" grid below: no screen opens their adapters
    // yet, so each is shown here in a plain activity as a room's panel would show it.

    /** A row of the fragment exchange names its prize and tells the fragments owned of those needed. */
    @Test
    public void aFragmentExchangeRowNamesItsPrize() throws Exception {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.ixvavel.sixninexiu.bean.LotteryBoxBean.DataBean.FragmentListBean prize = new com.google.gson.Gson().fromJson(
                "{\"id\":1,\"giftname\":\"跑车\",\"mynum\":3,\"neednum\":10}",
                com.ixvavel.sixninexiu.bean.LotteryBoxBean.DataBean.FragmentListBean.class);
        androidx.recyclerview.widget.RecyclerView list = new androidx.recyclerview.widget.RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(new com.ixvavel.sixninexiu.adapter.LotteryFragmentsListAdapter(activity,
                java.util.Collections.singletonList(prize), (id, position) -> { }));
        activity.setContentView(list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("跑车\n碎片: 3/10", ((TextView) list.getChildAt(0).findViewById(R.id.tv_prize_name)).getText().toString());
    }

    /** A touch on a cell of the more grid tells the listener set on its adapter, with the cell's action. */
    @Test
    public void aMoreGridCellTellsItsListener() throws Exception {
        initSdk();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.ixvavel.sixninexiu.adapter.MBLiveMoreAdapter adapter = new com.ixvavel.sixninexiu.adapter.MBLiveMoreAdapter(
                activity, java.util.Collections.singletonList(R.drawable.live_more_task), java.util.Collections.singletonList("任务"), true);
        List<Object> actions = new ArrayList<>();
        adapter.setOnLayoutClickListenear(view -> actions.add(view.getTag(R.id.tag_live_more)));
        android.widget.GridView grid = new android.widget.GridView(activity);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        waitUntil(() -> grid.getChildCount() == 1);
        // the cell's layout (live_more_grid_item) is a flat stand-in whose more_item holds nothing, so
        // the touch goes to the cell itself
        View cell = grid.getChildAt(0).findViewById(R.id.more_item);
        long now = android.os.SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, cell.getWidth() / 2f, 0, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, cell.getWidth() / 2f, 0, 0));
        assertEquals(java.util.Collections.singletonList((Object) R.drawable.live_more_task), actions);
    }
}
