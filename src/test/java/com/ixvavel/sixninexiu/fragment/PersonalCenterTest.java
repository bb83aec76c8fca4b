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
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.EditUserInfoActivity;
import com.ixvavel.sixninexiu.activity.MessageCenterActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The personal centre as the hall's mine button opens it: the user's head from the server, each entry's page, stealth. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a view (past the double-tap guard) and returns what the tap started. */
    static Intent tap(SubPageActivity host, View view) {
        Utils.lastClickTime = Long.MIN_VALUE / 2;
        view.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void headFromTheServerAndEachEntryOpensItsPage() throws Exception {
        control("/stub/credit?uid=10000003&amount=8800");
        login("reader-openid-3", "reader-access-3");
        int[] pays = {0};
        NsLive.addPayListener(() -> pays[0]++);
        SubPageActivity host = open(PersonalCenterFragment.class, null);
        PersonalCenterFragment centre = page(host);
        View root = centre.getView();
        waitUntil(() -> "我的九币 8800".equals(text(root, R.id.tv_account_nine_gold)));
        assertEquals("个人中心", text(root, R.id.title));
        assertEquals("老周", text(root, R.id.textView_personal_userName));
        assertEquals("我的九点 0", text(root, R.id.tv_account_nine_dot));
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_user_level_icon).getVisibility());
        assertEquals("商城", text(root.findViewById(R.id.layout_shop_center), R.id.iv_cell_title));
        assertEquals("客服中心", text(root.findViewById(R.id.layout_personal_service), R.id.iv_cell_title));
        assertEquals(View.GONE, root.findViewById(R.id.layout_homepage).getVisibility()); // not an anchor

        Map<Integer, Class<?>> pages = new LinkedHashMap<>();
        pages.put(R.id.rl_current_access, ReadFragment.class);
        pages.put(R.id.rl_my_follow, SubscribeFragment.class);
        pages.put(R.id.layout_shop_center, ShopFragment.class);
        pages.put(R.id.layout_myProps, MyPropsFragment.class);
        pages.put(R.id.layout_my_noble_center, NewMyGuardFragment.class);
        pages.put(R.id.layout_manage, MyManagementFragment.class);
        pages.put(R.id.layout_truelove, TrueLoveAnchorFragment.class);
        for (Map.Entry<Integer, Class<?>> entry : pages.entrySet()) {
            Intent started = tap(host, root.findViewById(entry.getKey()));
            assertEquals(SubPageActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(entry.getValue(), started.getSerializableExtra("CLASSFRAMENT"));
        }
        assertEquals(EditUserInfoActivity.class.getName(), tap(host, root.findViewById(R.id.ll_username_layout)).getComponent().getClassName());
        assertEquals(MessageCenterActivity.class.getName(), tap(host, root.findViewById(R.id.layout_message_center)).getComponent().getClassName());
        assertEquals(ServiceCenterActivity.class.getName(), tap(host, root.findViewById(R.id.layout_personal_service)).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(host, root.findViewById(R.id.layout_settings)).getComponent().getClassName());
        tap(host, root.findViewById(R.id.tv_charge));
        tap(host, root.findViewById(R.id.layout_personal_pay));
        assertEquals(2, pays[0]); // recharge is the host's
    }

    @Test
    public void stealthTurnsOnAndOffWithACard() throws Exception {
        login("reader-openid-3", "reader-access-3");
        SubPageActivity host = open(PersonalCenterFragment.class, null);
        PersonalCenterFragment centre = page(host);
        waitUntil(() -> NsApp.mUserBase.getStealthState() == 2);
        waitUntil(() -> centre.tv_stealthDueTime.getVisibility() == View.VISIBLE);
        assertTrue(centre.tv_stealthDueTime.getText().toString().matches("有效期：\\d+天"));
        assertFalse(centre.mytogglebutton.getStatus());

        tap(host, centre.getView().findViewById(R.id.layout_my_stealth));
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> "进入隐身状态".equals(toast()) && NsApp.mUserBase.getStealthState() == 1);
        assertTrue(centre.mytogglebutton.getStatus());

        tap(host, centre.getView().findViewById(R.id.layout_my_stealth));
        waitUntil(() -> "进入在线状态".equals(toast()) && NsApp.mUserBase.getStealthState() == 2);
        assertFalse(centre.mytogglebutton.getStatus());
    }

    @Test
    public void withoutACardStealthLeadsToTheShopAndAnAnchorHasAHomePage() throws Exception {
        login("reader-openid-101", "reader-access-101");
        SubPageActivity host = open(PersonalCenterFragment.class, null);
        PersonalCenterFragment centre = page(host);
        View root = centre.getView();
        waitUntil(() -> root.findViewById(R.id.layout_homepage).getVisibility() == View.VISIBLE);
        assertEquals("我的主页", text(root.findViewById(R.id.layout_homepage), R.id.iv_cell_title));
        Intent home = tap(host, root.findViewById(R.id.layout_homepage));
        assertEquals(PersonalHomePageFragment.class, home.getSerializableExtra("CLASSFRAMENT"));
        assertEquals("10000101", home.getStringExtra("uid"));

        tap(host, root.findViewById(R.id.layout_my_stealth));
        AlertDialog remind = (AlertDialog) dialog();
        assertEquals("去商城", remind.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        remind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shop = shadowOf(host).getNextStartedActivity();
        assertEquals(ShopFragment.class, shop.getSerializableExtra("CLASSFRAMENT"));
        assertEquals(3, shop.getIntExtra("toPage", 0));
        assertFalse(centre.mytogglebutton.getStatus());
    }
}
