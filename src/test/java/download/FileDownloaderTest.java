package download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import readingserver.ReadingServerProcess;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ReadingServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ReadingServerProcess.stop();
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static class Progress extends FileDownloader.DownloadListener {
        long done;
        long total;
        boolean success;

        @Override
        public void onProgress(FileDownloader downloader, long done, long total) {
            this.done = done;
            this.total = total;
        }

        @Override
        public void onSuccess(FileDownloader downloader) {
            success = true;
        }
    }

    @Test
    public void partialFileIsResumedWithRange() throws Exception {
        String url = base + "/zyapi/book/chapter?bookId=10001&chapterId=1";
        byte[] whole = fetch(url);
        File save = new File(Files.createTempDirectory("dl").toFile(), "1.txt");
        Files.write(new File(save.getPath() + ".temp" + url.hashCode()).toPath(), Arrays.copyOf(whole, 100));

        Progress progress = new Progress();
        new FileDownloader(save.getPath(), url, progress).download();

        assertTrue(progress.success);
        assertArrayEquals(whole, Files.readAllBytes(save.toPath()));
        assertEquals(whole.length, progress.done);
        assertEquals(whole.length, progress.total);
    }

    @Test
    public void serverIgnoringRangeReplacesThePartialFile() throws Exception {
        String url = base + "/zybook3/app/app.php?ca=Detail.Index&bid=10002";
        byte[] whole = fetch(url);
        File save = new File(Files.createTempDirectory("dl").toFile(), "detail.html");
        Files.write(new File(save.getPath() + ".temp" + url.hashCode()).toPath(), "stale partial".getBytes("UTF-8"));

        Progress progress = new Progress();
        new FileDownloader(save.getPath(), url, progress).download();

        assertArrayEquals(whole, Files.readAllBytes(save.toPath()));
        assertEquals(whole.length, progress.total);
    }
}
