package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import download.EbkDownloadInfo;
import download.EbkProgressListener;
import download.ChapDownloadQueue;
import readingserver.ReadingBackEnd;

/** The chapter packs of a shelf book, from the reading stand-in (its first two chapters are free). */
@RunWith(RobolectricTestRunner.class)
public class ChapDownloadManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static void waitFor(boolean[] flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFreeChaptersArriveAndThePaidOneIsNotStored() throws Exception {
        String bookPath = PATH.getBookPath("山河故人.ebk3");
        BookItem book = new BookItem(bookPath);
        book.mName = "山河故人";
        book.mBookID = 10001;
        DBAdapter.getInstance().insertBook(book);
        final boolean[] finished = {false};
        final int[] packs = {0};
        ChapDownloadManager.getInstance().setListener(new EbkProgressListener() {
            @Override
            public void onEventProgress(EbkDownloadInfo info, boolean done) {
                packs[0]++;
                finished[0] |= done;
            }
        });

        try {
            ChapDownloadManager.getInstance().addTask(10001, 1, bookPath, 0);
            waitFor(finished);
        } finally {
            DBAdapter.getInstance().deleteBook(bookPath);
        }

        assertTrue("the book's packs did not end", finished[0]);
        assertEquals(2, packs[0]);
        assertFalse(ChapDownloadManager.getInstance().containsTask(bookPath));
        String first = new String(Files.readAllBytes(new File(PATH.getChapPathName(10001, 0)).toPath()), StandardCharsets.UTF_8);
        assertTrue(first, first.startsWith("第1章\n山河故人 · 第1章 第1段"));
        assertTrue(new File(PATH.getChapPathName(10001, 1)).isFile());
        assertFalse("a chapter not bought came", new File(PATH.getChapPathName(10001, 2)).exists());
    }

    /** The user takes the book off the shelf while its packs come: the download still ends. */
    @Test
    public void theDownloadOfABookTakenOffTheShelfEnds() throws Exception {
        String bookPath = PATH.getBookPath("星夜书简 上.ebk3");
        BookItem book = new BookItem(bookPath);
        book.mName = "星夜书简 上";
        book.mBookID = 10002;
        DBAdapter.getInstance().insertBook(book);
        final boolean[] finished = {false};
        ChapDownloadManager.getInstance().setListener(new EbkProgressListener() {
            @Override
            public void onEventProgress(EbkDownloadInfo info, boolean done) {
                finished[0] |= done;
            }
        });

        ChapDownloadManager.getInstance().addTask(10002, 1, bookPath, 0);
        DBAdapter.getInstance().deleteBook(bookPath);
        waitFor(finished);

        assertTrue("the book's packs did not end", finished[0]);
        assertFalse(ChapDownloadManager.getInstance().containsTask(bookPath));
    }

    @Test
    public void aHeaderPastTheLastChapterIsRefused() throws Exception {
        String bookPath = PATH.getBookPath("星夜书简.ebk3");
        ChapDownloadManager.getInstance().addTask(10002, 5, bookPath, 0);
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(APP.getString(R.string.ebk_task_queue_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ChapDownloadManager.getInstance().containsTask(bookPath));
        assertFalse(new File(PATH.getChapPathName(10002, 4)).exists());
    }

    /** The reader's single chapters come whole; one whose CRC does not match is dropped, not stored. */
    @Test
    public void aChapterThatFailsItsCheckIsNotStored() throws Exception {
        // the first chapter's download resumes a part that came damaged: 3 bytes that are not its own
        File part = new File(PATH.getChapPathName(10003, 0) + ".tmp");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        ChapDownloadQueue.getInstance().download(10003, 0, 0);
        ChapDownloadQueue.getInstance().download(10003, 1, 0);
        long end = System.currentTimeMillis() + 20000;
        while ((ChapDownloadQueue.getInstance().running != null || !ChapDownloadQueue.getInstance().tasks.isEmpty())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ChapDownloadQueue.getInstance().tasks.isEmpty());
        assertFalse("a damaged chapter was kept", new File(PATH.getChapPathName(10003, 0)).exists());
        assertFalse(part.exists());
        // the free second chapter, as the back end serves it, is whole and kept
        assertTrue(core.checkEbk3ChapCRC(PATH.getChapPathName(10003, 1)));
    }
}
