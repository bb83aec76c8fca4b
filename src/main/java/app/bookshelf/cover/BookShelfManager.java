/*
 * Keeps the in-memory set of shelf books for the running app as one shared instance. Every book is
 * keyed by its holder id in books, and those whose folder type DBAdapter counts as a bookshelf
 * type are mirrored in shelfBooks. Adding, removing and clearing change both maps under the
 * instance lock, then post the book count to every registered CountListener on the main thread.
 * Scan helpers test the whole set. A few static and instance helpers reach the database, the read
 * cache and the download manager for auto-buy and downloads.
 */
package app.bookshelf.cover;

import download.DownloadManager;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import book.BookHolder;
import system.PlayerState;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfManager {

    /**
     * Given the number of entries in books after each add, remove or clear, on the main thread.
     */
    public interface CountListener {
        void onCountChanged(int count);
    }

    /**
     * Set once by getInstance. It is volatile so that a thread taking the unlocked path in
     * getInstance sees a fully built manager.
     */
    public static volatile BookShelfManager instance;
    /**
     * Every book on the shelf, keyed by BookHolder.id. Listeners are given this map's size.
     */
    public ConcurrentHashMap<Long, BookHolder> books = new ConcurrentHashMap<Long, BookHolder>();
    /**
     * Holds the books whose folderType passes DBAdapter.isFolderTypeBookShelf. The add paths put
     * an id here only while it is also in books.
     */
    public ConcurrentHashMap<Long, BookHolder> shelfBooks = new ConcurrentHashMap<Long, BookHolder>();
    /**
     * Id of the most recently added book, or -1 when none is recorded or that book has since been
     * removed.
     */
    public long lastBookId = -1;
    public final LinkedList<CountListener> listeners = new LinkedList<CountListener>();
    /**
     * Set by cancelDownload when a book's download state is reset. Nothing in this class clears
     * it.
     */
    public boolean changed;

    /**
     * Double-checked creation. The unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two racing threads from each building a manager.
     */
    public static BookShelfManager getInstance() {
        if (instance == null) {
            synchronized (BookShelfManager.class) {
                if (instance != null)
                    return instance;
                BookShelfManager bookShelfFullBookManager = new BookShelfManager();
                instance = bookShelfFullBookManager;
                return instance;
            }
        }
        return instance;
    }

    public BookShelfManager() {
    }

    public BookShelfFragment.ShelfMode displayMode = BookShelfFragment.ShelfMode.Normal;

    /**
     * Runs inside the caller's lock. Each listener gets its own posted task, and books.size() is
     * read when that task runs on the main thread. A quick run of changes can therefore report the
     * later count more than once.
     */
    private synchronized void notifyListeners() {

        // UI线程调用
        Handler mainHandler=new Handler(APP.getAppContext().getMainLooper());

        for (final CountListener listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCountChanged(books.size());
                }
            });
        }

    }

    /**
     * Returns false for null or for an id already present, and leaves the stored holder untouched.
     * A new book also becomes lastBookId and, if its folder type is a shelf type, joins
     * shelfBooks.
     */
    public synchronized boolean addBook(BookHolder bookHolder) {
        if (bookHolder != null && !books.containsKey(bookHolder.id)) {
            lastBookId = bookHolder.id;
            books.put(bookHolder.id, bookHolder);
            if (DBAdapter.isFolderTypeBookShelf(bookHolder.folderType)) {
                shelfBooks.put(bookHolder.id, bookHolder);
            }
            notifyListeners();
            return true;
        }
        return false;
    }

    /**
     * A missing id does nothing and notifies no one. ConcurrentHashMap throws NullPointerException
     * for a null id.
     */
    public synchronized void removeBookById(Long bookId) {
        if (books.containsKey(bookId)) {
            if (lastBookId == bookId) {
                lastBookId = -1;
            }
            books.remove(bookId);
            if (shelfBooks.containsKey(bookId)) {
                shelfBooks.remove(bookId);
            }
            notifyListeners();
        }
    }


    /**
     * Copies only the folder name, folder type and shelf order onto the holder already stored
     * under the same id. Membership in shelfBooks is left as it was; addFolderBook and
     * removeFolderBook adjust it.
     */
    public synchronized void updateBook(BookHolder bookHolder) {
        if (bookHolder == null || books == null) {
            return;
        }
        BookHolder item = books.get(bookHolder.id);
        if ((item != null) && (item.id == bookHolder.id)) {
            item.folderName = bookHolder.folderName;
            item.folderType = bookHolder.folderType;
            item.shelfOrder = bookHolder.shelfOrder;
        }
    }


    /**
     * Returns a new map holding the same holder references. Callers can change membership without
     * touching books, while edits to a holder still show in the shared map.
     */
    public ConcurrentHashMap<Long, BookHolder> copyBooks() {
        ConcurrentHashMap<Long, BookHolder> ret = new ConcurrentHashMap<Long, BookHolder>();
        ret.putAll(books);
        return ret;
    }
    
    /**
     * Hands out the live map itself. Changes made through it bypass the lock, lastBookId,
     * shelfBooks and the listeners.
     */
    public ConcurrentHashMap<Long, BookHolder> getBookMap() {
      return books;
    }

    public synchronized int getBookCount() {
        return books.size();
    }

    public synchronized long getLastBookId() {
        return lastBookId;
    }

    /**
     * Snapshot list in the map's iteration order, which is not insertion order.
     */
    public synchronized LinkedList<BookHolder> getBookList() {
        LinkedList<BookHolder> ret = new LinkedList<BookHolder>();
        for (BookHolder book : books.values()) {
            ret.add(book);
        }

        return ret;
    }

    public synchronized BookShelfFragment.ShelfMode getDisplayMode() {
        return displayMode;
    }

    /**
     * True when every holder has bookId 0, and also when books is empty. A null holder makes it
     * false.
     */
    public boolean allBooksUnread() {
        if (books == null) {
            return false;
        }
        for (BookHolder book : books.values()) {
            if (book != null && book.bookId == 0) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the player's current chapter mBookId with each holder's bookId field, not with the
     * map key. Returns false when no chapter is current.
     */
    public boolean containsCurrentBook() {
        if (books == null) {
            return false;
        }

        // 如果现在在播放有声书，而且该书籍在书架当中
        long bookID;
        ChapterBean chapterBean = PlayerState.getInstance().currentChapter;
        if (chapterBean != null) {
            bookID = chapterBean.mBookId;
        } else {
            return false;
        }

        for (BookHolder book : books.values()) {
            if ((book != null) && (book.bookId == bookID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only when every holder has coverType 26 or 27 and a positive bookId, and true for an
     * empty shelf. For example, coverType 27 with bookId 5 passes, and coverType 27 with bookId 0
     * fails.
     */
    public boolean allBooksSpecialOrRead() {
        if (books == null) {
            return false;
        }
        for (BookHolder book : books.values()) {
            if (book != null && (book.coverType == 26
                    || book.coverType == 27) && book.bookId > 0) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Whether every book has a book id of 0 or is of type 26 or 27 with a positive book id.
     */
    public boolean anyBookUnclassified(){
        if (books == null) {
            return false;
        }
        for (BookHolder book : books.values()) {
            // A bookId of 0 passes on its own. Any other holder must meet the same test as
            // allBooksSpecialOrRead.
            if (book != null && book.bookId == 0) {
                continue;
            }
            if (book != null && (book.coverType == 26
                    || book.coverType == 27) && book.bookId > 0) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }


    public boolean isDisabled() {
        if (books == null) {
            return false;
        }
        return false;
    }

    /**
     * Re-adds to shelfBooks only a book already in books whose current folder type is a shelf
     * type. No listener is told, since the size of books does not change.
     */
    public synchronized void addFolderBook(BookHolder bookHolder) {
        if (bookHolder != null && !shelfBooks.containsKey(bookHolder.id) && books.containsKey(bookHolder.id)
                && DBAdapter.isFolderTypeBookShelf(bookHolder.folderType)) {
            shelfBooks.put(bookHolder.id, bookHolder);
        }
    }

    /** The download of the shelf book at this file is given up: the book shows no download any more. */
    public synchronized void cancelDownload(String bookPath) {
        // Resets every holder sharing the path, not only the first, and a null path matches
        // nothing. Listeners are not notified; only changed is set.
        for (BookHolder holder : books.values()) {
            if (bookPath != null && bookPath.equals(holder.bookPath)) {
                holder.downloadInfo = null;
                if (holder.bookState != null) {
                    holder.bookState.downloadStatus = 0;
                    holder.bookState.progress = 0;
                }
                changed = true;
            }
        }
    }

    public synchronized boolean containsBook(Long bookId) {
        return books.containsKey(bookId);
    }

    /**
     * Empties both maps, then posts the count to listeners. The count is read when each posted
     * task runs.
     */
    public synchronized void clear() {
        books.clear();
        shelfBooks.clear();
        notifyListeners();
    }

    /**
     * Drops the id from shelfBooks only; the book stays in books.
     */
    public synchronized void removeFolderBook(Long bookId) {
        if (shelfBooks.containsKey(bookId)) {
            shelfBooks.remove(bookId);
        }
    }

    public synchronized int getSize() {
        return books == null ? 0 : books.size();
    }

    /**
     * Takes the same steps as removeBookById, keyed by the holder's id, but reports whether
     * anything was removed. A null holder returns false.
     */
    public synchronized boolean removeBook(BookHolder bookHolder) {
        if (bookHolder == null) {
            return false;
        }
        if (books.containsKey(bookHolder.id)) {
            if (lastBookId == bookHolder.id) {
                lastBookId = -1;
            }
            books.remove(bookHolder.id);
            if (shelfBooks.containsKey(bookHolder.id)) {
                shelfBooks.remove(bookHolder.id);
            }
            notifyListeners();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Listeners are kept until removeListener. A listener added twice is called twice for each
     * change.
     */
    public synchronized void addListener(CountListener countListener) {
        this.listeners.add(countListener);
    }

    public synchronized void removeListener(CountListener countListener) {
        this.listeners.remove(countListener);
    }

    public synchronized void setDisplayMode(BookShelfFragment.ShelfMode displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Ids, and holders in getBookItems, are copied out under the lock in map iteration order.
     */
    public synchronized List<Long> getBookIds() {
        List<Long> bookIds = new ArrayList<>();
        for (Map.Entry<Long, BookHolder> entry : books.entrySet()) {
            bookIds.add(entry.getKey());
        }
        return bookIds;
    }
    public synchronized List<BookHolder> getBookItems() {
        List<BookHolder> bookIds = new ArrayList<>();
        for (Map.Entry<Long, BookHolder> entry : books.entrySet()) {
            bookIds.add(entry.getValue());
        }
        return bookIds;
    }

    /** The shelf's books that buy their next chapter by themselves: [{"BookId", "BookName"}]. */
    public static JSONArray getAutoBuyBooks() {
        JSONArray books = new JSONArray();
        android.database.Cursor c = DBAdapter.getInstance().queryBooks("autoorder = ?", new String[]{"1"}, null);
        try {
            while (c != null && c.moveToNext()) {
                JSONObject book = new JSONObject();
                book.put("BookId", c.getInt(c.getColumnIndex("bookid")));
                book.put("BookName", c.getString(c.getColumnIndex("name")));
                books.put(book);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return books;
    }

    /** The book buys its next chapters by itself from now on (kept for this run of the reader). */
    public void setAutoOrder(String bookId, boolean autoOrder) {
        app.magazine.ReadCacheManager.getInstance().put(Integer.parseInt(bookId), autoOrder);
    }

    /** The book's auto-buy switch is written to its shelf row. */
    public static void saveAutoOrder(String bookId, boolean autoOrder) {
        // A book with no row is skipped without error. The switch is stored as 1 or 0 in
        // mAutoOrder.
        com.torbedor.iReader.read.Book.BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
        if (book != null) {
            book.mAutoOrder = autoOrder ? 1 : 0;
            DBAdapter.getInstance().updateBook(book);
        }
    }

    /** A file of the shelf (a magazine issue, a bought pack) downloads from url under key; type is its kind. */
    public void startDownload(String url, String key, int type) {
        // Hands the request straight to DownloadManager. No shelf state changes here.
        DownloadManager.getInstance().createTask(0, key, type, url, url, null);
    }
}
