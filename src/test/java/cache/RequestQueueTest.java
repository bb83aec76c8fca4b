package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.Listener;
import http.ResultType;
import readingserver.ReadingServerProcess;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ReadingServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ReadingServerProcess.stop();
    }

    static class Result implements Listener {
        final CountDownLatch done = new CountDownLatch(1);
        ResultType type;
        Object result;
        DataSource source;
        String tag;

        @Override
        public void onUIHttpEvent(String url, String tag, ResultType rt, Object result, DataSource ds) {
            this.tag = tag;
            this.type = rt;
            this.result = result;
            this.source = ds;
            done.countDown();
        }
    }

    @Test
    public void pageIsFetchedThenServedFromDiskAndCancelStopsIt() throws Exception {
        RequestQueue queue = new RequestQueue();
        String url = base + "/zybook3/app/app.php?ca=Detail.Index&bid=10003&t=" + System.nanoTime();

        Result first = new Result();
        queue.request(url, "detail", ResultType.Strings, first);
        assertTrue(first.done.await(20, TimeUnit.SECONDS));
        assertEquals(Listener.DataSource.Net, first.source);
        assertEquals("detail", first.tag);
        assertTrue(((String) first.result).contains("长街旧事"));

        Result second = new Result();
        queue.request(url, "detail", ResultType.Strings, second);
        assertTrue(second.done.await(20, TimeUnit.SECONDS));
        assertEquals(Listener.DataSource.Cache, second.source);
        assertEquals(first.result, second.result);

        Result canceled = new Result();
        queue.request(base + "/zybook3/app/app.php?ca=BookList.Index&t=" + System.nanoTime(), "list", false, true, ResultType.Strings, canceled);
        queue.cancel("list");
        assertFalse(canceled.done.await(2, TimeUnit.SECONDS));
    }

    @Test
    public void aPageWithNoMaxAgeIsFetchedAgainUnlessTheCallerTakesTheCachedOne() throws Exception {
        RequestQueue queue = new RequestQueue();
        String url = base + "/zybook3/app/app.php?ca=BookList.Index&t=" + System.nanoTime();
        Result first = new Result();
        queue.request(url, "list1", ResultType.Strings, first);
        assertTrue(first.done.await(20, TimeUnit.SECONDS));

        Result again = new Result();
        queue.request(url, "list2", ResultType.Strings, again);
        assertTrue(again.done.await(20, TimeUnit.SECONDS));
        assertEquals(Listener.DataSource.Net, again.source);

        Result stale = new Result();
        queue.request(url, "list3", true, false, ResultType.Strings, stale);
        assertTrue(stale.done.await(20, TimeUnit.SECONDS));
        assertEquals(Listener.DataSource.Cache, stale.source);
        assertEquals(first.result, stale.result);
    }

    @Test
    public void diskCacheKeepsHeadersReadsPlainFilesAndDropsBadOnes() throws Exception {
        DiskCache cache = new DiskCache();
        File dir = Files.createTempDirectory("cache").toFile();

        CacheEntry entry = new CacheEntry();
        entry.data = "正文".getBytes("UTF-8");
        entry.key = "k";
        entry.expiry = 42;
        entry.headers = new HashMap<>();
        entry.headers.put("content-type", "text/html; charset=utf-8");
        String withHeader = new File(dir, "a").getPath();
        cache.save(withHeader, entry);
        CacheEntry loaded = cache.load(withHeader);
        assertEquals("正文", new String(loaded.data, "UTF-8"));
        assertEquals(42, loaded.expiry);
        assertEquals("text/html; charset=utf-8", loaded.headers.get("content-type"));

        File plain = new File(dir, "b");
        Files.write(plain.toPath(), "plain body".getBytes("UTF-8"));
        assertEquals("plain body", new String(cache.load(plain.getPath()).data, "UTF-8"));

        File broken = new File(dir, "c");
        Files.write(broken.toPath(), new byte[]{1, 2});
        assertNull(cache.load(broken.getPath()));
        assertFalse(broken.exists());

        CacheEntry huge = new CacheEntry();
        huge.data = new byte[DiskCache.MAX_CACHE_SIZE];
        cache.save(new File(dir, "d").getPath(), huge);
        assertFalse(new File(dir, "d").exists());
    }

    @Test
    public void diskCacheSavesNoMoreOnceItsCapacityIsUsed() throws Exception {
        DiskCache cache = new DiskCache();
        File dir = Files.createTempDirectory("cache").toFile();
        CacheEntry page = new CacheEntry();
        page.data = new byte[2 * 1024 * 1024];
        // the same page cached again takes its old file's place
        cache.save(new File(dir, "a").getPath(), page);
        cache.save(new File(dir, "a").getPath(), page);
        cache.save(new File(dir, "b").getPath(), page);
        assertTrue(new File(dir, "b").exists());
        cache.save(new File(dir, "c").getPath(), page);
        assertFalse(new File(dir, "c").exists());
    }
}
