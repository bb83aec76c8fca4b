package com.ixvavel.sixninexiu.activity;

import static com.ixvavel.sixninexiu.LiveTestSupport.control;
import static com.ixvavel.sixninexiu.LiveTestSupport.waitUntil;
import static com.torbedor.iReader.mine.MinePageTest.backKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.login.Accounts;
import com.ixvavel.sixninexiu.pay.PayUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ServerProcess;

/**
 * Game pay: the game hands TranslucentThirdPayActivity an order made on the pay stand-in; the
 * activity opens the order's pay page and, back from it, asks for the order until it is paid or
 * the checks run out.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    static ServerProcess live;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    /** The order a game creates for 10 coins by the no-callback pay type 155 (the game's pay request). */
    static JsonObject createOrder() throws Exception {
        DeluxeRooms.login();
        List<String> answers = new ArrayList<>();
        PayUtil.createOrderRequest("10", "155", NsApp.mUserBase, 0, RuntimeEnvironment.getApplication(),
                new PayUtil.CreateOrderListener() {
                    @Override
                    public void success(String responseString) {
                        answers.add(responseString);
                    }

                    @Override
                    public void failure() {
                        answers.add("failure");
                    }
                });
        waitUntil(() -> !answers.isEmpty());
        return JsonParser.parseString(answers.get(0)).getAsJsonObject().getAsJsonObject("data");
    }

    /** Opens the pay screen with the request, lets it load the pay page, and comes back to it. */
    static ActivityController<TranslucentThirdPayActivity> payAndComeBack(JsonObject order) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentThirdPayActivity.class);
        intent.putExtra("gamePayRequest", order.toString());
        ActivityController<TranslucentThirdPayActivity> pay = Robolectric.buildActivity(TranslucentThirdPayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(order.get("url").getAsString(), shadowOf(pay.get().pay_webview).getLastLoadedUrl());
        pay.pause().resume();
        for (int i = 0; i < 100 && !pay.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return pay;
    }

    @Test
    public void anUnpaidOrderEndsTheChecksWithTheLaterCreditNotice() throws Exception {
        JsonObject order = createOrder();
        assertEquals(155, order.get("type").getAsInt());
        long balance = Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong();

        ActivityController<TranslucentThirdPayActivity> pay = payAndComeBack(order);

        assertTrue(pay.get().isFinishing());
        assertEquals("确认充值成功后在三十分钟内到账,如未到账请联系客服处理!", ShadowToast.getTextOfLatestToast());
        JsonObject check = Accounts.call("/mobile/pay/checkorder?orderid=" + order.get("orderid").getAsString()
                + "&token=" + NsApp.mUserBase.getToken()).getAsJsonObject("data");
        assertFalse(check.get("is_pay").getAsBoolean());
        assertEquals(balance, Accounts.userInfo(NsApp.mUserBase.getToken()).get("money").getAsLong());
    }

    @Test
    public void anOrderThePayProviderConfirmsIsReportedPaid() throws Exception {
        JsonObject order = createOrder();
        control("/stub/pay?orderid=" + order.get("orderid").getAsString());

        ActivityController<TranslucentThirdPayActivity> pay = payAndComeBack(order);

        assertTrue(pay.get().isFinishing());
        assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWhileAPaidOrderIsCheckedClosesTheScreen() throws Exception {
        JsonObject order = createOrder();
        control("/stub/pay?orderid=" + order.get("orderid").getAsString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslucentThirdPayActivity.class);
        intent.putExtra("gamePayRequest", order.toString());
        ActivityController<TranslucentThirdPayActivity> pay = Robolectric.buildActivity(TranslucentThirdPayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        pay.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        backKey(pay.get());
        pay.pause().stop().destroy();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }

        assertTrue(pay.get().isDestroyed());
    }
}
