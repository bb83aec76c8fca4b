package com.ixvavel.sixninexiu.pay;

import static com.ixvavel.sixninexiu.LiveTestSupport.initSdk;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/** Recharge: an order made on the server, paid through the host's pay listener (polling an order: GamePayTest). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** The recharge intent the room's dialogs (NaviceDialogUtils) build. */
    static Intent recharge(String count, int type) {
        Intent intent = new Intent(NsApp.applicationContext, TranslucentPayActivity.class);
        intent.putExtra("count", count);
        intent.putExtra("type", type);
        intent.putExtra("rid", 600001);
        return intent;
    }

    static long balance(UserBase user) throws Exception {
        return Accounts.userInfo(user.getToken()).get("money").getAsLong();
    }

    @Test
    public void anOrderIsHandedToTheHostAndOnlyAPaymentTheProviderConfirmsAddsToTheBalance() throws Exception {
        initSdk();
        UserBase user = Accounts.login("13800000002", "abc123");
        final List<String> asked = new ArrayList<>();
        NsLive.addPayListener(() -> asked.add("nsPay"));

        TranslucentPayActivity failed = Robolectric.buildActivity(TranslucentPayActivity.class,
                recharge("10", PayUtil.PAY_TYPE_KF_APP_WXPAY)).setup().get();
        waitUntil(() -> asked.size() == 1);
        assertFalse(Accounts.call("/mobile/pay/checkorder?orderid=" + failed.orderId + "&token=" + user.getToken())
                .getAsJsonObject("data").get("is_pay").getAsBoolean());
        NsLive.payResult(NsLive.PAY_RESULT_FAIL);
        waitUntil(failed::isFinishing);
        assertEquals("充值失败,请检查网络后重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, balance(user));

        TranslucentPayActivity paid = Robolectric.buildActivity(TranslucentPayActivity.class,
                recharge("10", PayUtil.PAY_TYPE_KF_APP_WXPAY)).setup().get();
        waitUntil(() -> asked.size() == 2);
        Accounts.call("/stub/pay?orderid=" + paid.orderId);
        NsLive.payResult(NsLive.PAY_RESULT_OK);
        waitUntil(paid::isFinishing);
        assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(10, balance(user));
    }

    @Test
    public void aRechargeWithoutAmountOrTypeOrWithOneTheServerRefusesEnds() throws Exception {
        initSdk();
        Accounts.login("13800000001", "abc123");

        TranslucentPayActivity noCount = Robolectric.buildActivity(TranslucentPayActivity.class,
                recharge("", PayUtil.PAY_TYPE_KF_APP_WXPAY)).create().get();
        assertTrue(noCount.isFinishing());
        assertEquals("参数错误!", ShadowToast.getTextOfLatestToast());
        TranslucentPayActivity noType = Robolectric.buildActivity(TranslucentPayActivity.class, recharge("10", 0)).create().get();
        assertTrue(noType.isFinishing());

        TranslucentPayActivity zero = Robolectric.buildActivity(TranslucentPayActivity.class,
                recharge("0", PayUtil.PAY_TYPE_YGX_WXPAY)).setup().get();
        waitUntil(zero::isFinishing);
        assertEquals("失败：充值金额错误" + PayUtil.PAY_TYPE_YGX_WXPAY, ShadowToast.getTextOfLatestToast());
    }
}
