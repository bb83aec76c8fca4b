/*
 * Wraps one book file for the reader. The constructor finds or creates the book's shelf record in
 * the database, and most reading calls (paging, chapter moves, jumps, highlights) are passed to a
 * LayoutCore that must be handed in through setLayoutCore first. create() picks a subclass from
 * the file extension, and the subclass supplies the format-specific parts: drawing, chapter lists,
 * bookmarks and notes. The BookItem record is shared state; saveReadPosition, unlockMore and
 * refreshUnlock write it back through DBAdapter. Static helpers such as deleteBook remove a book's
 * rows and files.
 */
package book;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cartoon.BookTypeUtil;
import check.BookCheck;
import task.TaskRunner;
import idea.IdeaManager;
import download.DownloadCenter;
import util.BitmapUtil;
import idea.model.NoteIdea;
import page.PageProvider;
import util.StringUtil;

public abstract class BookBase {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 405;
    public static final int STATE_READY = 406;
    public static final int STATE_ERROR = 407;
    public static final int STATE_CLOSED = 408;

    /**
     * The reader's position string. The constructor seeds it from the stored record, and
     * finishTurn and saveReadPosition refresh it.
     */
    public String readPosition;
    public boolean chapterCount;
    public int unlockChap;
    public int curPage = 1;
    public BookItem bookItem;
    public boolean isNew;
    public List<ChapterItem> chapters;

    /**
     * The engine that lays out and pages the open book. It is null until setLayoutCore is called,
     * and methods that reach it without a null check (openBook, nextPage, gotoPosition and others)
     * need it set first.
     */
    public LayoutCore layoutCore;
    public String title;

    public PageProvider pageProvider;

    /**
     * Read by getLayoutType and isEpubTrail, which treat null as layout type 0 and as not a trial.
     */
    public Book_Property bookProperty;

    /**
     * Looks the file up in the database; on a miss it builds and inserts a new record, so bookItem
     * is never null afterwards. The file type from BitmapUtil decides the extra steps: types 9 and
     * 10 take a book id from the file's properties for a new record, and types 5 and 24 refresh
     * the resource fields and the fineBook flag on every construction.
     */
    public BookBase(String file) {
        bookItem = DBAdapter.getInstance().queryBook(file);
        int type = BitmapUtil.getBookType(file);
        if (bookItem == null) {
            isNew = true;
            bookItem = new BookItem(file);
            bookItem.mName = FILE.getNameNoPostfix(file);
            // getBookType is abstract and runs here inside the superclass constructor, before the
            // subclass's own fields are initialised, so its answer must not depend on them.
            bookItem.mType = getBookType();
            bookItem.mBookSrc = 4;
            bookItem.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            if (type == 10 || type == 9) {
                Book_Property bookProperty = LayoutCore.getFileBookProperty(file);
                if (bookProperty != null) {
                    bookItem.mBookID = bookProperty.getBookId();
                }
            }
            // The id returned by the insert becomes mID, which keys this book's bookmarks and
            // highlights.
            bookItem.mID = DBAdapter.getInstance().insertBook(bookItem);
        }
        if (type == 24 || type == 5) {
            Book_Property bookProperty = LayoutCore.getFileBookProperty(file);
            if (bookProperty != null) {
                bookItem.mResourceId = bookProperty.getBookMagazineId();
                bookItem.mResourceName = bookProperty.getBookMagazineName();
                bookItem.mResourceType = bookProperty.getZYBookType();
                // fineBook is also kept in the field, so isFineBook and isPayType answer even when
                // no engine is attached.
                fineBook = bookProperty.isFineBookNotFromEbk;
                if (layoutCore != null) {
                    layoutCore.setFineBook(fineBook);
                }
            }
        }
        readPosition = bookItem.mReadPosition;
        // With no core attached, a record whose mUnLockChap is 0 or less leaves unlockChap at 0
        // here.
        refreshUnlock();
    }

    public void onBookLoaded() {

    }

    public void setLayoutCore(LayoutCore core) {
        layoutCore = core;
    }

    public boolean isAuth() {
        return false;
    }

    public abstract boolean isPaged();

    public abstract boolean isScrollable();

    public abstract boolean isTitleVisible();

    public final BookItem getBookItem() {
        return bookItem;
    }

    public int getLayoutType() {
        return bookProperty == null ? 0 : bookProperty
                .getLayoutType();
    }

    public final boolean isOpened() {
        return layoutCore != null && layoutCore.isBookOpened();
    }

    public abstract int getBookType();

    /**
     * 书籍收费类型
     */
    public boolean isPayType() {
        // Types 1, 2, 8, 9, 10 and 25 always count as paid; types 5 and 24 count as paid only
        // while fineBook is false; any other type is free. Example: a type 24 book with fineBook
        // true returns false.
        int type = getBookType();
        if (type == 1 || type == 2) {
            return true;
        } else if (type == 5 || type == 24) {
            return !isFineBook();
        } else if (type == 25 || type == 8 || type == 9
                || type == 10) {
            return true;
        }

        return false;
    }

    public boolean fineBook;

    public boolean isFineBook() {
        return fineBook;
    }

    /**
     * Layout type 2 is vertical, 1 is horizontal; otherwise pay-type books follow the reading config.
     */
    public boolean isVLayout() {
        boolean bvLayout;
        int layoutType = getLayoutType();
        if (layoutType == 2) {
            bvLayout = true;
        } else if (getLayoutType() == 1) {
            bvLayout = false;
        } else {
            // With layout type 0 and a free book, the reading config is not consulted and the
            // result is false.
            bvLayout = isPayType()
                    && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
        }
        return bvLayout;
    }

    public String getReadPosition() {
        return readPosition;
    }

    public final boolean isNewBook() {
        return isNew;
    }

    public final int getCurPage() {
        return curPage;
    }

    /**
     * The weak reference does not keep the IdeaManager reachable, so users must expect get() to
     * return null.
     */
    public WeakReference<IdeaManager> viewRef;

    public void setView(WeakReference<IdeaManager> ref) {
        this.viewRef = ref;
    }

    public abstract boolean isPdf();

    public abstract void closeBook();

    public abstract void prepareBook();

    public boolean isEpubTrail() {
        return bookProperty != null && bookProperty.isZYEpubTrail();
    }

    /**
     * Returns the engine's result code for opening the record's file with a null second argument;
     * layoutCore must already be set.
     */
    public int openBook() {
        return layoutCore.openBook(bookItem.mFile, null);
    }

    /**
     * Both page moves hand the view size to the engine and return true whatever the engine did.
     */
    public boolean nextPage(int width, int height) {
        layoutCore.onNextPage(width, height);
        return true;
    }

    public boolean prevPage(int width, int height) {
        layoutCore.onPrevPage(width, height);
        return true;
    }

    /**
     * Chapter moves likewise return true unconditionally; use hasNextChap and hasPrevChap to know
     * whether a move is possible.
     */
    public boolean nextChap() {
        layoutCore.onNextChap();
        return true;
    }

    public boolean prevChap() {
        layoutCore.onPrevChap();
        return true;
    }

    public boolean hasNextChap() {
        return layoutCore.hasNextChap();
    }

    public boolean hasPrevChap() {
        return layoutCore.hasPrevChap();
    }

    public abstract void drawAt(Object target, float mouseX, float mouseY);

    public abstract void onScroll(float x, float dy);

    public int getChapIndex() {
        // Gives 0 when no engine is attached, so callers cannot tell a missing engine from chapter
        // index 0.
        return layoutCore == null ? 0 : layoutCore.getChapIndexCur();
    }

    public String getPosition() {
        return layoutCore == null ? "" : layoutCore.getPosition();
    }

    /**
     * Loads the saved highlights of this book into the layout core.
     */
    public void loadHighLights() {
        if (layoutCore != null) {
            // Each row's remark is turned into a highlight type by BookHighLight.getType, and the
            // engine gets the start and end positions under the row id, so later edits and
            // removals address it by that id.
            Cursor cursor = DBAdapter.getInstance().queryHighLights(bookItem.mID);
            if (cursor == null) {
                return;
            }
            // An exception on any row stops the loop, the rows read so far stay loaded, and the
            // cursor is closed in every case.
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    String positionStart = cursor.getString(cursor.getColumnIndex("positionstart"));
                    String positionEnd = cursor.getString(cursor.getColumnIndex("positionend"));
                    int type = BookHighLight.getType(cursor.getString(cursor.getColumnIndex("remark")));
                    layoutCore.addHighlightItem(id, type, positionStart, positionEnd);
                }
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                Util.close(cursor);
            }
        }
    }

    public int getChapterCount() {
        return 0;
    }

    public abstract ArrayList<ChapterItem> getChapters(boolean alreadyLoaded);

    public abstract long addBookMark(String position, int page);

    public abstract boolean isLoaded();

    /**
     * 跳到指定节点位置
     *
     * @param position 节点位置
     */
    public boolean gotoPosition(String position) {
        // An empty position returns false without reaching the engine.
        if (StringUtil.isEmpty(position)) {
            return false;
        }
        return layoutCore.onGotoPosition(position);
    }

    /**
     * 跳到指定百分比位置
     *
     * @param percent 百分比位置
     */
    public boolean gotoPercent(float percent) {
        // percent is a fraction: 0.5 is the middle of the book, while 50 is rejected.
        if (percent < 0 || percent > 1) {
            return false;
        }
        return layoutCore.onGotoPercent(percent);
    }

    /**
     * 跳到指定页
     *
     * @param page 页码
     */
    public boolean gotoPage(int page) {
        // Only negative pages are rejected here; any upper bound is left to the engine.
        if (page < 0) {
            return false;
        }
        return layoutCore.onGotoPage(page);
    }

    /**
     * 跳到指定章节Index
     *
     * @param chap 目录Index
     */
    public void gotoChapter(int chap) {

    }

    /**
     * For engine book types 5 and 24, the engine index is mapped through getChapterCatalogIndex
     * and a negative result becomes 0; other types return the index unchanged. Example: if the
     * engine maps 7 to -1, the result is 0.
     */
    public int chapterIndex(int epubIndex) {
        if (layoutCore == null)
            return 0;

        if (layoutCore.getBookInfo() != null) {
            if (layoutCore.getBookInfo().mBookType == 5
                    || layoutCore.getBookInfo().mBookType == 24) {
                epubIndex = layoutCore.getChapterCatalogIndex(epubIndex);
                return epubIndex < 0 ? 0 : epubIndex;
            }
        }
        return epubIndex;
    }

    /**
     * Uses the same mapping as chapterIndex, but a negative catalog index is passed back as it is.
     * With no engine it returns 0.
     */
    public int catalogIndex(int index) {
        if (layoutCore == null) {
            return 0;
        }

        if (layoutCore.getBookInfo() != null) {
            if (layoutCore.getBookInfo().mBookType == 5
                    || layoutCore.getBookInfo().mBookType == 24) {
                index = layoutCore.getChapterCatalogIndex(index);
            }
        }

        return index;
    }

    public abstract int getPageCount();

    public int getChapterSize() {
        return 0;
    }

    /**
     * 获取位置所在文章标题
     *
     * @param position 位置节点
     */
    public String chapterName(String position) {
        // Returns null rather than an empty name when no engine is attached.
        if (layoutCore == null) {
            return null;
        }
        return layoutCore.getChapterNameByPosition(position);
    }

    public abstract String getChapterName();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReadPosition(String pos) {
        this.readPosition = pos;
    }

    public void setNew(boolean value) {
        this.chapterCount = value;
    }

    public abstract PageProvider getPageProvider();

    public int getUnlockChap() {
        return unlockChap;
    }

    /**
     * Moves the stored unlock point forward by the download centre's step, saves the record, then
     * copies the point into unlockChap. Example: mUnLockChap 10 and a step of 5 give 15.
     */
    public void unlockMore() {
        bookItem.mUnLockChap += DownloadCenter.getInstance().getUnlockStep();
        DBAdapter.getInstance().updateBook(bookItem);
        unlockChap = bookItem.mUnLockChap;
    }

    public void openBookAsync() {
        // Opens on a new thread only when an engine is set and its book is not open yet. The
        // result code of openBook is not returned to the caller.
        if (layoutCore != null && !layoutCore.isBookOpened()) {
            new Thread() {
                @Override
                public void run() {
                    openBook();
                }
            }.start();
        }
    }

    /**
     * Keeps unlockChap and the stored mUnLockChap in step with the download centre's chapter count
     * and the current chapter. With a stored point above 0: when no chapters are known, only
     * unlockChap becomes 0 and the record is kept; a current chapter beyond the point moves the
     * point up to it; otherwise the point rises to the last chapter, count minus 1. Example:
     * stored 3, count 10, no engine gives 9 and a database update.
     */
    public void refreshUnlock() {
        if (bookItem.mUnLockChap > 0) {
            if (DownloadCenter.getInstance().getChapCount() <= 0) {
                unlockChap = 0;
            } else if (layoutCore != null
                    && chapterIndex(layoutCore.getChapIndexCur()) > bookItem.mUnLockChap) {
                unlockChap = bookItem.mUnLockChap = chapterIndex(layoutCore
                        .getChapIndexCur());
                DBAdapter.getInstance().updateBook(bookItem);
            } else {
                if (bookItem.mUnLockChap < DownloadCenter.getInstance()
                        .getChapCount() - 1) {
                    unlockChap = bookItem.mUnLockChap = DownloadCenter
                            .getInstance().getChapCount() - 1;
                    DBAdapter.getInstance().updateBook(bookItem);
                } else {
                    unlockChap = bookItem.mUnLockChap;
                }
            }

        } else if (layoutCore != null
                && layoutCore.getChapIndexCur() > -1
                && DownloadCenter.getInstance().getChapCount() > 0) {
            if (chapterIndex(layoutCore.getChapIndexCur()) >= DownloadCenter
                    .getInstance().getChapCount()) {
                unlockChap = chapterIndex(layoutCore.getChapIndexCur()) + 1;
            } else {
                unlockChap = DownloadCenter.getInstance().getChapCount() - 1;
            }
            bookItem.mUnLockChap = unlockChap;
            DBAdapter.getInstance().updateBook(bookItem);
        }

    }

    public static final int CODE_UNAVAILABLE = 20704;
    public static final int CODE_PENDING = 20707;
    public static final int CODE_NOT_SUPPORTED = 20706;
    public static final int CODE_OPEN_FAILED = 20708;

    /*********************NOTE & HIGHLIGHT *************************/
    public abstract boolean setSelectionStart(String text, float touchX, float touchY);

    public abstract boolean setSelectionEnd(String text, float touchX, float touchY);

    public abstract void addHighLight(BookHighLight hl, int drawRectCount);

    public abstract void addNote(NoteIdea idea);

    public abstract void updateNote(NoteIdea prev, String content);

    public abstract boolean deleteBookMark(BookMark mark);

    public abstract boolean deleteBookMarks(ArrayList<BookMark> delList);

    public abstract Positon parsePosition(String position);

    public abstract String toChapterPosition(String to);

    public abstract ArrayList<NoteIdea> getNotes();

    public abstract ArrayList<BookHighLight> getHighLights();

    public abstract ArrayList<BookMark> getBookMarks();

    public abstract int getBookMarkCount();

    public abstract boolean canAddNote();

    public abstract boolean canAddHighLight();

    public abstract boolean hasBookMark();

    /**************************************************/
    public static void fixBookId(BookItem bookItem) {
        // Only type 24 records with no book id and a file under the serialized epub root are
        // changed. The id is parsed from the name of the file's parent directory, so root/123/book
        // gives 123. A name that is not a number is logged and the id stays 0.
        if (bookItem.mType != 24) {
            return;
        }
        if (bookItem.mBookID != 0
                || StringUtil.isFileEmpty(bookItem.mFile)
                || !bookItem.mFile
                .startsWith(PATH.getSerializedEpubRootDir())) {
            return;
        }
        try {
            int e = bookItem.mFile.lastIndexOf(File.separator);
            int b = bookItem.mFile.lastIndexOf(File.separator, e - 1);
            String result = bookItem.mFile.substring(b + 1, e);
            bookItem.mBookID = Integer.parseInt(result);
        } catch (Exception ex) {
            LOG.e(ex);
        }
    }

    public static boolean deleteBook(BookItem bookItem) {
        // Removes the book row as well as its files.
        return deleteBook(bookItem, true);
    }

    /**
     * The delete flag only decides whether the book row itself is removed. Bookmarks, highlights,
     * the cache file, the cover and the chapter list go in every case. Returns false only for a
     * null record.
     */
    public static boolean deleteBook(final BookItem bookItem, boolean delete) {
        if (bookItem == null) {
            return false;
        }
        long id = bookItem.mID;
        final String bookFile = bookItem.mFile;
        if (delete) {
            DBAdapter.getInstance().deleteBook(id);
        }
        DBAdapter.getInstance().deleteBookMarkByBookId(id);
        DBAdapter.getInstance().deleteHighLightByBookId(id);
        // Type 24 books live in a directory named by book id, so fixBookId first recovers a
        // missing id from the path before that directory is removed. Other types delete the single
        // file and clear the chapter cache on a TaskRunner thread.
        if (bookItem.mType == 24) {
            fixBookId(bookItem);
            BookCheck.removeBookId(bookItem.mBookID);
            FILE.deleteDirectorySafe(new File(PATH.getSerializedEpubBookDir(bookItem.mBookID))); // 删除EPUB文件
        } else {
            FILE.deleteFileSafe(bookFile);
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    FILE.clearChapCache(bookItem.mBookID);
                }
            });
        }
        FILE.deleteFileSafe(PATH.getBookCachePathNamePostfix(bookFile));
        FILE.deleteFileSafe(PATH.getCoverPathName(bookFile));
        FILE.deleteFileSafe(PATH.getChapListPathName_New(bookItem.mBookID));

        // The cartoon directory is removed on its own thread, so the method returns before it is
        // gone, and true is returned whatever the deletes did.
        if (BookTypeUtil.isCartoon(bookItem.mType)) {
            new Thread() {
                @Override
                public void run() {
                    FILE.deleteDirectorySafe(new File(
                            PATH.getCartoonDir(String
                                    .valueOf(bookItem.mBookID))));
                }
            }.start();
        }
        return true;
    }

    /**
     * Returns null for a null or missing file. Each constructor also touches the database, as
     * BookBase(String) does.
     */
    public static BookBase create(String file) {
        if (file == null) {
            return null;
        }
        if (!FILE.isExist(file)) {
            return null;
        }
        // The comparisons with equals are case-sensitive, so an extension returned in upper case
        // falls through to TxtBook, as any unknown extension does.
        String ext = FILE.getExt(file);
        BookBase book = null;
        if ("ebk3".equals(ext)) {
            book = new Ebk3Book(file);
        } else if ("txt".equals(ext)) {
            book = new TxtBook(file);
        } else if ("epub".equals(ext)) {
            book = new EpubBook(file);
        } else if ("ebk2".equals(ext)) {
            book = new Ebk2Book(file);
        } else if ("umd".equals(ext)) {
            book = new UmdBook(file);
        } else if ("opub".equals(ext)) {
            book = new OpubBook(file);
        } else if ("mobi".equals(ext)) {
            book = new MobiBook(file);
        } else if ("zyepub".equals(ext)) {
            book = new EpubReadBook(file);
        } else {
            book = new TxtBook(file);
        }
        return book;
    }

    public static Book_Property readProperty(String file) {
        return LayoutCore.getFileBookProperty(file);
    }

    public static final int MODE_UNKNOWN = 0x00;
    public static final int MODE_1 = 0x01;
    public static final int MODE_2 = 0x02;
    public static final int MODE_3 = 0x03;
    public static final int MODE_4 = 0x04;
    public static final int MODE_5 = 0x05;
    public static final int MODE_9 = 0x09;
    public static final int MODE_10 = 0x0A;
    public static final int MODE_6 = 0x06;
    public static final int MODE_7 = 0x07;
    public static final int MODE_8 = 0x08;

    /*********************READER CALLS *************************/
    public boolean closed;
    public float touchOffsetX;
    public float touchOffsetY;

    public boolean isClosed() {
        return closed;
    }

    /** the book opened and its engine holds its text */
    public boolean isReady() {
        return layoutCore != null && layoutCore.isBookOpened() && layoutCore.getOpenError() == null;
    }

    /**
     * Saves where the reader is: the position, the chapter name and the share of the book read
     * (the shelf shows it), and the time.
     */
    public void saveReadPosition() {
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }
        readPosition = layoutCore.getPosition();
        bookItem.mReadPosition = readPosition;
        bookItem.mLastPageTitle = layoutCore.getChapterNameCur();
        bookItem.mReadPercent = layoutCore.getPositionPercent();
        bookItem.mReadTime = System.currentTimeMillis();
        // The chapter index goes through chapterIndex, so for engine types 5 and 24 the catalog
        // index is stored rather than the engine's.
        bookItem.mRealChapIndex = chapterIndex(layoutCore.getChapIndexCur());
        DBAdapter.getInstance().updateBook(bookItem);
    }

    /** saves the reading position after a change of the book's settings */
    public void updatePosition(float chapterPercent, float bookPercent) {
        // Both percentages are ignored; the engine's current position is saved as it stands.
        saveReadPosition();
    }

    /** moves the reader to the share of the book and saves it there */
    public void setPosition(float chapterPercent, float bookPercent) {
        // Only bookPercent is used, and nothing happens unless the book is open.
        if (layoutCore != null && layoutCore.isBookOpened()) {
            layoutCore.onGotoPercent(bookPercent);
            saveReadPosition();
        }
    }

    public void setTouchOffset(float x, float y) {
        touchOffsetX = x;
        touchOffsetY = y;
    }

    /** a page turn ended: the position reached is kept */
    public void finishTurn() {
        if (layoutCore != null && layoutCore.isBookOpened()) {
            // Only the field changes; the database keeps its old value until saveReadPosition
            // runs.
            readPosition = layoutCore.getPosition();
        }
    }

    /** the reader entered the chapter with the index: the book remembers it (the shelf shows it) */
    public void onPage(int index) {
        // Changes the record in memory only; it reaches the database on the next updateBook.
        bookItem.mRealChapIndex = chapterIndex(index);
    }

    /** lays the book out again; true also reloads the chapter list */
    public void refresh(boolean catalog) {
        if (layoutCore != null) {
            if (catalog) {
                refreshCatalog();
            }
            layoutCore.applyConfigChange();
        }
    }

    public void refreshCatalog() {
        if (layoutCore != null) {
            layoutCore.setCatalogUpdated();
        }
    }

    /** 0: pages turn; 1: the text scrolls */
    public int getPageMode() {
        return isScrollable() ? 1 : 0;
    }

    /** a book that needs no chapter orders: every local file */
    public boolean isFreeBook() {
        // A paid type still counts as free when it has no online book id. Example: a type 1 book
        // with mBookID 0 is free.
        return !isPayType() || bookItem.mBookID == 0;
    }

    public boolean canChangeLanguage() {
        return true;
    }

    public boolean hasOwnLayout() {
        // Any non-zero layout type counts here, though isVLayout reads only 1 and 2 directly.
        return getLayoutType() != 0;
    }

    public boolean isVerticalLayout() {
        return isVLayout();
    }

    /** pages laid out by the book itself (pictures, fixed pages) */
    public boolean isFixedLayout() {
        return isPdf();
    }

    public boolean isPageScrollForbidden() {
        return isFixedLayout();
    }

    public int getCatalogId() {
        return bookItem.mBookID;
    }

    public int getCatalogVersion() {
        return 0;
    }

    /** the chapter's number counted from 1 */
    public int getChapterNumber(int chapIndex) {
        // Example: a catalog index of 0 gives 1.
        return chapterIndex(chapIndex) + 1;
    }

    /** the chapters that may be read without ordering; 0: no limit */
    public int getChapterLimit() {
        return 0;
    }

    public String getChapterId(int chapIndex) {
        // The id is the 1-based chapter number as text, so a chapter at catalog index 4 gives "5".
        return String.valueOf(getChapterNumber(chapIndex));
    }

    public int getCurrentChapterId() {
        return getChapterNumber(getChapIndex());
    }

    /** after a chapter was unlocked the unlock point moves on */
    public void onChapterUnlocked() {
        unlockMore();
    }

    /** true when the page already holds a bookmark, so none is added */
    public boolean addBookMark(String text, float x, float y) {
        return hasBookMark();
    }

    /** adds a bookmark for the page shown; true when it was saved */
    public boolean addBookMarkAt(String text, float x, float y) {
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return false;
        }
        // The abstract addBookMark returns the new row id, and any id above 0 counts as saved.
        return addBookMark(layoutCore.getPosition(), layoutCore.getPageIndexCur()) > 0;
    }

    /** highlights the selection in the colour; returns its id, or -1 when it already exists */
    public long addHighlight(String remark, int color) {
        // The engine's start position is null when nothing is selected, which gives -1.
        if (layoutCore == null || layoutCore.getHighlightPosition(true) == null) {
            return -1;
        }
        String start = layoutCore.getHighlightPosition(true);
        String end = layoutCore.getHighlightPosition(false);
        // A selection with the same start and end as a stored highlight is not added a second
        // time.
        for (BookHighLight h : getHighLights()) {
            if (start.equals(h.positionS) && end.equals(h.positionE)) {
                return -1;
            }
        }
        BookHighLight hl = new BookHighLight();
        hl.bookId = bookItem.mID;
        hl.positionS = start;
        hl.positionE = end;
        hl.summary = layoutCore.getHighlightContent(-1, 0);
        hl.remark = remark;
        hl.color = color;
        // style is set to the creation time in milliseconds.
        hl.style = System.currentTimeMillis();
        hl.chapterName = layoutCore.getChapterNameByPosition(start);
        // chapterId is 1-based, taken from the chapter index of the start position.
        hl.chapterId = core.getPositionChapIndex(start) + 1;
        // The id returned below is whatever the subclass's addHighLight leaves in hl.id.
        addHighLight(hl, 0);
        // Selection mode ends only after the highlight has been handed over.
        layoutCore.exitHighlight();
        return hl.id;
    }

    public void changeHighlightColor(BookHighLight hl, int color) {
        hl.color = color;
        // Updates the row only; unlike saveHighLightRemark, this does not tell the engine.
        DBAdapter.getInstance().updateHighLightByPostion(hl, false);
    }

    public void saveHighLightRemark(BookHighLight hl, String remark) {
        hl.remark = remark;
        // hasRemark follows whether the text is empty, and style is reset to the current time. The
        // engine receives the highlight's type as both its old and its new type.
        hl.hasRemark = !StringUtil.isEmpty(remark);
        hl.style = System.currentTimeMillis();
        DBAdapter.getInstance().updateHighLightByPostion(hl, false);
        if (layoutCore != null) {
            layoutCore.editHighlightItem(hl.id, hl.getType(), hl.getType());
        }
    }

    public void updateIdeaRemark(NoteIdea idea, String remark) {
        // Highlights keep their remark in the highlight row; any other idea goes through the
        // subclass's updateNote.
        if (idea instanceof BookHighLight) {
            saveHighLightRemark((BookHighLight) idea, remark);
        } else {
            updateNote(idea, remark);
        }
    }

    /** takes a changed highlight from elsewhere (a synced note) into the page */
    public void updateHighLight(BookHighLight hl) {
        if (hl == null || layoutCore == null) {
            return;
        }
        // The engine item is registered under the same row id that loadHighLights and
        // removeHighLight use.
        layoutCore.addHighlightItem(hl.id, hl.getType(), hl.positionS, hl.positionE);
    }

    public void removeHighLight(BookHighLight hl) {
        // The row is deleted first; the drawn highlight is removed only if an engine is attached.
        DBAdapter.getInstance().deleteHighLight(hl.id);
        if (layoutCore != null) {
            layoutCore.removeHighlight(hl.id);
        }
    }

    public void removeSelectionHighLight() {
        if (layoutCore != null) {
            layoutCore.exitHighlight();
        }
    }

    /** the chapter panel's notes: every highlight of the book, its idea written or not yet */
    public ArrayList<NoteIdea> getNoteIdeas() {
        // The highlights are copied into a new list, so callers may change it without touching the
        // subclass's list.
        return new ArrayList<NoteIdea>(getHighLights());
    }

    /** every highlight of the book leaves the page (its rows are deleted by the caller) */
    public void clearHighLights() {
        if (layoutCore != null) {
            layoutCore.clearHighlightItems();
        }
    }

    /** a deleted idea on a passage leaves the book with its highlight */
    public void deleteIdea(NoteIdea idea) {
        if (idea instanceof BookHighLight) {
            // Ideas that are not highlights are left as they are.
            removeHighLight((BookHighLight) idea);
        }
    }

    /** the book whose resources are read: its online id, else its file name */
    public String getSource() {
        // Example: mBookID 0 and the file /a/b/novel.txt give "novel.txt".
        return bookItem.mBookID > 0 ? String.valueOf(bookItem.mBookID) : new File(bookItem.mFile).getName();
    }
}
