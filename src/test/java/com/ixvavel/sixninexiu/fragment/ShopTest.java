package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.assertReads;
import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.MBLiveRoomTest;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import server.ServerProcess;

/** The shop (personal centre / room -> 商城): each purchase is paid from the server's balance. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @Test
    public void vipIsBoughtOnlyWithTheBalance() throws Exception {
        login("reader-openid-3", "reader-access-3");
        SubPageActivity activity = open(ShopFragment.class, null);
        ShopFragment shop = page(activity);
        ShopVIPFragment vip = (ShopVIPFragment) shop.fragmentList.get(0);
        waitUntil(() -> vip.data != null);

        vip.getView().findViewById(R.id.shop_vip_now_open).performClick();
        Dialog confirm = dialog();
        confirm.findViewById(R.id.confirm).performClick();
        waitUntil(() -> dialog() != confirm && dialog().findViewById(R.id.guide_pay_button) != null);
        assertEquals(0, NsApp.mUserBase.getViplevel());

        control("/stub/credit?uid=10000003&amount=60000");
        vip.getView().findViewById(R.id.shop_vip_now_open).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        waitUntil(() -> "购买成功".equals(toast()));
        assertEquals(1, NsApp.mUserBase.getViplevel());
        assertEquals(10000, NsApp.mUserBase.getMoney());
    }

    @Test
    public void aGuardIsBoughtForAFollowedAnchorAndNotBelowOneHeld() throws Exception {
        control("/stub/credit?uid=10000002&amount=1000000");
        login("reader-openid-2", "reader-access-2");
        long money = NsApp.mUserBase.getMoney();
        ShopNobelFragment guard = (ShopNobelFragment) ((ShopFragment) page(open(ShopFragment.class, null))).fragmentList.get(1);
        waitUntil(() -> guard.mNobel.gid != null);

        guard.getView().findViewById(R.id.choosePeopleLayout).performClick();
        waitUntil(() -> dialog() != null && dialog().findViewById(R.id.shop_pop_listview) != null);
        ListView anchors = dialog().findViewById(R.id.shop_pop_listview);
        shadowOf(anchors).performItemClick(1); // 主播阿强, guarded (普通) by this user
        assertEquals("主播阿强", ((TextView) guard.getView().findViewById(R.id.choosePeopleName)).getText().toString());
        guard.getView().findViewById(R.id.buy_noble).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "购买成功".equals(toast()));
        assertEquals(money - 299000, NsApp.mUserBase.getMoney());

        // 钻石守护 of 主播小美 is held: a 普通守护 is refused and nothing is paid
        guard.getView().findViewById(R.id.choosePeopleLayout).performClick();
        waitUntil(() -> dialog().findViewById(R.id.shop_pop_listview) != null && dialog().findViewById(R.id.shop_pop_listview) != anchors);
        shadowOf((ListView) dialog().findViewById(R.id.shop_pop_listview)).performItemClick(0);
        guard.getView().findViewById(R.id.buy_noble).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> toast().startsWith("已经存在"));
        assertEquals(money - 299000, NsApp.mUserBase.getMoney());
    }

    @Test
    public void aCarAndAStealthCardAreBoughtFromTheBalance() throws Exception {
        control("/stub/credit?uid=10000001&amount=130000");
        login("reader-openid-1", "reader-access-1");
        long money = NsApp.mUserBase.getMoney();
        ShopFragment shop = page(open(ShopFragment.class, null));
        ShopCarFragment cars = (ShopCarFragment) shop.fragmentList.get(2);
        shop.viewPager.setCurrentItem(2);
        waitUntil(() -> cars.carListView.getChildCount() > 1);

        // the first row of 普通座驾: 奥迪A8, 30000 a month
        View audi = cars.carListView.getChildAt(1).findViewById(R.id.car_left);
        assertEquals("奥迪A8", ((TextView) audi.findViewById(R.id.car_title)).getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        audi.findViewById(R.id.buy_car).performClick();
        dialog().findViewById(R.id.shop_super_buy).performClick();
        waitUntil(() -> "购买成功".equals(toast()));
        assertEquals(money - 30000, NsApp.mUserBase.getMoney());

        ShopPropFragment props = (ShopPropFragment) shop.fragmentList.get(3);
        props.getView().findViewById(R.id.invisibility_card_buy).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "购买成功!".equals(toast()));
        assertEquals(1, NsApp.mUserBase.getStealthState());
    }

    @Test
    public void aSuperNumberIsFoundBoughtAndLeavesTheList() throws Exception {
        control("/stub/credit?uid=10000001&amount=200000");
        login("reader-openid-1", "reader-access-1");
        long money = NsApp.mUserBase.getMoney();
        ShopFragment shop = page(open(ShopFragment.class, null));
        ShopSuperAccountFragment numbers = (ShopSuperAccountFragment) shop.fragmentList.get(4);
        shop.viewPager.setCurrentItem(4);
        waitUntil(() -> numbers.list != null && numbers.list.size() == 5);

        ((EditText) numbers.getView().findViewById(R.id.shop_super_chooseAccount)).setText("668");
        numbers.getView().findViewById(R.id.shop_super_search).performClick();
        waitUntil(() -> numbers.list.size() == 1);
        assertEquals("6688", numbers.list.get(0).getAccounts().get(0).getAccountid());
        waitUntil(() -> numbers.lv.getChildCount() > 0);
        numbers.lv.getChildAt(0).findViewById(R.id.item_left_view).findViewById(R.id.shop_super_buybtn).performClick();
        dialog().findViewById(R.id.shop_super_buy).performClick();
        waitUntil(() -> "购买靓号成功！".equals(toast()));
        assertEquals(money - 200000, NsApp.mUserBase.getMoney());
        waitUntil(() -> numbers.list.size() == 4);
    }
    @Test
    public void aGuardPrivilegeIsExplainedAndLeadsBackToThePurchase() throws Exception {
        login("reader-openid-1", "reader-access-1");
        SubPageActivity activity = open(ShopFragment.class, null);
        ShopNobelFragment guard = (ShopNobelFragment) ((ShopFragment) page(activity)).fragmentList.get(1);
        waitUntil(() -> guard.mNobel.gid != null);
        guard.getView().findViewById(R.id.rl_god_mode).performClick();
        Intent feature = shadowOf(activity).getNextStartedActivityForResult().intent;

        SubPageActivity privilege = Robolectric.buildActivity(SubPageActivity.class, feature).setup().get();
        View page = privilege.findViewById(R.id.mynoble_open).getRootView();
        assertEquals("守护特权", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("上帝模式", ((TextView) page.findViewById(R.id.tv_nobel_feature)).getText().toString());
        privilege.findViewById(R.id.mynoble_open).performClick();
        assertTrue(privilege.isFinishing());
        assertEquals(101, shadowOf(privilege).getResultCode());

        guard.onActivityResult(200, shadowOf(privilege).getResultCode(), shadowOf(privilege).getResultIntent());
        assertTrue(guard.mScroolFlag);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChosenVipPlanReadsAndStandsApart() throws Exception {
        login("reader-openid-1", "reader-access-1");
        ShopVIPFragment vip = (ShopVIPFragment) ((ShopFragment) page(open(ShopFragment.class, null))).fragmentList.get(0);
        waitUntil(() -> vip.data != null);
        assertReads(vip.one_money_tv, (TextView) vip.one_ll.getChildAt(0));
        assertNotEquals(backing(vip.one_ll), backing(vip.three_ll));

        MBLiveRoomTest.finger(vip.three_ll);
        assertEquals(vip.THREE_MONTH, vip.CHOICE_STATE);
        assertReads(vip.three_money_tv, (TextView) vip.three_ll.getChildAt(0));
        assertNotEquals(backing(vip.three_ll), backing(vip.one_ll));
    }

    /** The colour the window shows at a row's left edge, inside its padding. */
    static int backing(View row) {
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(row.getRootView().getWidth(), row.getRootView().getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        row.getRootView().draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        row.getLocationInWindow(at);
        return drawn.getPixel(at[0] + 2, at[1] + row.getHeight() / 2);
    }

    /** Each row of a dropdown's list reads on the box (MyThingsTest.reads). */
    static void rowsRead(android.widget.PopupWindow pop) throws Exception {
        ListView rows = (ListView) pop.getContentView();
        waitUntil(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(MyThingsTest.reads((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDurationsReadInTheNumbersAndCarsPurchaseBoxes() throws Exception {
        login("reader-openid-1", "reader-access-1");
        ShopFragment shop = page(open(ShopFragment.class, null));
        ShopSuperAccountFragment numbers = (ShopSuperAccountFragment) shop.fragmentList.get(4);
        shop.viewPager.setCurrentItem(4);
        waitUntil(() -> numbers.lv.getChildCount() > 0);
        numbers.lv.getChildAt(0).findViewById(R.id.item_left_view).findViewById(R.id.shop_super_buybtn).performClick();
        View time = dialog().findViewById(R.id.shop_super_buytime);
        waitUntil(() -> time.getWidth() > 0); // the dropdown takes its width
        time.performClick();
        rowsRead(numbers.pop);
        numbers.pop.dismiss();
        dialog().dismiss();

        ShopCarFragment cars = (ShopCarFragment) shop.fragmentList.get(2);
        shop.viewPager.setCurrentItem(2);
        waitUntil(() -> cars.carListView.getChildCount() > 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        cars.carListView.getChildAt(1).findViewById(R.id.car_left).findViewById(R.id.buy_car).performClick();
        View carTime = dialog().findViewById(R.id.shop_super_buytime);
        waitUntil(() -> carTime.getWidth() > 0); // the dropdown takes its width
        carTime.performClick();
        rowsRead(((com.ixvavel.sixninexiu.adapter.CarListAdapter) cars.carListView.getExpandableListAdapter()).pop);
    }
}
