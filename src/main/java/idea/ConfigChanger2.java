package idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.Map;
import java.util.TreeMap;

import app.garnezo.HighLightManager;
import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.note.CloudNote;
import app.notesync.NoteManager;
import app.notesync.NotePathUtil;
import idea.model.NoteIdea;
import idea.model.UniqueNote;

/**
 * The ideas of the open book: a public idea is shared on the reading back end (idea/publish; it
 * can be liked there), a private one stays on this device; every change of an idea is also sent
 * to the reader's cloud notes.
 */
public class ConfigChanger2 {

    public static final String URL_IDEA_PUBLISH = URL.URL_BASE_API + "idea/publish";
    public static final String URL_IDEA_DELETE = URL.URL_BASE_API + "idea/delete";

    public BookItem bookItem;

    public ConfigChanger2(BookItem bookItem) {
        this.bookItem = bookItem;
    }

    public String getBookPath() {
        return NotePathUtil.getBookPath(bookItem);
    }

    /** The idea's key on the back end: its own, or the book and its positions for a highlight. */
    public String getUnique(NoteIdea idea) {
        return idea.isPercent() || !TextUtils.isEmpty(idea.unique) ? idea.unique
                : NotePathUtil.createUnique(getBookPath(), idea.positionS, idea.positionE);
    }

    /**
     * Shares the idea, or takes it back from the back end when remove is set (it became private
     * or lost its remark). listener, when given, hears the answer.
     */
    public void publishIdea(NoteIdea idea, boolean remove, HttpEventListener listener) {
        Map<String, String> form = new TreeMap<String, String>();
        form.put("bookId", String.valueOf(bookItem.mBookID));
        form.put("unique", getUnique(idea));
        if (!remove) {
            form.put("chapterId", String.valueOf(idea.getChapterId()));
            form.put("summary", idea.summary == null ? "" : idea.summary);
            form.put("remark", idea.remark == null ? "" : idea.remark);
            form.put("positionS", idea.positionS == null ? "" : idea.positionS);
            form.put("positionE", idea.positionE == null ? "" : idea.positionE);
        }
        HttpRequest request = new HttpRequest();
        if (listener != null) {
            request.setListener(listener);
        }
        request.postForm(URL.appendURLParam(remove ? URL_IDEA_DELETE : URL_IDEA_PUBLISH), form);
        updateIdeaState(idea, remove);
    }

    /** Sends the idea as it is now to the reader's cloud notes. */
    public void updateIdeaState(NoteIdea idea, boolean removed) {
        CloudNote book = new CloudNote();
        book.bookUuid = getBookPath();
        book.bookName = bookItem.mName;
        book.bookId = bookItem.mBookID > 0 ? String.valueOf(bookItem.mBookID) : "";
        NoteManager.getInstance().syncNote(book, idea, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
    }

    /** The highlight's remark or sharing changed: it is stored and sent to the cloud notes. */
    public void updateHighlight(BookHighLight highLight) {
        DBAdapter.getInstance().updateHighLightByPostion(highLight, true);
        updateIdeaState(highLight, false);
    }

    /** A page idea is shared (1) or made private (2). */
    public void setUniqueType(UniqueNote note, int shareType) {
        note.type = shareType == 1 ? 2 : 1;
        HighLightManager.getInstance().save(note);
    }

    /** All ideas of the book are gone: the back end drops the shared ones. */
    public void deleteBookIdeas(BookItem book) {
        Map<String, String> form = new TreeMap<String, String>();
        form.put("bookId", String.valueOf(book.mBookID));
        form.put("unique", "");
        new HttpRequest().postForm(URL.appendURLParam(URL_IDEA_DELETE), form);
    }
}
