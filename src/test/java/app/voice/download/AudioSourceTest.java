package app.voice.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.http.HttpRequest;
import callback.ActionCallback;
import chapter.DownloadResult;
import com.alibaba.fastjson.JSON;
import readingserver.ReadingBackEnd;
import stats.StatisticsUtil2;
import task.DownloadTask;

/**
 * Audio albums of the reading stand-in (20001: an audio book, type 26; 20002: a dubbing club
 * album, type 27): chapters ordered through the album's source come onto the disk (a priced one
 * only when bought), the chapter list the reader's listening version loads marks them downloaded,
 * and the task files of the app before version 710 move into the task list and download again.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSourceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    static final class Result<T> implements ActionCallback<T> {
        T value;
        boolean failed;

        @Override
        public void onActionSuccess(T t) {
            value = t;
        }

        @Override
        public void onActionFailed(Exception e) {
            failed = true;
        }
    }

    @Test
    public void orderedChaptersAreDownloadedAndTheChapterListMarksThem() throws Exception {
        DownloadSource source = SourceFactory.create(26, 20001);
        final Result<DownloadResult> order = new Result<>();
        source.orderChapters(true, new ArrayList<>(Arrays.asList(1, 2)), null, 0, order);
        waitUntil(() -> order.value != null);
        assertEquals(Arrays.asList(1, 2), order.value.downloaded);
        File first = new File(source.getPathProvider().getChapterPath("20001", 1));
        assertEquals(2000 + 100, first.length());

        // the reader's listening version loads the album's chapters as its presenter does
        final List<ChapterBean>[] chapters = new List[1];
        StatisticsUtil2.loadChapters(26, 20001, -1, 0, new PluginRely.OnChapterLoadListener() {
            @Override
            public void onFinish(int id, int type, String json, List list) {
                chapters[0] = list;
            }

            @Override
            public void onError(Exception e) {
            }
        }, HttpRequest.CachePolicy.CACHE_THEN_NET.value());
        waitUntil(() -> chapters[0] != null);
        assertNotNull(chapters[0]);
        assertEquals(DownloadStatus.FINISH, chapters[0].get(0).mStatus);
        assertEquals(DownloadStatus.FINISH, chapters[0].get(1).mStatus);
        assertFalse(chapters[0].get(2).mStatus == DownloadStatus.FINISH);
        assertEquals(26, chapters[0].get(2).mType);

        // chapters on disk are not fetched again; a priced chapter not bought (isFree 0) and an unknown one fail
        first.setLastModified(1000);
        final Result<DownloadResult> again = new Result<>();
        source.orderChapters(true, new ArrayList<>(Arrays.asList(1, 3, 99)), null, 0, again);
        waitUntil(() -> again.value != null);
        assertEquals(Arrays.asList(1), again.value.downloaded);
        assertEquals(Arrays.asList(3, 99), again.value.failed);
        assertEquals(1000, first.lastModified());
        assertFalse(new File(source.getPathProvider().getChapterPath("20001", 3)).exists());
    }

    @Test
    public void anOrderPausedAndStartedAgainHearsHowItsChaptersCameOut() throws Exception {
        DownloadSource source = SourceFactory.create(27, 20002);
        final Result<DownloadResult> order = new Result<>();
        source.orderChapters(true, new ArrayList<>(Arrays.asList(1, 2)), null, 0, order);
        source.pauseAll();
        source.startAll();
        waitUntil(() -> order.value != null);
        assertEquals(Arrays.asList(1, 2), order.value.downloaded);
    }

    @Test
    public void anOrderOfAChapterAlreadyOnItsWayHearsOfThatChapterToo() throws Exception {
        DownloadSource source = SourceFactory.create(26, 20001);
        source.orderChapter(true, 1, null, 0, new Result<DownloadResult>());
        final Result<DownloadResult> order = new Result<>();
        source.orderChapters(true, new ArrayList<>(Arrays.asList(1, 2)), null, 0, order);
        waitUntil(() -> order.value != null);
        assertEquals(Arrays.asList(1, 2), order.value.downloaded);
    }

    static void write(String path, String text) throws Exception {
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theOldTaskFilesMoveIntoTheTaskListAndDownloadAgain() throws Exception {
        PathProvider club = DownloadMigrator.getInstance().getPathProvider(27);
        write(club.getLegacyRootDir(), "<?xml version=\"1.0\"?><root>"
                + "<DownTasker book_id=\"20002\" chapter_id=\"1\" file_size=\"2100\"/>"
                + "<DownTasker book_id=\"20002\" chapter_id=\"2\" file_size=\"2200\"/>"
                + "<DownTasker book_id=\"20009\" chapter_id=\"1\" file_size=\"10\"/></root>");
        write(club.getInfoPath(20002), "{\"mAlbumId\":20002,\"mAlbumName\":\"配音社·晨读\",\"mAudioMaxCount\":5}");
        write(club.getLegacyInfoPath(20002), "[{\"mAudioId\":1,\"mAudioName\":\"晨读 第1集\",\"mIsFree\":true,\"mSize\":2100},"
                + "{\"mAudioId\":2,\"mAudioName\":\"晨读 第2集\",\"mIsFree\":true,\"mSize\":2200}]");

        // the download manager starts as the app first looks at a download
        BatchDownloaderManager.instance = null;
        assertFalse(BatchDownloaderManager.instance().isDownloaded(20002, 1, 27));

        List<DownloadTask> tasks = DownloadTaskStore.getInstance().getTasks();
        assertEquals(2, tasks.size());
        assertEquals("晨读 第2集", tasks.get(1).chapterName);
        assertEquals(2200, tasks.get(1).fileSize);
        assertEquals(DownloadStatus.STOP, tasks.get(0).status);
        assertFalse(new File(club.getLegacyRootDir()).exists());
        assertFalse(new File(club.getInfoPath(20002)).exists());
        assertEquals("配音社·晨读", JSON.parseObject(new String(Files.readAllBytes(
                new File(club.getDataPath("20002")).toPath()), StandardCharsets.UTF_8), VoiceAlbumInfo.class).mAlbumName);

        SourceFactory.create(27, 20002).startAll();
        waitUntil(() -> BatchDownloaderManager.instance().isDownloaded(20002, 2, 27)
                && !BatchDownloaderManager.instance().isTaskExist(20002, 2, 27));
        assertTrue(BatchDownloaderManager.instance().isDownloaded(20002, 1, 27));
        assertEquals(2200, new File(club.getChapterPath("20002", 2)).length());
        assertEquals(DownloadStatus.FINISH, DownloadTaskStore.getInstance().getTasks().get(1).status);
    }

    @Test
    public void theOldChapterFileOfADubbingAlbumMovesWithItsType() throws Exception {
        PathProvider club = DownloadMigrator.getInstance().getPathProvider(27);
        write(club.getLegacyRootDir(), "<?xml version=\"1.0\"?><root>"
                + "<DownTasker book_id=\"20002\" chapter_id=\"1\" file_size=\"2100\"/></root>");
        write(club.getInfoPath(20002), "{\"mAlbumId\":20002,\"mAlbumName\":\"配音社·晨读\",\"mAudioMaxCount\":5}");
        write(club.getLegacyInfoPath(20002), "[{\"mAudioId\":1,\"mAudioName\":\"晨读 第1集\",\"mIsFree\":true,\"mSize\":2100}]");

        BatchDownloaderManager.instance = null;
        BatchDownloaderManager.instance();

        List<ChapterBean> chapters = JSON.parseArray(new String(Files.readAllBytes(
                new File(club.getTaskPath("20002")).toPath()), StandardCharsets.UTF_8), ChapterBean.class);
        assertEquals("晨读 第1集", chapters.get(0).mChapterName);
        assertEquals(27, chapters.get(0).mType);
    }
}
