package notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.chap.NotesAdapter;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.window.WindowControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import book.BookBase;
import catalog.ChapterListAdapter;
import catalog.NotesPanelCallback;
import ui.idea.IdeaDialog;

/** The reader's chapter panel: its chapters and notes, a tap that jumps, a note deleted, edited, the notes cleared, exported and shared. */
@RunWith(RobolectricTestRunner.class)
public class ChapListNotesPanelTest {

    Object tapped;
    Object tappedList;

    static BookHighLight note(BookBase book, String start, String end, String remark) {
        BookHighLight hl = new BookHighLight();
        hl.bookId = book.getBookItem().mID;
        hl.positionS = start;
        hl.positionE = end;
        hl.summary = "原文" + start;
        hl.remark = remark;
        hl.hasRemark = true;
        hl.style = 1700000000000L;
        hl.id = DBAdapter.getInstance().insertHighLight(hl);
        return hl;
    }

    @Test
    public void chaptersAndNotesAreListedTappedDeletedClearedAndExported() throws Exception {
        APP.init(RuntimeEnvironment.getApplication());
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        File file = new File(PATH.getBookDir(), "长街旧事.txt");
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 街口\n");
            for (int i = 0; i < 30; i++) {
                text.append("这是第").append(c).append("章里的第").append(i).append("段文字。\n");
            }
        }
        FILE.createDir(PATH.getBookDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes("UTF-8"));
        }
        BookBase book = BookBase.create(file.getPath());
        LayoutCore core = new LayoutCore(null);
        book.setLayoutCore(core);
        book.openBook();
        note(book, "0,3", "0,9", "开头的想法");
        note(book, "1,4", "1,12", "第二章的想法");

        ChapListNotesPanel panel = new ChapListNotesPanel(activity);
        panel.setCallback(new NotesPanelCallback() {
            @Override
            public void onItemClick(Object data, Object adapter, int position) {
                tapped = data;
                tappedList = adapter;
            }

            @Override
            public void onItemLongClick(Object data, Object adapter, int position) {
                panel.showNoteMenu(activity, data, position);
            }
        });
        RenderConfig colours = new RenderConfig();
        colours.fontColor = 0xFF333333;
        colours.bgColor = 0xFFF5F0E6;
        panel.show(new WindowControl(activity), book, core, colours, 360, 640, 0);
        shadowOf(Looper.getMainLooper()).idle();

        ListView chapters = (ListView) panel.extPager.findViewById(R.id.list_id);
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.performItemClick(null, 1, 1);
        assertTrue(tappedList instanceof ChapterListAdapter);
        assertEquals(1, ((ChapterItem) tapped).getId());

        ListView notes = (ListView) panel.notePager.findViewById(R.id.list_id);
        assertEquals(2, notes.getAdapter().getCount());
        notes.performItemClick(null, 1, 1);
        assertTrue(tappedList instanceof NotesAdapter);
        assertEquals("第二章的想法", ((BookHighLight) tapped).remark);

        // a long press opens the note's menu; its second item deletes the note
        notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0);
        panel.listDialogHelper.listView.performItemClick(null, 1, 1);
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals(1, DBAdapter.getInstance().queryHighLightsList(book.getBookItem().mID).size());

        // the menu's first item edits the note in the idea dialog
        notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0);
        panel.listDialogHelper.listView.performItemClick(null, 0, 3);
        IdeaDialog edit = (IdeaDialog) ShadowDialog.getLatestDialog();
        edit.editText.setText("改过的想法");
        edit.findViewById(R.id.zyeditor_submit).performClick();
        assertEquals("改过的想法", DBAdapter.getInstance().queryHighLightsList(book.getBookItem().mID).get(0).remark);

        // the export button writes the notes to the notes folder, or shares them
        panel.tabListener.onTab(2);
        panel.listDialogHelper.listView.performItemClick(null, 0, 5);
        File exported = new File(PATH.getNoteBook() + "长街旧事-" + APP.getString(R.string.read_bz) + ".txt");
        assertTrue(exported.exists());
        String written = new String(java.nio.file.Files.readAllBytes(exported.toPath()), "UTF-8");
        assertTrue(written.contains("改过的想法"));
        panel.tabListener.onTab(2);
        panel.listDialogHelper.listView.performItemClick(null, 1, 6);
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(written, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertSame(notes, panel.notePager.findViewById(R.id.list_id));
        assertEquals(View.VISIBLE, notes.getVisibility());
        DBAdapter.getInstance().deleteBook(file.getPath());
    }
}
