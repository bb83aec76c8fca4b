package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import readingserver.ReadingBackEnd;

/** The third-party platform's sign-in: its sealed, signed form is posted and the answer's account kept. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    @Test
    public void thePostedFormSignsInAndAMissingTokenAbortsBeforeAnyRequest() throws Exception {
        ZyeidLoginTest.Result missing = new ZyeidLoginTest.Result() {
            @Override
            public void onAbort() {
                done.countDown();
            }
        };
        PlatformLogin none = new PlatformLogin();
        none.setListener(missing);
        none.login("weixin", 1, "wx_uid", "", "7200");
        assertTrue(missing.done.await(1, TimeUnit.SECONDS));
        assertEquals(0, missing.starts);
        assertFalse(Account.getInstance().isLoggedIn());

        ZyeidLoginTest.Result result = new ZyeidLoginTest.Result();
        PlatformLogin login = new PlatformLogin();
        login.setUserName("wxfriend");
        login.setNick("微信读者");
        login.setListener(result);
        login.login("weixin", 1, "wx_uid", "wx_token", "7200");
        assertTrue("no answer", result.done.await(20, TimeUnit.SECONDS));
        assertEquals(1, result.starts);
        assertTrue(result.success);
        assertEquals(0, result.code);
        assertTrue(Account.getInstance().isLoggedIn());
        assertEquals("wxfriend", Account.getInstance().getUserName());
    }

    /** a receiver of the sign-in's ordered broadcast stops it from going on to the receivers after it */
    @Test
    public void theLoginBroadcastStopsAtTheReceiverThatAbortsIt() {
        final List<String> heard = new ArrayList<String>();
        BroadcastReceiver first = new ActionObservable.ActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add("first");
                abortBroadcastImp();
            }
        };
        BroadcastReceiver second = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add("second");
            }
        };
        IntentFilter high = new IntentFilter("MSG_NOTIFIY_LOGIN_FINISH");
        high.setPriority(2);
        ActionManager.registerBroadcastReceiver(second, new IntentFilter("MSG_NOTIFIY_LOGIN_FINISH"));
        ActionManager.registerBroadcastReceiver(first, high);
        new PlatformLogin().notifyLoginFinish(true);
        shadowOf(Looper.getMainLooper()).idle();
        ActionManager.unregisterBroadcastReceiver(first);
        ActionManager.unregisterBroadcastReceiver(second);
        assertEquals(Arrays.asList("first"), heard);
    }
}
