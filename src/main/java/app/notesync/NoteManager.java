package app.notesync;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.note.CloudNote;
import app.notebook.BookNoteInfo;
import app.notebook.CloudRecordCallback;
import idea.model.NoteIdea;
import idea.model.HighLightIdea;
import idea.model.UniqueNote;
import notemodel.NoteLabel;

/**
 * The reader's notes in the cloud (the reading back end keeps them per user): the books with
 * notes, one book's notes, deleting notes and bookmarks, and sending an edited note. Delete
 * types: 1 bookmarks, 2 highlights, 3 page ideas.
 */
public class NoteManager {

    public static final String URL_NOTE_BOOKS = URL.URL_BASE_API + "cloud/noteBooks";
    public static final String URL_NOTE_BOOK = URL.URL_BASE_API + "cloud/noteBook?bookUuid=";
    public static final String URL_NOTE_DELETE = URL.URL_BASE_API + "cloud/delete";
    public static final String URL_NOTE_SYNC = URL.URL_BASE_API + "cloud/sync";

    public static final int TYPE_MARK = 1;
    public static final int TYPE_HIGHLIGHT = 2;
    public static final int TYPE_IDEA = 3;

    private static NoteManager sInstance;

    public static synchronized NoteManager getInstance() {
        if (sInstance == null) {
            sInstance = new NoteManager();
        }
        return sInstance;
    }

    /** The books that have notes: a list of CloudNote. */
    public NoteTask fetchNoteBooks(CloudRecordCallback callback) {
        return request(URL_NOTE_BOOKS, null, callback, new Parser() {
            @Override
            public ArrayList parse(Object body) throws Exception {
                JSONArray books = (JSONArray) body;
                ArrayList<CloudNote> list = new ArrayList<CloudNote>();
                for (int i = 0; i < books.length(); i++) {
                    list.add(parseCloudNote(books.getJSONObject(i)));
                }
                return list;
            }
        });
    }

    /** One book's notes: a list holding its BookNoteInfo. */
    public NoteTask loadNoteBook(String bookUuid, CloudRecordCallback callback) {
        return request(URL_NOTE_BOOK + android.net.Uri.encode(bookUuid), null, callback, new Parser() {
            @Override
            public ArrayList parse(Object body) throws Exception {
                ArrayList<BookNoteInfo> list = new ArrayList<BookNoteInfo>();
                list.add(parseBookNotes((JSONObject) body));
                return list;
            }
        });
    }

    /** Deletes the notes (or bookmarks, type 1) of the book with these keys from the cloud. */
    public NoteTask delete(int type, String bookUuid, ArrayList<String> uniques, CloudRecordCallback callback) {
        Map<String, String> form = new TreeMap<String, String>();
        form.put("type", String.valueOf(type));
        form.put("bookUuid", bookUuid);
        form.put("uniques", TextUtils.join("\n", uniques));
        return request(URL_NOTE_DELETE, form, callback, null);
    }

    /** A note or bookmark removed from the book on this device goes from the cloud too. */
    public void deleteNotes(int type, String bookUuid, ArrayList<String> keys) {
        delete(type, bookUuid, keys, null);
    }

    /** All the book's notes (or bookmarks) of one type are being cleared here: the cloud drops them. */
    public void syncNotes(String bookUuid, int type, ArrayList<String> keys) {
        delete(type, bookUuid, keys, null);
    }

    /** Sends one note as it is now (after an edit on this device). */
    public void syncNote(CloudNote book, NoteIdea note, String device) {
        Map<String, String> form = new TreeMap<String, String>();
        form.put("bookUuid", book.bookUuid);
        form.put("bookName", book.bookName == null ? "" : book.bookName);
        form.put("bookId", book.bookId == null ? "" : book.bookId);
        form.put("device", device == null ? "" : device);
        form.put("note", toJson(book.bookUuid, note).toString());
        request(URL_NOTE_SYNC, form, null, null);
    }

    // ------------------------------------------------------------------ the wire

    interface Parser {
        ArrayList parse(Object body) throws Exception;
    }

    private NoteTask request(String url, Map<String, String> form, final CloudRecordCallback callback, final Parser parser) {
        final NoteTask task = new NoteTask();
        task.request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object data) {
                if (task.cancelled || callback == null || (event != 0 && event != 5)) {
                    return;
                }
                if (event == 0) {
                    callback.onFail(0);
                    return;
                }
                try {
                    JSONObject answer = new JSONObject((String) data);
                    int code = answer.optInt("code", -1);
                    if (code != 0) {
                        callback.onFail(code);
                        return;
                    }
                    callback.onSuccess(parser == null ? new ArrayList() : parser.parse(answer.opt("body")));
                } catch (Exception e) {
                    callback.onFail(-1);
                }
            }
        });
        if (form == null) {
            task.request.get(URL.appendURLParam(url));
        } else {
            task.request.postForm(URL.appendURLParam(url), form);
        }
        return task;
    }

    static CloudNote parseCloudNote(JSONObject o) {
        CloudNote book = new CloudNote();
        book.bookUuid = o.optString("bookUuid");
        book.bookName = o.optString("bookName");
        book.bookId = o.optString("bookId");
        book.bookType = o.optInt("bookType");
        book.author = o.optString("author");
        book.coverUrl = o.optString("coverUrl");
        book.highLightCount = o.optInt("highLightCount");
        book.noteCount = book.highLightCount;
        book.ideaCount = o.optInt("ideaCount");
        book.markCount = o.optInt("markCount");
        book.totalCount = book.highLightCount + book.ideaCount + book.markCount;
        book.updateTime = o.optLong("updateTime");
        return book;
    }

    static BookNoteInfo parseBookNotes(JSONObject o) throws Exception {
        BookNoteInfo info = new BookNoteInfo();
        info.bookUuid = o.optString("bookUuid");
        info.bookPath = info.bookUuid;
        info.bookName = o.optString("bookName");
        info.bookId = o.optString("bookId");
        info.bookType = o.optInt("bookType");
        info.author = o.optString("author");
        info.coverUrl = o.optString("coverUrl");
        JSONArray marks = o.optJSONArray("marks");
        for (int i = 0; marks != null && i < marks.length(); i++) {
            JSONObject m = marks.getJSONObject(i);
            BookMark mark = new BookMark();
            mark.mPositon = m.optString("position");
            mark.mSummary = m.optString("summary");
            mark.mPercent = (float) m.optDouble("percent", 0);
            mark.mDate = m.optLong("date");
            info.marks.add(mark);
        }
        HashSet<Long> days = new HashSet<Long>();
        JSONArray notes = o.optJSONArray("notes");
        for (int i = 0; notes != null && i < notes.length(); i++) {
            NoteIdea note = parseNote(notes.getJSONObject(i));
            (note instanceof UniqueNote ? info.ideas : info.highLights).add(note);
            days.add(endOfDay(note.style));
        }
        for (Long day : days) {
            info.highLights.add(new NoteLabel(day));
        }
        return info;
    }

    static long endOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 999);
        return c.getTimeInMillis();
    }

    static NoteIdea parseNote(JSONObject n) {
        NoteIdea note;
        int type = n.optInt("type", 1);
        if ("idea".equals(n.optString("kind"))) {
            UniqueNote idea = new UniqueNote();
            idea.percent = (float) n.optDouble("percent", 0);
            idea.chapterId = n.optInt("chapterId");
            idea.type = type;
            note = idea;
        } else {
            BookHighLight highLight = new BookHighLight();
            highLight.color = n.optInt("color");
            highLight.mIdea = new HighLightIdea();
            highLight.mIdea.type = type;
            highLight.mIdea.chapterId = n.optInt("chapterId");
            note = highLight;
        }
        note.unique = n.optString("unique");
        note.positionS = n.optString("positionS");
        note.positionE = n.optString("positionE");
        note.summary = n.optString("summary");
        note.remark = n.optString("remark");
        note.remarkFormat = TextUtils.isEmpty(note.remark) ? null : ZyEditorHelper.fromHtml(note.remark);
        note.chapterName = n.optString("chapterName");
        note.style = n.optLong("style");
        return note;
    }

    static JSONObject toJson(String bookUuid, NoteIdea note) {
        JSONObject n = new JSONObject();
        try {
            boolean idea = note instanceof UniqueNote;
            n.put("kind", idea ? "idea" : "highlight");
            n.put("unique", idea || !TextUtils.isEmpty(note.unique) ? note.unique
                    : NotePathUtil.createUnique(bookUuid, note.positionS, note.positionE));
            n.put("positionS", note.positionS);
            n.put("positionE", note.positionE);
            n.put("summary", note.summary);
            n.put("remark", note.remark);
            n.put("chapterName", note.chapterName);
            n.put("chapterId", note.getChapterId());
            n.put("style", note.style);
            n.put("type", note.isPrivate() ? 1 : 2);
            if (idea) {
                n.put("percent", (double) ((UniqueNote) note).percent);
            } else if (note instanceof BookHighLight) {
                n.put("color", ((BookHighLight) note).color);
            }
        } catch (Exception e) {
            // org.json rejects only NaN and infinite numbers, which percent never is
        }
        return n;
    }
}
