package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static com.ixvavel.sixninexiu.mine.MinePages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GarageItem;
import com.ixvavel.sixninexiu.bean.GuardItem;
import com.ixvavel.sixninexiu.bean.MyGuardInfo;
import com.ixvavel.sixninexiu.bean.MyManagerInfo;
import com.ixvavel.sixninexiu.bean.MyManagerRoomInfo;
import com.ixvavel.sixninexiu.bean.MyProps;
import com.ixvavel.sixninexiu.bean.ReadAnchorInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.ServerProcess;

/** The personal centre's pages of what the user owns and manages: car port, props, guards, managers, history. */
@RunWith(RobolectricTestRunner.class)
public class MyThingsTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static View row(ListView list, int position) throws Exception {
        waitUntil(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Shown whole within the window. */
    public static boolean seen(View view) {
        Rect seen = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight();
    }

    @Test
    public void theCarPortDrivesOneCarAtATime() throws Exception {
        login("reader-openid-2", "reader-access-2");
        MyCarportFragment port = page(open(MyCarportFragment.class, null));
        View second = row(port.myCarportLv, 1);
        assertEquals(2, port.cars.size());
        assertEquals("奥迪A8", port.cars.get(0).getCarName());
        assertTrue(port.cars.get(0).isActive());

        second.findViewById(R.id.v_switch_layout).performClick();
        waitUntil(() -> port.cars.get(1).isActive());
        assertFalse(port.cars.get(0).isActive());
    }

    @Test
    public void myPropsListAndUseACar() throws Exception {
        login("reader-openid-1", "reader-access-1");
        MyPropsFragment props = page(open(MyPropsFragment.class, null));
        waitUntil(() -> !props.allMyprops.isEmpty());
        MyProps bmw = props.carMyprops.get(0);
        assertEquals("宝马X6", bmw.getGiftname());
        assertEquals(0, bmw.getIsactive());

        ListView all = props.viewList.get(0).findViewById(R.id.myprops_listview);
        row(all, 0).findViewById(R.id.v_switch_layout).performClick();
        waitUntil(() -> bmw.getIsactive() == 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myGuardsAndWhoGuardsMe() throws Exception {
        login("reader-openid-2", "reader-access-2");
        NewMyGuardFragment guards = page(open(NewMyGuardFragment.class, null));
        MyGuardFragment mine = guards.myGuardFragment;
        waitUntil(() -> mine.guards.size() == 2);
        GuardItem first = mine.guards.get(0);
        assertEquals("主播小美", first.getAnchor_nickname());
        assertEquals("守护: 主播小美", ((TextView) row(mine.guardView, 0).findViewById(R.id.anchor_name)).getText().toString());
        // both anchors are live: the name whole, 直播中 in one line, and under it the days left
        for (int i = 0; i < 2; i++) {
            TextView name = row(mine.guardView, i).findViewById(R.id.anchor_name);
            TextView live = row(mine.guardView, i).findViewById(R.id.isplay);
            TextView expiry = row(mine.guardView, i).findViewById(R.id.id);
            assertTrue(seen(name) && name.getLayout().getEllipsisCount(0) == 0);
            assertEquals("守护: " + mine.guards.get(i).getAnchor_nickname(), name.getText().toString());
            assertTrue(seen(live) && live.getLineCount() == 1);
            assertTrue(seen(expiry));
            assertEquals("还有 " + mine.guards.get(i).getDueTime() + " 天到期", expiry.getText().toString());
        }

        login("reader-openid-101", "reader-access-101");
        guards = page(open(NewMyGuardFragment.class, null));
        guards.viewPager.setCurrentItem(1);
        GuardMeFragment me = guards.guardMeFragment;
        waitUntil(() -> me.guardData.size() == 2);
        assertEquals("阿星", ((MyGuardInfo.DataBean) me.guardData.get(0)).getNickname());
    }

    @Test
    public void managedRoomsAndRemovingAManager() throws Exception {
        login("reader-openid-2", "reader-access-2");
        MyManagementFragment management = page(open(MyManagementFragment.class, null));
        MyManagerRoomFragment rooms = management.myManagerRoomFragment;
        management.viewPager.setCurrentItem(1);
        waitUntil(() -> rooms.managerData.size() == 2);
        assertEquals("主播小美", ((MyManagerRoomInfo.DataBean.RoomListBean) rooms.managerData.get(0)).getNickname());

        login("reader-openid-101", "reader-access-101");
        management = page(open(MyManagementFragment.class, null));
        MyManagerFragment managers = management.myManagerFragment;
        waitUntil(() -> managers.managerData.size() == 2);
        row(managers.managerList, 1).findViewById(R.id.ll_cancel_btn).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> managers.managerData.size() == 1);
        assertEquals("阿星", ((MyManagerInfo.DataBean.ListBean) managers.managerData.get(0)).getNickname());
    }

    @Test
    public void readingHistoryListsTheRoomsWatchedAndFollowsOne() throws Exception {
        login("reader-openid-1", "reader-access-1");
        ReadFragment read = page(open(ReadFragment.class, null));
        waitUntil(() -> read.readAdapter != null && read.readAdapter.getDatas() != null);
        ReadAnchorInfo first = read.readAdapter.getDatas().get(0);
        assertEquals("主播阿强", first.getNickname());
        assertFalse(first.isIssubscribe());

        row(read.listView, 1).findViewById(R.id.ll_ns_live_subscribe).performClick();
        waitUntil(first::isIssubscribe);
    }
    /** The prop of a kind in the all list, and its row. */
    static int indexOf(MyPropsFragment props, int stocktype) {
        for (int i = 0; i < props.allMyprops.size(); i++) {
            if (props.allMyprops.get(i).getStocktype() == stocktype) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aCarIsRenewedOnlyWithTheBalance() throws Exception {
        login("reader-openid-1", "reader-access-1");
        MyPropsFragment props = page(open(MyPropsFragment.class, null));
        waitUntil(() -> !props.allMyprops.isEmpty());
        ListView all = props.viewList.get(0).findViewById(R.id.myprops_listview);
        row(all, 0).findViewById(R.id.tv_buy_car).performClick();
        View renew = dialog().getWindow().getDecorView();
        assertEquals("宝马X6", ((TextView) renew.findViewById(R.id.shop_super_recievername)).getText().toString());
        assertEquals("50000", ((TextView) renew.findViewById(R.id.shop_super_buyprice)).getText().toString());
        assertEquals("0", ((TextView) renew.findViewById(R.id.shop_super_restmoney)).getText().toString());
        renew.findViewById(R.id.shop_super_buy).performClick();
        assertTrue(dialog().findViewById(R.id.guide_pay_button) != null); // to the recharge, nothing bought

        control("/stub/credit?uid=10000001&amount=60000");
        login("reader-openid-1", "reader-access-1");
        MyPropsFragment again = page(open(MyPropsFragment.class, null));
        waitUntil(() -> !again.allMyprops.isEmpty());
        long days = again.allMyprops.get(0).getDeadLine();
        ListView list = again.viewList.get(0).findViewById(R.id.myprops_listview);
        row(list, 0).findViewById(R.id.tv_buy_car).performClick();
        dialog().findViewById(R.id.shop_super_buy).performClick();
        waitUntil(() -> "购买成功!".equals(toast()));
        MyPropsFragment after = page(open(MyPropsFragment.class, null));
        waitUntil(() -> !after.allMyprops.isEmpty());
        assertEquals(days + 30, after.allMyprops.get(0).getDeadLine());
    }

    @Test
    public void aTopCardPutsARoomOnTopForAHalfHour() throws Exception {
        login("reader-openid-2", "reader-access-2");
        MyPropsFragment props = page(open(MyPropsFragment.class, null));
        waitUntil(() -> indexOf(props, 13) >= 0);
        MyProps card = props.allMyprops.get(indexOf(props, 13));
        assertEquals(2, card.getNum());
        ListView all = props.viewList.get(0).findViewById(R.id.myprops_listview);
        View cardRow = row(all, indexOf(props, 13));
        assertEquals("2个", ((TextView) cardRow.findViewById(R.id.tv_buy_car)).getText().toString());
        cardRow.findViewById(R.id.usetop_btn).performClick();
        View use = dialog().getWindow().getDecorView();
        TextView period = use.findViewById(R.id.tv_period);
        TextView tips = use.findViewById(R.id.tv_tips);
        waitUntil(() -> "20:00-20:30".equals(period.getText().toString()));
        assertEquals("置顶卡使用后不可撤销，请确认房间号和时段", tips.getText().toString());
        use.findViewById(R.id.tv_sure).performClick();
        assertEquals("请输入要置顶的房间号", tips.getText().toString());
        ((EditText) use.findViewById(R.id.et_rid)).setText("600001");
        use.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> "启用成功！".equals(toast()) && card.getNum() == 1);

        // the half hour is taken: the next free one is offered
        row(all, indexOf(props, 13)).findViewById(R.id.usetop_btn).performClick();
        TextView next = dialog().findViewById(R.id.tv_period);
        waitUntil(() -> "20:30-21:00".equals(next.getText().toString()));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRenewalsDurationsAndTheTopCardsDatesRead() throws Exception {
        login("reader-openid-2", "reader-access-2");
        MyPropsFragment props = page(open(MyPropsFragment.class, null));
        waitUntil(() -> indexOf(props, 13) >= 0);
        ListView all = props.viewList.get(0).findViewById(R.id.myprops_listview);
        row(all, 0).findViewById(R.id.tv_buy_car).performClick();
        View time = dialog().findViewById(R.id.shop_super_buytime);
        waitUntil(() -> time.getWidth() > 0); // the dropdown takes its width
        time.performClick();
        ShopTest.rowsRead(props.allAdapter.pop);
        props.allAdapter.pop.dismiss();
        dialog().dismiss();

        row(all, indexOf(props, 13)).findViewById(R.id.usetop_btn).performClick();
        View date = dialog().findViewById(R.id.tv_data);
        waitUntil(() -> date.getWidth() > 0);
        date.performClick();
        ShopTest.rowsRead(props.allAdapter.pop);
    }

    @Test
    public void aGuardIsRenewedOnlyWithTheBalance() throws Exception {
        login("reader-openid-2", "reader-access-2");
        MyGuardFragment mine = ((NewMyGuardFragment) page(open(NewMyGuardFragment.class, null))).myGuardFragment;
        waitUntil(() -> mine.guards.size() == 2);
        row(mine.guardView, 0).findViewById(R.id.ll_ns_live_subscribe_btn).performClick();
        AlertDialog renew = (AlertDialog) dialog();
        assertEquals("钻石守护: 主播小美", ((TextView) renew.findViewById(R.id.dialog_title_tv)).getText().toString());
        assertEquals("499000九币", ((TextView) renew.findViewById(R.id.shop_vip_one_montn_money)).getText().toString());
        renew.findViewById(R.id.shop_vip_now_open).performClick();
        waitUntil(() -> dialog() != renew && dialog().findViewById(R.id.guide_pay_button) != null); // 4301: to the recharge

        control("/stub/credit?uid=10000002&amount=499000");
        renew.findViewById(R.id.shop_vip_now_open).performClick();
        waitUntil(() -> "购买成功".equals(toast()));
        assertEquals(0, NsApp.mUserBase.getMoney());
    }

    /**
     * Its text differs from what lies behind it: the text's window drawn with it and again with the
     * text made transparent, some pixel inside the text's bounds changes its lightness by a third.
     */
    public static boolean reads(TextView text) {
        View root = text.getRootView();
        Rect bounds = new Rect();
        if (!text.isShown() || text.length() == 0 || !text.getGlobalVisibleRect(bounds)) {
            return false;
        }
        android.content.res.ColorStateList colours = text.getTextColors();
        android.graphics.Bitmap with = drawn(root);
        text.setTextColor(android.graphics.Color.TRANSPARENT);
        android.graphics.Bitmap without = drawn(root);
        text.setTextColor(colours);
        int most = 0;
        for (int y = bounds.top; y < bounds.bottom; y++) {
            for (int x = bounds.left; x < bounds.right; x++) {
                most = Math.max(most, Math.abs(lightness(with.getPixel(x, y)) - lightness(without.getPixel(x, y))));
            }
        }
        return most > 85;
    }

    static android.graphics.Bitmap drawn(View root) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    static int lightness(int pixel) {
        return (299 * android.graphics.Color.red(pixel) + 587 * android.graphics.Color.green(pixel) + 114 * android.graphics.Color.blue(pixel)) / 1000;
    }
}
