package downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import download.DownloadTask;
import readingserver.ReadingServerProcess;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadTaskManagerTest {
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        base = ReadingServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ReadingServerProcess.stop();
    }

    @Test
    public void aSavedTaskComesBackPausedAfterARestartAndResumes() throws Exception {
        String url = base + "/zyapi/book/chapter?bookId=10002&chapterId=2";
        byte[] whole;
        try (InputStream in = new java.net.URL(url).openStream()) {
            whole = in.readAllBytes();
        }
        String path = new File(Files.createTempDirectory("books").toFile(), "book.txt").getPath();

        DownloadTaskManager before = new DownloadTaskManager();
        before.init();
        DownloadTask task = new DownloadTask();
        task.init(url, path, 0, false);
        before.addTask(task);
        // the app stops while the task downloads, 100 bytes in
        Files.write(Paths.get(task.getTempPath()), Arrays.copyOf(whole, 100));
        task.mDownloadInfo.status = 1;
        task.mDownloadInfo.fileTotalSize = whole.length;
        before.saveTask(path);

        final CountDownLatch done = new CountDownLatch(1);
        DownloadTaskManager after = new DownloadTaskManager();
        after.init();
        DownloadTask again = new DownloadTask() {
            @Override
            public void onFinish() {
                done.countDown();
            }

            @Override
            public void onStart() {
                done.countDown();
            }
        };
        again.init(url, path, 0, false);
        after.addTask(again);
        assertTrue(after.isPaused(path));
        assertEquals(100, again.mDownloadInfo.downloadSize);
        assertEquals(whole.length, again.mDownloadInfo.fileTotalSize);

        after.toggleTask(path);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(4, again.mDownloadInfo.status);
        assertArrayEquals(whole, Files.readAllBytes(Paths.get(path)));
    }
}
