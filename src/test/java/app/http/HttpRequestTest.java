package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import readingserver.ReadingServerProcess;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ReadingServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ReadingServerProcess.stop();
    }

    /** the events of one request, until its last one (0, 5, 6, 7 or 9) */
    static class Events implements HttpEventListener {
        final List<Integer> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        Object last;

        @Override
        public synchronized void onHttpEvent(HttpRequest request, int event, Object param) {
            events.add(event);
            if (event == 0 || event == 5 || event == 6 || event == 7 || event == 9) {
                last = param;
                done.countDown();
            }
        }

        Events await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }

        int lastEvent() {
            return events.get(events.size() - 1);
        }
    }

    static Events run(HttpRequest request) {
        Events events = new Events();
        request.setListener(events);
        return events;
    }

    @Test
    public void getPostUploadAndDownloadAgainstTheServer() throws Exception {
        HttpRequest get = new HttpRequest();
        Events page = run(get);
        get.get(base + "/zybook3/app/app.php?ca=Detail.Index&bid=10001");
        page.await();
        assertEquals(10, (int) page.events.get(0));
        assertEquals(5, page.lastEvent());
        assertTrue(((String) page.last).contains("山河故人"));

        HttpRequest bytes = new HttpRequest();
        Events raw = run(bytes);
        bytes.getBytes(base + "/zyapi/bookshelf/getCoverPic?bookId=10002");
        assertEquals(6, raw.await().lastEvent());
        assertEquals((byte) 0x89, ((byte[]) raw.last)[0]);

        Map<String, String> form = new HashMap<>();
        form.put("id", "1");
        HttpRequest post = new HttpRequest();
        Events praise = run(post);
        post.postForm(base + "/zyapi/idea/praise", form);
        assertTrue(((String) praise.await().last).contains("\"praise\":1"));

        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4, 5});
        HttpRequest upload = new HttpRequest();
        Events uploaded = run(upload);
        upload.uploadForm(base + "/zyapi/user/uploadAvatar?usr=reader", new HashMap<String, String>(), avatar.getPath(), true);
        String answer = (String) uploaded.await().last;
        assertTrue(answer, answer.contains("\"avatarSize\":5"));

        File cover = new File(avatar.getParent(), "cover_10002.png");
        HttpRequest download = new HttpRequest();
        Events file = run(download);
        download.downloadFile(base + "/zyapi/bookshelf/getCoverPic?bookId=10002", cover.getPath());
        file.await();
        assertEquals(7, file.lastEvent());
        assertTrue(file.events.contains(8));
        DownloadProgress info = (DownloadProgress) file.last;
        assertEquals(cover.length(), info.downloadedSize);
        byte[] png = Files.readAllBytes(cover.toPath());
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
    }

    @Test
    public void unchangedFileGivesNotModifiedAndBadHostGivesError() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        HttpRequest first = new HttpRequest();
        Events downloaded = run(first);
        first.downloadIfModified(base + "/zyapi/bookshelf/getCoverPic?bookId=10001", cover.getPath(), null);
        downloaded.await();
        String lastModified = ((DownloadProgress) downloaded.last).lastModified;
        assertTrue(lastModified != null);

        HttpRequest again = new HttpRequest();
        Events unchanged = run(again);
        again.downloadIfModified(base + "/zyapi/bookshelf/getCoverPic?bookId=10001", cover.getPath() + ".2", lastModified);
        assertEquals(9, unchanged.await().lastEvent());

        HttpRequest lost = new HttpRequest();
        Events error = run(lost);
        lost.get("http://no-such-host.invalid/zyapi/x");
        assertEquals(0, error.await().lastEvent());
    }

    @Test
    public void failedUploadKeepsTheFileItWasToldToKeep() throws Exception {
        File keep = File.createTempFile("keep", ".txt");
        Files.write(keep.toPath(), "note".getBytes("UTF-8"));
        HttpRequest upload = new HttpRequest();
        Events failed = run(upload);
        upload.uploadForm(base + "/zyapi/missing", new HashMap<String, String>(), keep.getPath(), true);
        failed.await();
        assertTrue(keep.exists());
    }

    @Test
    public void rawUploadSendsItsContentType() throws Exception {
        HttpRequest upload = new HttpRequest();
        Events sent = run(upload);
        upload.uploadBytes(base + "/zyapi/book/reportError", "错别字".getBytes("UTF-8"), "text/plain; charset=utf-8");
        String answer = (String) sent.await().last;
        assertEquals(5, sent.lastEvent());
        assertTrue(answer, answer.contains("\"type\":\"text/plain; charset=utf-8\""));
        assertTrue(answer, answer.contains("\"length\":9"));
    }
}
