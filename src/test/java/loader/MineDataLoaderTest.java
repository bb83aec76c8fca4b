package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.mine.model.MineData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.HttpRequest;
import shelf.Servers;

@RunWith(RobolectricTestRunner.class)
public class MineDataLoaderTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    static class Results implements MineDataLoader.DataCallback {
        final List<Object> results = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onDataLoaded(MineData data, HttpRequest.CachePolicy policy) {
            results.add(data);
            done.countDown();
        }

        @Override
        public void onError(HttpRequest.CachePolicy policy, Exception e) {
            results.add(e);
            done.countDown();
        }

        Object await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return results.get(0);
        }
    }

    /** the mine page's account data comes from the server, and is kept for the next start */
    @Test
    public void accountDataFromTheServerIsKept() throws Exception {
        com.torbedor.iReader.account.Account.getInstance().logout(); // a guest (an earlier test may have signed in)
        Results cacheBefore = new Results();
        new MineDataLoader(cacheBefore, this).load(HttpRequest.CachePolicy.CACHE_ONLE);
        assertTrue(cacheBefore.results.isEmpty());

        Results net = new Results();
        new MineDataLoader(net, this).load(HttpRequest.CachePolicy.NET_ONLY);
        MineData data = (MineData) net.await();
        assertEquals("guest", data.userInfo.nick);
        assertEquals("Lv1", data.userInfo.rank);
        assertEquals(0, data.account.balance);
        assertTrue(data.sign.url.contains("ca=User.Sign"));

        Results cache = new Results();
        new MineDataLoader(cache, this).load(HttpRequest.CachePolicy.CACHE_ONLE);
        assertEquals("guest", ((MineData) cache.await()).userInfo.nick);
    }

    /** an error code reaches the page as a JSONCodeException with that code, and nothing is kept */
    @Test
    public void anErrorCodeIsAJsonCodeException() throws Exception {
        Results results = new Results();
        MineDataLoader loader = new MineDataLoader(results, this);
        loader.deliver("{\"code\":50000,\"msg\":\"账号已下线\"}", HttpRequest.CachePolicy.NET_ONLY, true);
        assertEquals(50000, ((JSONCodeException) results.await()).mCode);
        loader.refresh();
        assertEquals(1, results.results.size());
        assertNull(loader.last);
    }
}
