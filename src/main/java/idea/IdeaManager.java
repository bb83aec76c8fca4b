package idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.idea.UniqueNoteManager;
import app.http.HttpEventListener;
import app.http.HttpRequest;
import app.note.CloudNote;
import app.notesync.NoteManager;
import app.notesync.NotePathUtil;
import idea.model.NoteIdea;
import idea.model.UniqueNote;
import ideas.IdeaBase;
import loader.IdeaLoader;

/**
 * The ideas of the open book: a public idea is shared on the reading back end (idea/publish; it
 * can be liked there), a private one stays on this device; every change of an idea is also sent
 * to the reader's cloud notes.
 */
public class IdeaManager {

    public static final String URL_IDEA_PUBLISH = URL.URL_BASE_API + "idea/publish";
    public static final String URL_IDEA_DELETE = URL.URL_BASE_API + "idea/delete";

    public BookItem bookItem;

    public IdeaManager(BookItem bookItem) {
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
        UniqueNoteManager.getInstance().save(note);
    }

    /** All ideas of the book are gone: the back end drops the shared ones. */
    public void deleteBookIdeas(BookItem book) {
        Map<String, String> form = new TreeMap<String, String>();
        form.put("bookId", String.valueOf(book.mBookID));
        form.put("unique", "");
        new HttpRequest().postForm(URL.appendURLParam(URL_IDEA_DELETE), form);
    }

    /** Told when the ideas of a book changed; list holds the ids of the books concerned. */
    public interface OnConfigChangeListener {
        void onConfigChanged(boolean changed, ArrayList<Integer> list);
    }

    /** The ideas of this device by 1-based chapter, read when a chapter is first asked for. */
    public final Map<Integer, ArrayList<IdeaBase>> chapterIdeas = new HashMap<Integer, ArrayList<IdeaBase>>();
    public int lastIndex;

    /** The chapter's ideas: the page ideas kept by UniqueNoteManager and the highlights with a remark. */
    public synchronized ArrayList<IdeaBase> getChapterIdeas(int chapter) {
        ArrayList<IdeaBase> list = chapterIdeas.get(chapter);
        if (list == null) {
            list = new ArrayList<IdeaBase>();
            for (UniqueNote note : UniqueNoteManager.getInstance().getUniqueIdeas(bookItem.mID)) {
                if (note.chapterId == chapter) list.add(note);
            }
            for (BookHighLight highLight : DBAdapter.getInstance().queryHighLightsList(bookItem.mID)) {
                if (highLight.getChapterId() == chapter && !TextUtils.isEmpty(highLight.remark)) list.add(highLight);
            }
            chapterIdeas.put(chapter, list);
        }
        return list;
    }

    /** Reads the ideas of the chapter and of the chapters round it again, then tells callback. */
    public void loadChapterIdeas(int chapter, com.torbedor.iReader.read.ui.IdeaCallback callback) {
        synchronized (this) {
            for (int i = chapter - IdeaChapterLoadConfig.prevChapters; i <= chapter + IdeaChapterLoadConfig.nextChapters; i++) {
                chapterIdeas.remove(i);
                getChapterIdeas(i);
            }
        }
        if (callback != null) callback.onChapterIdeasLoaded(chapter);
    }

    /** Reads the chapter's ideas again and tells listener that this book's ideas changed. */
    public void refreshChapter(int chapter, OnConfigChangeListener listener) {
        synchronized (this) {
            chapterIdeas.remove(chapter);
            getChapterIdeas(chapter);
        }
        if (listener != null) {
            ArrayList<Integer> books = new ArrayList<Integer>();
            books.add(bookItem.mBookID);
            listener.onConfigChanged(true, books);
        }
    }

    /** The page ideas of the chapter between the two percents (both included). */
    public ArrayList<IdeaBase> getPageIdeas(int chapter, float minPercent, float maxPercent) {
        ArrayList<IdeaBase> list = new ArrayList<IdeaBase>();
        for (IdeaBase idea : getChapterIdeas(chapter)) {
            if (idea instanceof UniqueNote && ((UniqueNote) idea).percent >= minPercent && ((UniqueNote) idea).percent <= maxPercent) list.add(idea);
        }
        return list;
    }

    public int getPageIdeaCount(int chapter, float minPercent, float maxPercent) {
        return getPageIdeas(chapter, minPercent, maxPercent).size();
    }

    public int countIdeas(int chapter, float start, float end) {
        return getPageIdeaCount(chapter, start, end);
    }

    /** The ideas written on the highlights of one paragraph (groupId) of the chapter. */
    public ArrayList<IdeaBase> getHighlightIdeas(int chapter, double groupId, BookHighLight highLight) {
        ArrayList<IdeaBase> list = new ArrayList<IdeaBase>();
        for (IdeaBase idea : getChapterIdeas(chapter)) {
            if (idea instanceof BookHighLight && ((BookHighLight) idea).getGroupId() == groupId) list.add(idea);
        }
        return list;
    }

    public int getHighlightIdeaCount(int chapter, double groupId, BookHighLight highLight) {
        return getHighlightIdeas(chapter, groupId, highLight).size();
    }

    /** A paragraph with no idea is filtered out of the idea marks. */
    public boolean isFiltered(int chapter, int groupId) {
        return getHighlightIdeaCount(chapter, groupId, null) == 0;
    }

    /** The remark of the paragraph's newest idea, or null. */
    public String getParagraphNote(int chapter, int paragraph) {
        ArrayList<IdeaBase> list = getHighlightIdeas(chapter, paragraph, null);
        return list.isEmpty() ? null : ((NoteIdea) list.get(list.size() - 1)).remark;
    }

    public void loadParagraphIdeas(int chapter, double groupId, BookHighLight highLight, int page, int pageSize, String focusId, IdeaLoader.ListLoadCallback callback) {
        deliverPage(getHighlightIdeas(chapter, groupId, highLight), page, pageSize, callback);
    }

    public void loadPageIdeas(int chapter, float minPercent, float maxPercent, int page, int pageSize, String focusId, IdeaLoader.ListLoadCallback callback) {
        deliverPage(getPageIdeas(chapter, minPercent, maxPercent), page, pageSize, callback);
    }

    /** Hands callback the 1-based page of list. */
    public void deliverPage(ArrayList<IdeaBase> list, int page, int pageSize, IdeaLoader.ListLoadCallback callback) {
        int from = Math.min(list.size(), (page - 1) * pageSize);
        int to = Math.min(list.size(), from + pageSize);
        if (callback != null) callback.onListLoaded(true, new ArrayList<IdeaBase>(list.subList(from, to)), page, from, to >= list.size());
    }

    /** A new page idea: kept on this device and among the chapter's ideas. */
    public synchronized void addIdea(UniqueNote note) {
        getChapterIdeas(note.chapterId);
        UniqueNoteManager.getInstance().save(note);
        chapterIdeas.get(note.chapterId).add(note);
    }

    /** A page idea changed: a shared one is published (or taken back when removed). */
    public void onIdeaChanged(UniqueNote note, boolean removed, HttpEventListener listener) {
        if (!note.isPrivate()) publishIdea(note, removed, listener);
    }

    /** The highlight's idea as it is now goes to the cloud notes. */
    public void syncIdea(BookHighLight highLight) {
        updateIdeaState(highLight, false);
    }

    /** The highlight lost its idea: it leaves the chapter's ideas and the back end. */
    public void deleteIdea(BookHighLight highLight) {
        synchronized (this) {
            ArrayList<IdeaBase> list = chapterIdeas.get(highLight.getChapterId());
            if (list != null) list.remove(highLight);
        }
        publishIdea(highLight, true, null);
    }

    public void setLastIndex(int index) {
        lastIndex = index;
    }

    /** The reader closed the book: the read ideas are dropped. */
    public synchronized void dismiss() {
        chapterIdeas.clear();
    }
}
