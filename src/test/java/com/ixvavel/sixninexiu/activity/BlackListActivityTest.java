package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.BlackListAdapter;
import com.ixvavel.sixninexiu.bean.BlackItem;
import com.ixvavel.sixninexiu.login.Accounts;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** The blacklist from the settings: the users the server holds on it, taking one off. */
@RunWith(RobolectricTestRunner.class)
public class BlackListActivityTest {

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
    public void theBlacklistedAnchorIsListedAndTakenOff() throws Exception {
        initSdk();
        String token = Accounts.login("13800000001", "abc123").getToken();
        Accounts.call("/user/setBlack?type=1&uid=10000101&token=" + token);
        BlackListActivity page = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        ListView list = (ListView) page.findViewById(R.id.blacklist_lv);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("主播小美", ((TextView) row.findViewById(R.id.anchor_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_online).getVisibility());

        row.findViewById(R.id.ll_subscribe_btn).performClick();
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("移出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Accounts.call("/user/getUserBlackList?page=0&token=" + token).getAsJsonArray("data").size());

        BlackListActivity again = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        waitUntil(() -> again.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void takingOffAnUnknownUserOrWithoutALoginIsRefused() throws Exception {
        initSdk();
        ArrayList<BlackItem> items = new ArrayList<>();
        BlackItem unknown = new BlackItem();
        unknown.uid = "99999999";
        items.add(unknown);
        Handler handler = new Handler(Looper.getMainLooper());

        BlackListAdapter.doRemoveBlackItem(0, 0, items, handler);
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        Accounts.login("13800000001", "abc123");
        ShadowToast.reset();
        BlackListAdapter.doRemoveBlackItem(0, 0, items, handler);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, items.size());
    }
}
