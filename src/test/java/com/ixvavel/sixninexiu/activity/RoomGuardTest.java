package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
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
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.LiveTestSupport;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.ClientManager;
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
        // paid from the balance: the anchor's guards show the viewer's diamond guard
        waitUntil(() -> chat.anchorInfo.getGuardList() != null && chat.anchorInfo.getGuardList().size() == 1);
        assertEquals(90003, chat.anchorInfo.getGuardList().get(0).getGid());
        // the whole credit is spent (the server's balance: a refresh of the user's state may answer late on the app)
        assertEquals(0L, new org.json.JSONObject(MBLiveRoomTest.read("/user/getuserinfo?token=" + NsApp.mUserBase.getToken()))
                .getJSONObject("data").getLong("money"));
    }
}
