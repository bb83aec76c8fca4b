package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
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
    public void myGuardsAndWhoGuardsMe() throws Exception {
        login("reader-openid-2", "reader-access-2");
        NewMyGuardFragment guards = page(open(NewMyGuardFragment.class, null));
        MyGuardFragment mine = guards.myGuardFragment;
        waitUntil(() -> mine.guards.size() == 2);
        GuardItem first = mine.guards.get(0);
        assertEquals("主播小美", first.getAnchor_nickname());
        assertEquals("守护: 主播小美", ((TextView) row(mine.guardView, 0).findViewById(R.id.anchor_name)).getText().toString());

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
}
