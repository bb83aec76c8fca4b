package periodical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.tools.FILE;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import readingserver.ReadingBackEnd;

/** A magazine's issues from the reading stand-in: listed, kept on the device, then only the newer ones asked for. */
@RunWith(RobolectricTestRunner.class)
public class MagazineManagerTest {

    static final int MAGAZINE = 20001;

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static class Result implements MagazineCallback {
        final CountDownLatch done = new CountDownLatch(1);
        MagazineIssue latest;
        ArrayList<MagazineIssue> issues;
        int status = -1;
        String cacheDate;

        @Override
        public void onResult(String resourceId, int status, MagazineIssue latestIssue, ArrayList<MagazineIssue> issues,
                             boolean isExpired, String cacheDate, boolean isUserAction) {
            this.status = status;
            this.latest = latestIssue;
            this.issues = issues;
            this.cacheDate = cacheDate;
            done.countDown();
        }

        Result await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void issuesAreListedKeptAndUpdatedAfterTheNewest() throws Exception {
        FILE.delete(MagazineManager.getCacheFile(MAGAZINE));
        MagazineManager manager = new MagazineManager();
        Result first = new Result();
        manager.setLoadCallback(first);
        manager.loadIssues(MAGAZINE);
        first.await();
        assertEquals(0, first.status);
        assertEquals(3, first.issues.size());
        assertEquals("3", first.latest.issueNo);
        assertNull(first.cacheDate);

        Result kept = new Result();
        manager.setLoadCallback(kept);
        manager.loadIssues(MAGAZINE);
        kept.await();
        assertEquals(3, kept.issues.size());
        assertTrue(kept.cacheDate != null);

        Result newer = new Result();
        manager.setUpdateCallback(newer);
        manager.requestNewIssues(MAGAZINE, 3);
        newer.await();
        assertEquals(0, newer.status);
        assertNull(newer.latest);
    }
}
