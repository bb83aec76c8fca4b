package app.bookshelf;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import adapter.ShelfItem;
import book.BookHolder;
import book.BookState;
import download.DownloadInfo2;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import org.json.JSONArray;
import org.json.JSONObject;
import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * What the shelf shows, read from the database: the shelfitem rows in shelf order (the books of
 * no folder, and the folders) and, for each folder, the books of that class in their folder order. It starts dirty, so the first
 * reload reads the database; reload replaces the lists at once.
 */
public class BookShelfDataManager {

    /**
     * One shelf entry: its shelfitem row and, for a single book, the book.
     */
    public static class Item {
        public ShelfItem shelfItem;
        public BookHolder book;
    }

    public static BookShelfDataManager instance;

    public volatile ArrayList<Item> items = new ArrayList<>();
    public volatile HashMap<String, CopyOnWriteArrayList<BookHolder>> folders = new HashMap<>();
    public volatile boolean dirty = true;
    public int lastDownloadCount;

    public static synchronized BookShelfDataManager getInstance() {
        if (instance == null) {
            instance = new BookShelfDataManager();
        }
        return instance;
    }

    public static boolean isFolder(Item item) {
        return item != null && item.shelfItem != null && item.shelfItem.type == ShelfItem.TYPE_FOLDER;
    }

    public boolean isDirty() {
        return dirty;
    }

    public int getCount() {
        return items.size();
    }

    public Item getItem(int position) {
        ArrayList<Item> list = items;
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public CopyOnWriteArrayList<BookHolder> getFolderBooks(String folderName) {
        return folderName == null ? null : folders.get(folderName);
    }

    /**
     * Books on the shelf, single or in folders.
     */
    public int getBookCount() {
        int count = 0;
        for (Item item : items) {
            if (isFolder(item)) {
                CopyOnWriteArrayList<BookHolder> books = folders.get(item.shelfItem.folderName);
                count += books == null ? 0 : books.size();
            } else if (item.book != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * After a cloud sync the shelf is read again; the count is kept for the next refresh.
     */
    public void onSyncFinished(int downloadCount, boolean animate) {
        lastDownloadCount = downloadCount;
        dirty = true;
        reload();
    }

    /**
     * Reads the shelf: every visible book of the booklist table, then the shelfitem rows in their
     * order. A folder row lists the books whose class is the folder's name; hidden books
     * (shelfhide 1, types 13 and 30) are left out, as getBooksFromDb does.
     */
    public synchronized void reload() {
        HashMap<Long, BookHolder> books = new HashMap<>();
        HashMap<String, CopyOnWriteArrayList<BookHolder>> folderBooks = new HashMap<>();
        Cursor cursor = DBAdapter.getInstance().execRawQuery("select b.* from booklist b left join shelfitem s on s.shelfItemId = b.id"
                + " and s.shelfItemType != 2 order by s.shelfItemOrderInFolder, b.id desc");
        try {
            while (cursor != null && cursor.moveToNext()) {
                BookHolder holder = readBook(cursor);
                if (isHidden(cursor, holder)) {
                    continue;
                }
                books.put(holder.id, holder);
                if (!onShelf(holder.folderType)) {
                    CopyOnWriteArrayList<BookHolder> list = folderBooks.get(holder.folderType);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        folderBooks.put(holder.folderType, list);
                    }
                    list.add(holder);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<Item> list = new ArrayList<>();
        cursor = DBAdapter.getInstance().execRawQuery("select * from shelfitem order by shelfItemOrder");
        try {
            while (cursor != null && cursor.moveToNext()) {
                Item item = new Item();
                item.shelfItem = new ShelfItem();
                item.shelfItem.id = cursor.getLong(cursor.getColumnIndex("shelfItemId"));
                item.shelfItem.type = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                item.shelfItem.folderName = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
                item.shelfItem.order = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                if (item.shelfItem.type == ShelfItem.TYPE_BOOK) {
                    item.book = books.get(item.shelfItem.id);
                    if (item.book == null || !onShelf(item.book.folderType)) {
                        continue;
                    }
                    item.book.shelfOrder = item.shelfItem.order;
                } else if (item.shelfItem.type != ShelfItem.TYPE_FOLDER
                        || !folderBooks.containsKey(item.shelfItem.folderName)) {
                    continue;
                }
                list.add(item);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        folders = folderBooks;
        items = list;
        dirty = false;
    }

    /**
     * The download state of the book at path: its download task's status (1 running, 2 paused, 3
     * waiting), else its downstatus column (0 none, 4 done), progress 1 once done.
     */
    public static BookState queryState(String path) {
        BookState state = new BookState();
        Cursor cursor = DBAdapter.getInstance().queryBooks("path = ?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                DownloadInfo2 task = download.DownloadManager.getInstance().getDownloadInfo(path);
                state.downloadStatus = task != null ? task.status : cursor.getInt(cursor.getColumnIndex("downstatus"));
                state.code = state.downloadStatus;
                state.progress = state.downloadStatus == 4 ? 1 : 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return state;
    }

    /**
     * A book of no folder (or of a class that stands for the whole shelf) sits on the shelf itself.
     */
    /** Where a book's cover (or an album's) is read from; it also names the cover in the cache. */
    public static String getCoverKey(int type, int bookId) {
        return URL.URL_COVER_DOWNLOAD + bookId + "&type=" + type;
    }

    public static boolean onShelf(String folder) {
        return TextUtils.isEmpty(folder) || DBAdapter.isFolderTypeBookShelf(folder);
    }

    private static boolean isHidden(Cursor cursor, BookHolder holder) {
        int hide = cursor.getColumnIndex("shelfhide");
        String type = String.valueOf(holder.coverType);
        return (hide >= 0 && cursor.getInt(hide) == 1) || BookShelfHelper.TYPE_HIDDEN_13.equals(type)
                || BookShelfHelper.TYPE_HIDDEN_30.equals(type);
    }

    private static BookHolder readBook(Cursor cursor) {
        BookHolder holder = new BookHolder();
        holder.id = cursor.getLong(cursor.getColumnIndex("id"));
        holder.bookId = cursor.getInt(cursor.getColumnIndex(BookShelfHelper.COLUMN_BOOK_ID));
        holder.bookName = cursor.getString(cursor.getColumnIndex(BookShelfHelper.COLUMN_NAME));
        holder.bookPath = cursor.getString(cursor.getColumnIndex(BookShelfHelper.COLUMN_PATH));
        holder.coverType = cursor.getInt(cursor.getColumnIndex(BookShelfHelper.COLUMN_TYPE));
        holder.coverPath = cursor.getString(cursor.getColumnIndex(BookShelfHelper.COLUMN_COVER_PATH));
        holder.folderType = cursor.getString(cursor.getColumnIndex("class"));
        holder.folderName = holder.folderType;
        holder.isLocal = holder.bookId == 0;
        holder.bookState = queryState(holder.bookPath);
        holder.downloadInfo = new DownloadInfo2();
        holder.downloadInfo.filePathName = holder.bookPath;
        holder.downloadInfo.status = cursor.getInt(cursor.getColumnIndex("downstatus"));
        return holder;
    }

    public static final String URL_SHELF_BACKUP = URL.URL_BASE_API + "bookshelf/backup";
    public static final String URL_SHELF_RESTORE = URL.URL_BASE_API + "bookshelf/restore";

    /** The account changed: the shelf is read again. */
    public void onLogout() {
        dirty = true;
    }

    /** Sends the shelf's books (id, name, file) to the back end; quiet leaves out the toast. */
    public void backupShelf(final boolean quiet) {
        JSONArray books = new JSONArray();
        android.database.Cursor c = DBAdapter.getInstance().queryALLBookCursor();
        try {
            while (c != null && c.moveToNext()) {
                JSONObject book = new JSONObject();
                book.put("bookId", c.getInt(c.getColumnIndex("bookid")));
                book.put("name", c.getString(c.getColumnIndex("name")));
                book.put("file", FILE.getName(c.getString(c.getColumnIndex("path"))));
                books.put(book);
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        HashMap<String, String> form = new HashMap<>();
        form.put("shelf", books.toString());
        HttpRequest request = new HttpRequest();
        request.setListener(shelfAnswer(quiet, false));
        request.postForm(URL.appendURLParam(URL_SHELF_BACKUP), form);
    }

    /** Puts the books of the back end's copy of the shelf that are not on it back on it. */
    public void restoreShelf(boolean quiet) {
        HttpRequest request = new HttpRequest();
        request.setListener(shelfAnswer(quiet, true));
        request.get(URL.appendURLParam(URL_SHELF_RESTORE));
    }

    HttpEventListener shelfAnswer(final boolean quiet, final boolean restore) {
        return new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event == 0) {
                    if (!quiet) APP.showToast(com.cherry.entertainment.R.string.tip_internet_error);
                    return;
                }
                if (event != 5) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) data);
                    if (json.getInt("code") == 0 && restore) {
                        JSONArray books = new JSONArray(json.getJSONObject("body").getString("shelf"));
                        for (int i = 0; i < books.length(); i++) {
                            JSONObject b = books.getJSONObject(i);
                            String path = PATH.getBookPath(b.getString("file"));
                            if (DBAdapter.getInstance().queryBook(path) == null) {
                                BookItem item = new BookItem(path);
                                item.mName = b.optString("name");
                                item.mBookID = b.optInt("bookId");
                                DBAdapter.getInstance().insertBook(item);
                            }
                        }
                        dirty = true;
                    }
                    if (!quiet) APP.showToast(json.optString("msg"));
                } catch (Exception e) {
                    if (!quiet) APP.showToast(com.cherry.entertainment.R.string.tip_internet_error);
                }
            }
        };
    }
}
