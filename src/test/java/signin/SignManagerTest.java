package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shelf.Servers;

@RunWith(RobolectricTestRunner.class)
public class SignManagerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    static void refresh(SignManager manager, boolean signIn) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        manager.refresh(signIn, done::countDown);
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
    }

    /** the header's sign-in row: unsigned until the user signs in, then today's count and tips */
    @Test
    public void signsInForTodayOnTheServer() throws Exception {
        SignManager manager = new SignManager();
        refresh(manager, false);
        assertFalse(manager.getSign().isSigned);
        assertEquals("签到领福利", manager.getSign().signText);

        refresh(manager, true);
        assertTrue(manager.getSign().isSigned);
        assertEquals("已签到1天", manager.getSign().signText);
        assertEquals("连续签到1天", manager.getSign().getTips().get(0));
        assertEquals("读书使人充实。", manager.getSystemDigest().mDigest);
        assertTrue(manager.getUserDigest().isDefault);
    }

    /** an error answer or a broken one keeps what the header shows */
    @Test
    public void badAnswersKeepTheState() {
        SignManager manager = new SignManager();
        manager.parse("{\"code\":0,\"body\":{\"isSigned\":true,\"signText\":\"已签到3天\"}}");
        manager.parse("{\"code\":50000,\"msg\":\"busy\"}");
        manager.parse("<html>");
        assertTrue(manager.getSign().isSigned);
        assertEquals("已签到3天", manager.getSign().signText);
    }
}
