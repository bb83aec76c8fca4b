package app.notesync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.note.CloudNote;
import app.notebook.BookNoteInfo;
import app.notebook.CloudRecordCallback;
import idea.model.HighLightIdea;
import idea.model.UniqueNote;
import notemodel.NoteLabel;
import readingserver.ReadingBackEnd;

@RunWith(RobolectricTestRunner.class)
public class NoteManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    static class Answer implements CloudRecordCallback {
        final CountDownLatch done = new CountDownLatch(1);
        ArrayList result;
        int error = Integer.MIN_VALUE;

        @Override
        public void onSuccess(ArrayList result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFail(int error) {
            this.error = error;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    static BookHighLight highLight(String s, String e, String remark, long style) {
        BookHighLight hl = new BookHighLight();
        hl.positionS = s;
        hl.positionE = e;
        hl.summary = "原文" + s;
        hl.remark = remark;
        hl.style = style;
        hl.mIdea = new HighLightIdea();
        hl.mIdea.type = 1;
        return hl;
    }

    /** Sends are not awaited by the app: the next request of the same client queues behind them. */
    static void send(CloudNote book, idea.model.NoteIdea note) throws Exception {
        NoteManager.getInstance().syncNote(book, note, "device");
        Thread.sleep(300);
    }

    @Test
    public void notesSentFromTheDeviceAreListedLoadedWithDateRowsAndDeleted() throws Exception {
        CloudNote book = new CloudNote();
        book.bookUuid = "10002";
        book.bookId = "10002";
        book.bookName = "星夜书简";
        long day1 = 1700000000000L;
        long day2 = day1 + 3 * 86400000L;
        send(book, highLight("1,10", "1,20", "想法一", day1));
        send(book, highLight("2,5", "2,9", "", day2));
        UniqueNote idea = new UniqueNote();
        idea.unique = "0.5_u1";
        idea.percent = 0.5f;
        idea.chapterId = 3;
        idea.remark = "整页的想法";
        idea.style = day2 + 1000;
        idea.type = 2;
        send(book, idea);

        Answer books = new Answer();
        NoteManager.getInstance().fetchNoteBooks(books);
        books.await();
        CloudNote listed = (CloudNote) books.result.get(0);
        assertEquals("星夜书简", listed.bookName);
        assertEquals(2, listed.highLightCount);
        assertEquals(1, listed.ideaCount);
        assertEquals(3, listed.totalCount);

        Answer one = new Answer();
        NoteManager.getInstance().loadNoteBook("10002", one);
        BookNoteInfo info = (BookNoteInfo) one.await().result.get(0);
        assertEquals(1, info.ideas.size());
        assertEquals(2, ((UniqueNote) info.ideas.get(0)).type);
        int labels = 0;
        for (Object o : info.highLights) {
            labels += o instanceof NoteLabel ? 1 : 0;
        }
        assertEquals("one date row per day", 2, labels);
        assertEquals(4, info.highLights.size());

        Answer deleted = new Answer();
        NoteManager.getInstance().delete(2, "10002",
                new ArrayList<>(Arrays.asList(NotePathUtil.createUnique("10002", "1,10", "1,20"))), deleted);
        deleted.await();
        Answer again = new Answer();
        NoteManager.getInstance().fetchNoteBooks(again);
        assertEquals(1, ((CloudNote) again.await().result.get(0)).highLightCount);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBookWithoutNotesFailsWithTheServersCode() throws Exception {
        Answer none = new Answer();
        NoteManager.getInstance().loadNoteBook("no-such-book", none);
        assertEquals(1, none.await().error);
    }
}
