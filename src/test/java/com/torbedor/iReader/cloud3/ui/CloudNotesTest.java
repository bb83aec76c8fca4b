package com.torbedor.iReader.cloud3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.note.CloudNote;
import cloudtask.BookDeleteTaskTest;
import app.notesync.NoteManager;
import idea.model.HighLightIdea;
import readingserver.ReadingBackEnd;

/** The reader's cloud notes: the books with notes on the reading stand-in, one book's notes, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class CloudNotesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ReadingBackEnd.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ReadingBackEnd.stop();
    }

    /** runs the main looper until the list shows rows (the fetch starts 800 ms after the activity) */
    static void waitFor(ListView list) throws InterruptedException {
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
    }

    @Test
    public void theBooksWithNotesAreListedAndOneOpensItsNotes() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        CloudNote book = new CloudNote();
        book.bookUuid = "10003";
        book.bookId = "10003";
        book.bookName = "长街旧事";
        BookHighLight note = new BookHighLight();
        note.positionS = "1,10";
        note.positionE = "1,20";
        note.summary = "长街的原文";
        note.remark = "这里写得好";
        note.style = 1700000000000L;
        note.mIdea = new HighLightIdea();
        note.mIdea.type = 1;
        NoteManager.getInstance().syncNote(book, note, "device");
        Thread.sleep(500);

        ActivityMyCloudNoteList activity = Robolectric.buildActivity(ActivityMyCloudNoteList.class).setup().get();
        waitFor(activity.noteList);
        assertEquals(View.VISIBLE, activity.noteList.getVisibility());
        View row = activity.adapter.getView(0, null, activity.noteList);
        assertEquals("长街旧事", ((TextView) row.findViewById(R.id.cloudNoteName)).getText().toString());

        row.findViewById(R.id.lineBg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCoverFragmentManager().getTopFragment() instanceof BookNoteListFragment);

        // the note's delete button asks, then deletes it on the server
        BookNoteListFragment notes = (BookNoteListFragment) activity.getCoverFragmentManager().getTopFragment();
        waitFor(notes.listView);
        int at = 0;
        while (!(notes.adapter.getItem(at) instanceof BookHighLight)) {
            at++;
        }
        notes.adapter.getView(at, null, notes.listView).findViewById(R.id.id_card_topic_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(APP.getString(R.string.delete_bookNote_SUCC), ShadowToast.getTextOfLatestToast());
        assertFalse(BookDeleteTaskTest.get("http://api.example/zyapi/cloud/noteBook?bookUuid=10003").contains("这里写得好"));
    }
}
