package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.card;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.closeGuide;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.finger;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.openRoom;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.page;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.panel;
import static com.ixvavel.sixninexiu.activity.MBLiveRoomTest.tap;
import static com.ixvavel.sixninexiu.activity.RoomGiftTest.hasLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.fragment.GuardListFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The guard purchase of a mobile room: its kinds and month plans, paid from the balance. */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the room's chat list: on a short one its smooth scroll never arrives
@Config(qualifiers = "w360dp-h800dp")
public class RoomGuardTest {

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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Each plan's months and price read, the chosen plan's and the others'. */
    static void plansRead(GridView plans) {
        for (int i = 0; i < plans.getChildCount(); i++) {
            assertReads(plans.getChildAt(i).findViewById(R.id.tv_data), plans.getChildAt(i).findViewById(R.id.tv_moner_one));
        }
    }

    /** The guards' names, in the list's order. */
    static String names(java.util.List<com.ixvavel.sixninexiu.bean.GuardEntity> guards) {
        return guards == null ? "" : guards.stream().map(g -> g.getNickname()).collect(java.util.stream.Collectors.toList()).toString();
    }

    /** The back key, pressed and let go on the window that holds view. */
    static void back(View view) throws Exception {
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> true);
    }

    /** 600001's card counts its seeded guards and bought ones alike, as the room's guard list does; 更多 opens them over three. */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCardCountsSeededAndBoughtGuards() throws Exception {
        MBLiveRoomActivity activity = openRoom("600001", 2, 3).get(); // 老周, no guard
        MBLiveChatFragment chat = page(activity).chatFragment;
        MBOperationManager manager = chat.operationManager;
        waitUntil(() -> hasLine(chat, 1001, 10000003L) && chat.anchorInfo != null);
        finger(chat.rootView.findViewById(R.id.iv_anchor_avatar));
        waitUntil(() -> manager.dialog != null && "[阿星, 小鱼]".equals(names(manager.guards))); // the seeded guards
        closeGuide(manager);
        ShadowToast.reset();
        finger(card(manager).findViewById(R.id.mbop_more_guard_tv));
        assertEquals("没有更多守护", ShadowToast.getTextOfLatestToast());
        back(card(manager));
        // 主播阿强 guards her too (his own purchase), then 老周 buys a month by finger from the room's guard list
        String other = new org.json.JSONObject(MBLiveRoomTest.read("/stub/login?uid=10000102")).getJSONObject("data").getString("token");
        control("/stub/credit?uid=10000102&amount=299000");
        MBLiveRoomTest.read("/shop/buyGuard?token=" + other + "&gid=90001&month=1&anchor_uid=10000101");
        control("/stub/credit?uid=10000003&amount=299000");
        finger(chat.rootView.findViewById(R.id.tv_guard_gateway));
        waitUntil(() -> panel(activity) instanceof GuardListFragment && ((GuardListFragment) panel(activity)).btn_guard != null);
        finger(((GuardListFragment) panel(activity)).btn_guard);
        finger(ShadowDialog.getLatestDialog().findViewById(R.id.shop_super_buy));
        finger(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        // the room's guard list opens again with the four
        String four = "[阿星, 小鱼, 主播阿强, 老周]";
        waitUntil(() -> panel(activity) instanceof GuardListFragment && four.equals(names(((GuardListFragment) panel(activity)).guards)));
        // back: the first closes the seat strip (the chat's order: the seats before a panel), the second the list
        back(chat.rootView);
        back(chat.rootView);
        RoomGiftTest.waitRunning(() -> panel(activity) == null);
        // the card counts them: 更多 closes it and opens the full list
        finger(chat.rootView.findViewById(R.id.iv_anchor_avatar));
        waitUntil(() -> manager.dialog.isShowing() && four.equals(names(manager.guards)));
        finger(card(manager).findViewById(R.id.mbop_more_guard_tv));
        assertTrue(!manager.dialog.isShowing());
        waitUntil(() -> panel(activity) instanceof GuardListFragment && four.equals(names(((GuardListFragment) panel(activity)).guards)));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDiamondGuardForThreeMonths() throws Exception {
        MBLiveRoomActivity activity = openRoom("600001").get();
        MBLiveChatFragment chat = page(activity).chatFragment;
        waitUntil(() -> hasLine(chat, 1001, 10000001L) && chat.anchorInfo != null);
        control("/stub/credit?uid=10000001&amount=1497000");
        // the anchor's guard list (a finger on 守护, then on its 开通守护 on the screen) leads to the
        // purchase: the two kinds, the common guard's plans first
        finger(chat.rootView.findViewById(R.id.tv_guard_gateway));
        waitUntil(() -> panel(activity) instanceof GuardListFragment && ((GuardListFragment) panel(activity)).btn_guard != null);
        finger(((GuardListFragment) panel(activity)).btn_guard);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("钻石守护", text(sheet, R.id.tv_service2));
        GridView plans = sheet.findViewById(R.id.badges_gv);
        waitUntil(() -> plans.getChildCount() == 4);
        assertEquals("299000九币", text(plans.getChildAt(0), R.id.tv_moner_one));
        // the diamond guard, three months
        tap(sheet.findViewById(R.id.tv_service2));
        waitUntil(() -> "1497000九币".equals(text(plans.getChildAt(1), R.id.tv_moner_one)));
        assertEquals("三个月", text(plans.getChildAt(1), R.id.tv_data));
        plansRead(plans);
        // each plan chosen in turn (a finger on it) shows its mark clear of its 折合¥…/月, which reads;
        // the three months last
        for (int i : new int[]{0, 3, 2, 1}) {
            finger(plans.getChildAt(i));
            View mark = plans.getChildAt(i).findViewById(R.id.shop_ischecked_one);
            TextView convert = plans.getChildAt(i).findViewById(R.id.tv_convert_one);
            int[] m = new int[2], c = new int[2];
            mark.getLocationInWindow(m);
            convert.getLocationInWindow(c);
            assertTrue(com.ixvavel.sixninexiu.fragment.MyThingsTest.seen(mark) && !android.graphics.Rect.intersects(
                    new android.graphics.Rect(m[0], m[1], m[0] + mark.getWidth(), m[1] + mark.getHeight()),
                    new android.graphics.Rect(c[0], c[1], c[0] + convert.getWidth(), c[1] + convert.getHeight())));
            assertReads(convert);
        }
        plansRead(plans);
        tap(sheet.findViewById(R.id.shop_super_buy));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE));
        // paid from the balance: the anchor's guards show the viewer's (seeded common) guard as diamond
        waitUntil(() -> chat.anchorInfo.getGuardList() != null
                && chat.anchorInfo.getGuardList().stream().anyMatch(g -> g.getUid() == 10000001L && g.getGid() == 90003));
        // the whole credit is spent (the server's balance: a refresh of the user's state may answer late on the app)
        assertEquals(0L, new org.json.JSONObject(MBLiveRoomTest.read("/user/getuserinfo?token=" + NsApp.mUserBase.getToken()))
                .getJSONObject("data").getLong("money"));
    }
}
