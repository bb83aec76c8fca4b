package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.opensource.svgaplayer.SVGADrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ServerProcess;

/** The gift panel of a mobile room on the live stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RoomGiftTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** Whether the chat shows, or is about to show, a message msgId of uid. */
    static boolean hasLine(MBLiveChatFragment chat, int msgId, long uid) {
        List<ChatMessage> lines = new ArrayList<>();
        if (chat.mChatAdapter.publicChatMsg != null) {
            lines.addAll(chat.mChatAdapter.publicChatMsg);
        }
        if (chat.mChatAdapter.chatCaches != null) {
            lines.addAll(chat.mChatAdapter.chatCaches);
        }
        for (ChatMessage line : lines) {
            if (line.getMsgId() == msgId && line.getUid() == uid) {
                return true;
            }
        }
        return false;
    }

    /** waitUntil, with the main looper's clock running on meanwhile (for the room's timed steps). */
    static void waitRunning(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Opens the room's gift panel from its gift button and waits for the server's gift groups. */
    static MbLiveGiftManager openPanel(MBLiveChatFragment chat) throws Exception {
        tap(chat.rootView.findViewById(R.id.iv_mb_liveroom_gift));
        MbLiveGiftManager gifts = chat.mbLiveGiftManager;
        waitUntil(() -> gifts.mbLiveGiftPopWind.isShowing() && gifts.childViewpager != null && gifts.childViewpager.size() == 6);
        return gifts;
    }

    /** The grid of a group's first page. */
    static GridView grid(MbLiveGiftManager gifts, int group) {
        return (GridView) ((androidx.viewpager.widget.ViewPager) gifts.childViewpager.get(group)).getChildAt(0);
    }

    /** Taps the gift at position of a group's first page (a first tap selects it, a second sends it). */
    static GiftInfo choose(MbLiveGiftManager gifts, int group, int position) throws Exception {
        gifts.viewPager.setCurrentItem(group);
        GridView grid = grid(gifts, group);
        waitUntil(() -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (GiftInfo) grid.getAdapter().getItem(position);
    }

    /** A view of the newest window (a popup) of the activity that view is in. */
    static View windowView(View view, int id) {
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(((Activity) view.getContext()).getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks a count from the panel's count list. */
    static void count(MbLiveGiftManager gifts, String count) throws Exception {
        tap(gifts.ll_gift_num);
        ListView list = (ListView) windowView(gifts.tv_send_gift, R.id.chat_list);
        waitUntil(() -> list.getChildCount() > 0);
        String[] counts = NsApp.applicationContext.getResources().getStringArray(R.array.gift_group_count);
        for (int i = 0; i < counts.length; i++) {
            if (counts[i].equals(count)) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void sendGift() throws Exception {
        MBLiveChatFragment chat = page(openRoom("600001").get()).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L));
        List<String> payCalls = new ArrayList<>();
        NsLive.addPayListener(() -> payCalls.add("pay"));
        MbLiveGiftManager gifts = openPanel(chat);
        // the groups by the server's gift types, the free flower first; the receiver is the anchor
        assertEquals("热门", ((TextView) gifts.mbLiveGiftPopWind.getContentView().findViewById(R.id.mblive_room_gift_tab_hot)).getText());
        assertEquals("主播小美", gifts.send_object_name.getText().toString());
        assertEquals("0", gifts.tv_money.getText().toString());
        // ten roses with no balance: the recharge window opens, nothing is sent
        GiftInfo rose = choose(gifts, 0, 1);
        assertEquals("玫瑰", rose.getName());
        count(gifts, "10");
        tap(gifts.tv_send_gift);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog recharge = ShadowDialog.getLatestDialog();
        tap(recharge.findViewById(R.id.guide_pay_button));
        assertEquals(1, payCalls.size());
        assertTrue(!hasLine(chat, 8, 10000001L));
        // with a balance they are sent: the balance drops, the room hears the gift, its banner
        // shows the sender and the combo's count, the anchor's total grows
        control("/stub/credit?uid=10000001&amount=1000");
        tap(gifts.tv_send_gift);
        waitUntil(() -> hasLine(chat, 8, 10000001L) && NsApp.mUserBase.getMoney() == 900L);
        assertEquals("900", gifts.tv_money.getText().toString());
        waitUntil(() -> "10".equals(chat.mbLiveShowGiftManager.tv_gift_count_one.getText().toString()));
        assertEquals("小鱼", chat.mbLiveShowGiftManager.tv_sender_name_one.getText().toString());
        assertEquals("送出 玫瑰", chat.mbLiveShowGiftManager.tv_showgift_info_one.getText().toString());
        // the same gift again continues the combo
        tap(gifts.tv_send_gift);
        waitRunning(() -> "20".equals(chat.mbLiveShowGiftManager.tv_gift_count_one.getText().toString()));
        // a luxury gift plays its full-screen movie
        control("/stub/credit?uid=10000001&amount=10000");
        GiftInfo car = choose(gifts, 1, 0);
        assertEquals("跑车", car.getName());
        count(gifts, "1");
        tap(gifts.tv_send_gift);
        waitUntil(() -> chat.liveUtil.mNSEffectView.mGiftIv.getDrawable() instanceof SVGADrawable
                && NsApp.mUserBase.getMoney() == 800L);
        // the anchor's total: what it was given before (11160) and now
        assertEquals("21360", chat.headManager.tv_anchor_coin.getText().toString());
    }
}
