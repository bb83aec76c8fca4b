package com.ixvavel.sixninexiu.fragment;

import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.ixvavel.sixninexiu.mine.MinePages.dialog;
import static com.ixvavel.sixninexiu.mine.MinePages.login;
import static com.ixvavel.sixninexiu.mine.MinePages.open;
import static com.ixvavel.sixninexiu.mine.MinePages.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ServerProcess;

/** The personal centre's 真爱主播: the anchors whose true-love club the user is in, one of them represented. */
@RunWith(RobolectricTestRunner.class)
public class TrueLoveAnchorTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    static int represented(List<TrueLoveAnchor.DataBean.ListBean> loves) {
        for (int i = 0; i < loves.size(); i++) {
            if (loves.get(i).getIs_rep() == 1) {
                return i;
            }
        }
        return -1;
    }

    /** Waits, letting the clock run, for the page's reload (half a second after each answer). */
    static void reloadedUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    @Test
    public void representOneAnchorThenNone() throws Exception {
        login("reader-openid-2", "reader-access-2");
        TrueLoveAnchorFragment page = page(open(TrueLoveAnchorFragment.class, null));
        waitUntil(() -> page.adapter != null && page.adapter.infos != null && page.listView.getChildCount() > 2);
        assertEquals(2, page.adapter.infos.size());
        assertEquals(0, represented(page.adapter.infos));
        assertEquals("主播阿强", page.adapter.infos.get(1).getNickname());

        // row 0 is the header line, rows 1 and 2 the clubs: the second becomes the only one represented
        page.listView.getChildAt(2).findViewById(R.id.set_represent_btn).performClick();
        reloadedUntil(() -> represented(page.adapter.infos) == 1);
        page.listView.getChildAt(2).findViewById(R.id.cancel_represent_btn).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reloadedUntil(() -> represented(page.adapter.infos) == -1);
        page.listView.measure(0, 0);
        page.listView.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, page.listView.getChildAt(2).findViewById(R.id.set_represent_btn).getVisibility());
    }
    @Test
    public void aClubIsRenewedThroughTheHostsPayment() throws Exception {
        login("reader-openid-2", "reader-access-2");
        SubPageActivity host = open(TrueLoveAnchorFragment.class, null);
        TrueLoveAnchorFragment page = page(host);
        waitUntil(() -> page.adapter != null && page.adapter.infos != null && page.listView.getChildCount() > 2);
        page.listView.getChildAt(2).findViewById(R.id.recharge_bt).performClick();
        View charge = dialog().findViewById(R.id.tv_charge_title).getRootView();
        assertEquals("续费主播阿强的真爱团", ((TextView) charge.findViewById(R.id.tv_charge_title)).getText().toString());
        assertTrue(((TextView) charge.findViewById(R.id.tv_deadline)).getText().toString().startsWith("到期时间 : "));
        charge.findViewById(R.id.bt_recharge).performClick();

        View pay = dialog().findViewById(R.id.rl_wechat).getRootView();
        pay.findViewById(R.id.rl_wechat).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_wechat_checked).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.pay_ali_checked).getVisibility());
        pay.findViewById(R.id.bt_recharge).performClick();
        Intent payment = shadowOf(host).getNextStartedActivity();
        assertEquals(TranslucentPayActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(181, payment.getIntExtra("type", 0));
        assertEquals(Integer.parseInt(page.adapter.infos.get(1).getRid()), payment.getIntExtra("rid", 0));
        assertEquals(10001, payment.getIntExtra("formType", 0));
    }

    @Test
    public void payingWithoutChoosingSendsOneTypeEachTime() throws Exception {
        login("reader-openid-2", "reader-access-2");
        SubPageActivity host = open(TrueLoveAnchorFragment.class, null);
        TrueLoveAnchorFragment page = page(host);
        waitUntil(() -> page.adapter != null && page.adapter.infos != null && page.listView.getChildCount() > 2);
        // the pay sheet paid at once, then once more after it was closed: the same type both times
        for (int sheet = 0; sheet < 2; sheet++) {
            page.listView.getChildAt(2).findViewById(R.id.recharge_bt).performClick();
            dialog().findViewById(R.id.bt_recharge).performClick();
            View pay = dialog().findViewById(R.id.rl_wechat).getRootView();
            pay.findViewById(R.id.bt_recharge).performClick();
            assertEquals(159, shadowOf(host).getNextStartedActivity().getIntExtra("type", 0));
            dialog().cancel();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
