package com.example.cherryapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.cherry.entertainment.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ServerProcess;

/** Pay: Dart's finishPay on the pay channel refreshes the live balance only for payRes 1. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    static final String PAY_CHANNEL = "com.example.cherryapp.channel/pay_method";

    static ServerProcess live;
    List<String> refreshes;

    @BeforeClass
    public static void startServer() throws Exception {
        live = ServerProcess.live();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        live.close();
    }

    @Before
    public void startLiveSdk() {
        AppBroadcastHelper.instance = null;
        NsApp.instance = null;
        NsLive.initSDK(RuntimeEnvironment.getApplication());
        refreshes = listenForRefreshes();
    }

    /** The live balance refreshes heard from now on. */
    static List<String> listenForRefreshes() {
        final List<String> refreshes = new ArrayList<>();
        NSDataBroadcast broadcast = AppBroadcastHelper.getInstance().getBroadcast();
        broadcast.registerReceiver(broadcast.getReceiver(new NSDataBroadcast.DataBroadcasterListener() {
            @Override
            public void onReceive(String action, int type, Bundle extras) {
                refreshes.add(action);
            }
        }), new IntentFilter("ACTION_USEREXCHANGE_REFRESH"));
        return refreshes;
    }

    @Test
    public void exchangeOnItsCachedEngineRefreshesOnlyForPayResOne() {
        ExchangeActivity activity = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        FlutterFragment fragment = (FlutterFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ExchangeActivity.TAG_FLUTTER_FRAGMENT);
        assertSame(activity.findViewById(R.id.exchange_flutter_view), fragment.getView().getParent());
        assertSame(FlutterEngineCache.getInstance().get("exchange_engine_id"), fragment.getFlutterEngine());

        BinaryMessenger messenger = fragment.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        assertEquals("error UNAVAILABLE", call(messenger, "pay", null));
        assertFalse(activity.isFinishing());
        assertEquals("success ok", call(messenger, "finishPay", 2));
        assertTrue(activity.isFinishing());
        assertTrue(refreshes.isEmpty());

        ExchangeActivity again = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        assertEquals("success ok", call(messenger, "finishPay", 1));
        assertTrue(again.isFinishing());
        assertEquals("[ACTION_USEREXCHANGE_REFRESH]", refreshes.toString());
    }

    /** Sends a method call on the pay channel as Dart does; answers "success <result>" or "error <code>". */
    static String call(BinaryMessenger messenger, String method, Integer payRes) {
        Map<String, Object> args = new HashMap<>();
        args.put("payRes", payRes);
        final String[] answer = new String[1];
        new MethodChannel(messenger, PAY_CHANNEL).invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = "success " + result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answer[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** The exchange screen turned (made anew) closes on the finishPay that Dart sends after the turn. */
    @Test
    public void exchangeTurnedClosesOnFinishPay() {
        org.robolectric.android.controller.ActivityController<ExchangeActivity> controller =
                Robolectric.buildActivity(ExchangeActivity.class).setup();
        ExchangeActivity before = controller.get();
        controller.recreate();
        ExchangeActivity turned = controller.get();
        assertFalse(turned == before);
        BinaryMessenger messenger = FlutterEngineCache.getInstance().get("exchange_engine_id").getDartExecutor().getBinaryMessenger();
        assertEquals("success ok", call(messenger, "finishPay", 2));
        assertTrue(turned.isFinishing());
    }
}
