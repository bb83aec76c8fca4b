package book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import idea.model.NoteIdea;
import page.PageProvider;
import util.StringUtil;

/**
 * A book the engine shows in chapters and pages. Its bookmarks and highlights are rows of the
 * database (by the book's row id) and are shown on the page as the engine's highlight items.
 */
public abstract class ChapterBook extends BookBase {

    public ChapterBook(String file) {
        super(file);
    }

    @Override
    public boolean isPaged() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isPdf() {
        return false;
    }

    /** the position is saved when the book closes */
    @Override
    public void closeBook() {
        saveReadPosition();
        closed = true;
    }

    @Override
    public void prepareBook() {
        closed = false;
        if (layoutCore != null && !StringUtil.isEmpty(readPosition) && layoutCore.isBookOpened()) {
            layoutCore.onGotoPosition(readPosition);
        }
        refreshUnlock();
    }

    @Override
    public void drawAt(Object target, float mouseX, float mouseY) {
        if (layoutCore != null) {
            layoutCore.onSurfaceDrawFrame();
        }
    }

    @Override
    public void onScroll(float x, float dy) {
        if (layoutCore != null) {
            layoutCore.onScroll((int) x, 0, (int) x, (int) dy, 0, dy);
        }
    }

    @Override
    public int getChapterCount() {
        return layoutCore == null ? 0 : layoutCore.getCatalogCount();
    }

    /** whether chapters of the book are downloaded for reading offline; a local file has none */
    public boolean hasDownload() {
        return false;
    }

    @Override
    public ArrayList<ChapterItem> getChapters(boolean alreadyLoaded) {
        ArrayList<ChapterItem> list = new ArrayList<>();
        if (layoutCore != null) {
            for (int i = 0; i < layoutCore.getCatalogCount(); i++) {
                ChapterItem item = layoutCore.getCatalogItemByIndex(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    public boolean isLoaded() {
        return isOpened();
    }

    @Override
    public int getPageCount() {
        return layoutCore == null ? 0 : layoutCore.getBookPageCount();
    }

    @Override
    public String getChapterName() {
        return layoutCore == null ? null : layoutCore.getChapterNameCur();
    }

    @Override
    public PageProvider getPageProvider() {
        return pageProvider;
    }

    @Override
    public long addBookMark(String position, int page) {
        if (position == null) {
            return -1;
        }
        BookMark mark = new BookMark();
        mark.mBookID = bookItem.mID;
        mark.mPositon = position;
        String content = layoutCore == null ? "" : layoutCore.getPageContent().trim();
        mark.mSummary = content.length() > 40 ? content.substring(0, 40) : content;
        mark.mPercent = layoutCore == null ? 0 : layoutCore.getPositionPercent();
        mark.mDate = System.currentTimeMillis();
        mark.mID = DBAdapter.getInstance().insertBookMark(mark);
        return mark.mID;
    }

    @Override
    public ArrayList<BookMark> getBookMarks() {
        return DBAdapter.getInstance().queryBookMarksA(bookItem.mID);
    }

    @Override
    public int getBookMarkCount() {
        return getBookMarks().size();
    }

    /** whether a bookmark lies on the page shown */
    @Override
    public boolean hasBookMark() {
        if (layoutCore == null) {
            return false;
        }
        for (BookMark mark : getBookMarks()) {
            if (layoutCore.isPositionInCurPage(mark.mPositon)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean deleteBookMark(BookMark mark) {
        if (mark == null) {
            return false;
        }
        DBAdapter.getInstance().deleteBookMark(mark.mID);
        return true;
    }

    @Override
    public boolean deleteBookMarks(ArrayList<BookMark> delList) {
        if (delList == null) {
            return false;
        }
        for (BookMark mark : delList) {
            deleteBookMark(mark);
        }
        return true;
    }

    @Override
    public boolean setSelectionStart(String text, float touchX, float touchY) {
        return layoutCore != null && layoutCore.onLongPress((int) touchX, (int) touchY);
    }

    @Override
    public boolean setSelectionEnd(String text, float touchX, float touchY) {
        return layoutCore != null && layoutCore.onScroll((int) touchX, (int) touchY, (int) touchX, (int) touchY, 0, 0);
    }

    @Override
    public void addHighLight(BookHighLight hl, int drawRectCount) {
        hl.bookId = bookItem.mID;
        hl.hasRemark = !StringUtil.isEmpty(hl.remark);
        hl.id = DBAdapter.getInstance().insertHighLight(hl);
        if (layoutCore != null) {
            layoutCore.addHighlightItem(hl.id, hl.getType(), hl.positionS, hl.positionE);
        }
    }

    /** a note on a passage is kept as a highlight with a remark */
    @Override
    public void addNote(NoteIdea idea) {
        if (idea instanceof BookHighLight) {
            addHighLight((BookHighLight) idea, 0);
        }
    }

    @Override
    public void updateNote(NoteIdea prev, String content) {
        if (prev instanceof BookHighLight) {
            saveHighLightRemark((BookHighLight) prev, content);
        }
    }

    @Override
    public Positon parsePosition(String position) {
        int[] p = core.parse(position);
        return p == null ? null : new Positon(p[0], p[1]);
    }

    /** the position of the start of the chapter the position lies in */
    @Override
    public String toChapterPosition(String to) {
        return core.createPosition(core.getPositionChapIndex(to), 0, false);
    }

    @Override
    public ArrayList<NoteIdea> getNotes() {
        ArrayList<NoteIdea> notes = new ArrayList<>();
        for (BookHighLight h : getHighLights()) {
            if (h.hasRemark) {
                notes.add(h);
            }
        }
        return notes;
    }

    @Override
    public ArrayList<BookHighLight> getHighLights() {
        return DBAdapter.getInstance().queryHighLightsList(bookItem.mID);
    }

    @Override
    public boolean canAddNote() {
        return isOpened();
    }

    @Override
    public boolean canAddHighLight() {
        return isOpened();
    }
}
