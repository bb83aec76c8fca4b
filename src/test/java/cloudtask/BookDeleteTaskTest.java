package cloudtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import readingserver.ReadingBackEnd;

/** Taking a bought book off the cloud shelf on the reading back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookDeleteTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    /** the text the back end answers, for this reader (the app's own common parameters) */
    public static String get(String url) throws InterruptedException {
        final String[] answer = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0 || event == 5) {
                    answer[0] = String.valueOf(data);
                    done.countDown();
                }
            }
        });
        request.get(URL.appendURLParam(url));
        assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
        return answer[0];
    }

    @Test
    public void aDeletedBookLeavesTheCloudShelfAndItsKeptList() throws Exception {
        get("http://api.example/test/credit?amount=10");
        get(URL.URL_BASE_APP + "Order.Pack&bid=10002&cid=3");
        assertTrue(get(URL.URL_BASE_API + "cloud/shelf?type=book").contains("星夜书简"));
        String kept = BookDeleteHelper.getCacheFile("book");
        FILE.writeFile("[]".getBytes("UTF-8"), kept);

        final int[] code = {-1};
        final String[] result = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        new BookDeleteTask("10002", "0").start(new BookDeleteTask.DeleteCallback() {
            @Override
            public void onResult(int c, String path, String indexes) {
                code[0] = c;
                result[0] = path;
                result[1] = indexes;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(5, code[0]);
        assertEquals("0", result[1]);
        BookDeleteHelper.getInstance().removeBookByPath(result[0]);
        assertFalse(FILE.isExist(kept));
        assertFalse(get(URL.URL_BASE_API + "cloud/shelf?type=book").contains("星夜书简"));
    }
}
