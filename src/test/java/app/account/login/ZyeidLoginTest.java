package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.account.Account;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import readingserver.ReadingBackEnd;

/** The account's zyeid from the reading stand-in, which takes only forms LoginBase signed. */
@RunWith(RobolectricTestRunner.class)
public class ZyeidLoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    @Before
    public void fresh() {
        ZyeidLogin.lastRequestTime = 0;
        Account.getInstance().setZyeid("");
    }

    static class Result implements LoginCallback {
        final CountDownLatch done = new CountDownLatch(1);
        boolean success;
        int code = Integer.MIN_VALUE;
        int starts;

        @Override
        public void onStart() {
            starts++;
        }

        @Override
        public void onAbort() {
        }

        @Override
        public void onResult(boolean success, int errorCode) {
            this.success = success;
            code = errorCode;
            done.countDown();
        }
    }

    @Test
    public void aKnownAccountGetsItsZyeidOnceInTwoMinutes() throws Exception {
        Result first = new Result();
        new ZyeidLogin().requestZyeidWithCallback("reader", first);
        assertTrue("no answer", first.done.await(20, TimeUnit.SECONDS));
        assertTrue(first.success);
        assertEquals(0, first.code);
        assertTrue(Account.getInstance().hasZyeid());

        Result again = new Result();
        new ZyeidLogin().requestZyeidWithCallback("reader", again);
        assertFalse("asked again within two minutes", again.done.await(2, TimeUnit.SECONDS));
        assertEquals(0, again.starts);
    }

    @Test
    public void anUnknownAccountIsRefusedAndNothingIsKept() throws Exception {
        Result result = new Result();
        new ZyeidLogin().requestZyeidWithCallback("nobody", result);
        assertTrue("no answer", result.done.await(20, TimeUnit.SECONDS));
        assertFalse(result.success);
        assertEquals(10001, result.code);
        assertFalse(Account.getInstance().hasZyeid());
    }
}
