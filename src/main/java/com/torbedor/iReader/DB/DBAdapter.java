package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import app.bookshelf.BookShelfDataManager;
import book.BookState;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import idea.model.HighLightIdea;

/**
 * The reading SDK's database (ireader.db):
 * booklist - the books (BookItem), one row per book file;
 * shelfitem - what the shelf shows, in order: books (shelfItemType 1, shelfItemId = booklist.id)
 * and folders (type 2, shelfItemClass = the folder's name); a book in a folder keeps its place in
 * the folder in shelfItemOrderInFolder and its booklist.class is the folder's name;
 * bookmark - the bookmarks (BookMark) of the books, by booklist id;
 * highlight - the highlights and notes of the books, by booklist id: their start and end
 * positions, the text (summary), the note (remark) and colour, and the idea written on each
 * (shared or not, chapter and paragraph).
 */
public class DBAdapter {

    public static final String DB_NAME = "ireader.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_BOOK = "booklist";
    public static final String TABLE_SHELF = "shelfitem";
    public static final String TABLE_BOOKMARK = "bookmark";
    public static final String TABLE_HIGHLIGHT = "highlight";

    public static final int SHELF_TYPE_BOOK = 1;
    public static final int SHELF_TYPE_FOLDER = 2;

    /** The folders that stand for the whole shelf rather than a folder of the user's. */
    public static final String[] SHELF_CLASSES = {"书架", "全部图书", "全部分类"};

    /** A column of a table: its name and its SQL type. */
    public static class Column {
        public final String name;
        public final String type;

        public Column(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    private static DBAdapter sInstance;

    private final Helper mHelper;
    private SQLiteDatabase mDB;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table booklist (id integer primary key autoincrement, path text unique, name text, author text,"
                    + " coverpath text, type integer default 0, class text default '', charset text, bookid integer default 0,"
                    + " readposition text, readlasttime integer default 0, lastpagetitle text, downstatus integer default 0,"
                    + " downurl text, downtotalsize integer default 0, src integer default 0, resourceid integer default 0,"
                    + " resourcename text, resourcetype integer default 0, unlockchap integer default 0, autoorder integer default 0,"
                    + " ext_txt3 text, shelfhide integer default 0,"
                    + " overstatus integer default 0, newchapcount integer default 0, realchapindex integer default 0,"
                    + " readpercent real default 0, ext_txt2 text)");
            db.execSQL("create table shelfitem (shelfItemId integer, shelfItemType integer, shelfItemClass text,"
                    + " shelfItemOrder integer default 0, shelfItemOrderInFolder integer default 0, item_ext_txt1 text)");
            db.execSQL("create table bookmark (id integer primary key autoincrement, bookid integer, position text,"
                    + " summary text, percent real default 0, date integer default 0)");
            db.execSQL("create table highlight (id integer primary key autoincrement, bookid integer, positionstart text,"
                    + " positionend text, summary text, remark text, color integer default 0, date integer default 0,"
                    + " chaptername text, uniquekey text, ideatype integer default 1, chapterid integer default 0,"
                    + " paragraphid integer default 0, paragraphoffset integer default 0, noteid integer default 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DBAdapter(Context context) {
        mHelper = new Helper(context);
    }

    public static synchronized DBAdapter getInstance() {
        if (sInstance == null) sInstance = new DBAdapter(APP.getAppContext());
        return sInstance;
    }

    public synchronized void open() {
        if (mDB == null || !mDB.isOpen()) mDB = mHelper.getWritableDatabase();
    }

    /** the database's file */
    public synchronized String getPath() {
        return db().getPath();
    }

    /** Closes the database (a backup is copied over its file); the next call opens it again. */
    public synchronized void close() {
        mHelper.close();
        mDB = null;
    }

    private SQLiteDatabase db() {
        open();
        return mDB;
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    public Cursor execRawQuery(String sql) {
        return db().rawQuery(sql, null);
    }

    public static boolean isFolderTypeBookShelf(String folder) {
        for (String c : SHELF_CLASSES) {
            if (c.equals(folder)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ books

    private static ContentValues toValues(BookItem b) {
        ContentValues v = new ContentValues();
        v.put("path", b.mFile);
        v.put("name", b.mName);
        v.put("author", b.mAuthor);
        v.put("coverpath", b.mCoverPath);
        v.put("type", b.mType);
        v.put("class", b.mClass == null ? "" : b.mClass);
        v.put("charset", b.mCharset);
        v.put("bookid", b.mBookID);
        v.put("readposition", b.mReadPosition);
        v.put("readlasttime", b.mReadTime);
        v.put("lastpagetitle", b.mLastPageTitle);
        v.put("downstatus", b.mDownStatus);
        v.put("downurl", b.mDownUrl);
        v.put("downtotalsize", b.mDownTotalSize);
        v.put("src", b.mBookSrc);
        v.put("resourceid", b.mResourceId);
        v.put("resourcename", b.mResourceName);
        v.put("resourcetype", b.mResourceType);
        v.put("unlockchap", b.mUnLockChap);
        v.put("autoorder", b.mAutoOrder);
        v.put("ext_txt3", b.mName);
        v.put("shelfhide", b.mShelfHide ? 1 : 0);
        v.put("overstatus", b.mBookOverStatus);
        v.put("newchapcount", b.mNewChapCount);
        v.put("realchapindex", b.mRealChapIndex);
        v.put("readpercent", b.mReadPercent);
        return v;
    }

    private static BookItem toBook(Cursor c) {
        BookItem b = new BookItem();
        b.mID = c.getLong(c.getColumnIndex("id"));
        b.mFile = c.getString(c.getColumnIndex("path"));
        b.mName = c.getString(c.getColumnIndex("name"));
        b.mAuthor = c.getString(c.getColumnIndex("author"));
        b.mCoverPath = c.getString(c.getColumnIndex("coverpath"));
        b.mType = c.getInt(c.getColumnIndex("type"));
        b.mClass = c.getString(c.getColumnIndex("class"));
        b.mCharset = c.getString(c.getColumnIndex("charset"));
        b.mBookID = c.getInt(c.getColumnIndex("bookid"));
        b.mReadPosition = c.getString(c.getColumnIndex("readposition"));
        b.mReadTime = c.getLong(c.getColumnIndex("readlasttime"));
        b.mLastPageTitle = c.getString(c.getColumnIndex("lastpagetitle"));
        b.mDownStatus = c.getInt(c.getColumnIndex("downstatus"));
        b.mDownUrl = c.getString(c.getColumnIndex("downurl"));
        b.mDownTotalSize = c.getInt(c.getColumnIndex("downtotalsize"));
        b.mBookSrc = c.getInt(c.getColumnIndex("src"));
        b.mResourceId = c.getInt(c.getColumnIndex("resourceid"));
        b.mResourceName = c.getString(c.getColumnIndex("resourcename"));
        b.mResourceType = c.getInt(c.getColumnIndex("resourcetype"));
        b.mUnLockChap = c.getInt(c.getColumnIndex("unlockchap"));
        b.mAutoOrder = c.getInt(c.getColumnIndex("autoorder"));
        b.mShelfHide = c.getInt(c.getColumnIndex("shelfhide")) == 1;
        b.mBookOverStatus = c.getInt(c.getColumnIndex("overstatus"));
        b.mNewChapCount = c.getInt(c.getColumnIndex("newchapcount"));
        b.mRealChapIndex = c.getInt(c.getColumnIndex("realchapindex"));
        b.mReadPercent = c.getFloat(c.getColumnIndex("readpercent"));
        return b;
    }

    private BookItem queryOne(String selection, String... args) {
        Cursor c = db().query(TABLE_BOOK, null, selection, args, null, null, null, "1");
        try {
            return c.moveToFirst() ? toBook(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Adds the book (or replaces the row of its file) and puts it on the shelf: first when it is
     * in no folder, else last in its folder. Returns the row id.
     */
    public long insertBook(BookItem book) {
        return insertBookFirst(book, queryFirstOrder() - 1, SHELF_TYPE_BOOK);
    }

    /** Adds the book with the given shelf order and shelf item type. */
    public long insertBookFirst(BookItem book, int order, int shelfType) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            BookItem old = book.mFile == null ? null : queryBook(book.mFile);
            long id;
            if (old != null) {
                id = old.mID;
                db.update(TABLE_BOOK, toValues(book), "id = ?", new String[]{String.valueOf(id)});
            } else {
                id = db.insertWithOnConflict(TABLE_BOOK, null, toValues(book), SQLiteDatabase.CONFLICT_REPLACE);
            }
            book.mID = id;
            db.delete(TABLE_SHELF, "shelfItemId = ? and shelfItemType != ?", new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
            ContentValues v = new ContentValues();
            v.put("shelfItemId", id);
            v.put("shelfItemType", shelfType);
            v.put("shelfItemClass", book.mClass == null ? "" : book.mClass);
            v.put("shelfItemOrder", order);
            v.put("shelfItemOrderInFolder", folderEnd(book.mClass));
            db.insert(TABLE_SHELF, null, v);
            db.setTransactionSuccessful();
            BookShelfDataManager.getInstance().dirty = true;
            return id;
        } finally {
            db.endTransaction();
        }
    }

    private int folderEnd(String folder) {
        if (folder == null || folder.length() == 0) return 0;
        Cursor c = db().rawQuery("select max(shelfItemOrderInFolder) from shelfitem where shelfItemClass = ? and shelfItemType = 1", new String[]{folder});
        try {
            return c.moveToFirst() ? c.getInt(0) + 1 : 0;
        } finally {
            c.close();
        }
    }

    public void updateBook(BookItem book) {
        db().update(TABLE_BOOK, toValues(book), "id = ?", new String[]{String.valueOf(book.mID)});
    }

    public BookItem queryBook(String path) {
        return queryOne("path = ?", path);
    }

    public BookItem queryBook(long id) {
        return queryOne("id = ?", String.valueOf(id));
    }

    /** The book of this file, or else the book with this server id. */
    public BookItem queryBook(String path, String bookId) {
        BookItem b = queryBook(path);
        return b != null ? b : queryOne("bookid = ?", bookId);
    }

    public BookItem queryBookID(int bookId) {
        return queryOne("bookid = ?", String.valueOf(bookId));
    }

    public BookItem queryBookID(int bookId, int type) {
        return queryOne("bookid = ? and type = ?", String.valueOf(bookId), String.valueOf(type));
    }

    public boolean queryBookIDIsExist(int bookId) {
        return queryBookID(bookId) != null;
    }

    /** Another file of the same server book; none for a local book (id 0). */
    public BookItem queryBookIDWithoutPath(int bookId, String path) {
        return bookId > 0 ? queryOne("bookid = ? and path != ?", String.valueOf(bookId), path) : null;
    }

    public Cursor queryBooks(String selection, String[] args, String orderBy) {
        return db().query(TABLE_BOOK, null, selection, args, null, null, orderBy);
    }

    public Cursor queryALLBookCursor() {
        return db().query(TABLE_BOOK, null, null, null, null, null, "readlasttime desc");
    }

    public String queryBookListClassById(long id) {
        BookItem b = queryBook(id);
        return b == null ? null : b.mClass;
    }

    /**
     * The download state of a book file: its row's download status (0 none, 4 done) and how much
     * of its size is on disk (0 to 1); all 0 for a file that is no book.
     */
    public BookState initState(String path) {
        BookState state = new BookState();
        BookItem b = path == null ? null : queryBook(path);
        if (b == null) return state;
        state.code = b.mDownStatus;
        state.downloadStatus = b.mDownStatus;
        long size = new File(path).length();
        state.progress = b.mDownTotalSize > 0 ? Math.min(1f, size / (float) b.mDownTotalSize) : (size > 0 ? 1f : 0f);
        return state;
    }

    /** The file of the magazine issue with this server id; null when it is not on the shelf. */
    public String queryMagazinePath(String bookId) {
        BookItem b = queryOne("bookid = ?", bookId);
        return b == null ? null : b.mFile;
    }

    /** True when a book with this server id came from a reward video (src 6). */
    public boolean hasRewardVideoDownloadBook(String bookId) {
        Cursor c = db().rawQuery("select id from booklist where bookid = ? and src = 6", new String[]{bookId});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public void deleteBook(long id) {
        SQLiteDatabase db = db();
        db.delete(TABLE_BOOK, "id = ?", new String[]{String.valueOf(id)});
        db.delete(TABLE_SHELF, "shelfItemId = ? and shelfItemType != ?", new String[]{String.valueOf(id), String.valueOf(SHELF_TYPE_FOLDER)});
        db.delete(TABLE_BOOKMARK, "bookid = ?", new String[]{String.valueOf(id)});
        db.delete(TABLE_HIGHLIGHT, "bookid = ?", new String[]{String.valueOf(id)});
        BookShelfDataManager.getInstance().dirty = true;
    }

    /** True when a book had that path. */
    public boolean deleteBook(String path) {
        BookItem b = queryBook(path);
        if (b != null) deleteBook(b.mID);
        return b != null;
    }

    public void deleteBookByBookId(int bookId) {
        BookItem b;
        while ((b = queryBookID(bookId)) != null) deleteBook(b.mID);
    }

    // ------------------------------------------------------------------ shelf and folders

    /** The lowest shelf order in use (new books go before it); 0 on an empty shelf. */
    public int queryFirstOrder() {
        Cursor c = db().rawQuery("select min(shelfItemOrder) from shelfitem", null);
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int queryShelfOrderByClass(String folder) {
        Cursor c = db().rawQuery("select shelfItemOrder from shelfitem where shelfItemType = 2 and shelfItemClass = ?", new String[]{folder});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public String queryShelfItemClassById(long id) {
        Cursor c = db().rawQuery("select shelfItemClass from shelfitem where shelfItemId = ? and shelfItemType != 2", new String[]{String.valueOf(id)});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The folders, in shelf order. */
    public ArrayList<String> queryShelfItemAllClass() {
        return new ArrayList<String>(queryAllClassfy());
    }

    public LinkedList<String> queryAllClassfy() {
        LinkedList<String> list = new LinkedList<String>();
        Cursor c = db().rawQuery("select shelfItemClass from shelfitem where shelfItemType = 2 order by shelfItemOrder", null);
        try {
            while (c.moveToNext()) list.add(c.getString(0));
        } finally {
            c.close();
        }
        return list;
    }

    /** A folder's books as the shelf's sort query lists them (the query takes the folder name as its argument). */
    public Cursor queryShelfFolderBooks(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    /** Of two books, the path of the one that comes first on the shelf; null if either is missing. */
    public String compareOrderByBookId(String path1, String path2) {
        Integer o1 = shelfOrderOf(path1), o2 = shelfOrderOf(path2);
        if (o1 == null || o2 == null) return null;
        return o1 <= o2 ? path1 : path2;
    }

    private Integer shelfOrderOf(String path) {
        Cursor c = db().rawQuery("select s.shelfItemOrder from shelfitem s join booklist b on s.shelfItemId = b.id and s.shelfItemType != 2 where b.path = ?", new String[]{path});
        try {
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            c.close();
        }
    }

    public void insertShelfItemFolder(String folder, int order) {
        ContentValues v = new ContentValues();
        v.put("shelfItemId", 0);
        v.put("shelfItemType", SHELF_TYPE_FOLDER);
        v.put("shelfItemClass", folder);
        v.put("shelfItemOrder", order);
        v.put("item_ext_txt1", folder);
        db().insert(TABLE_SHELF, null, v);
    }

    /** Moves the book into the folder ("" takes it out of any folder). */
    public void updateBookClass(long id, String folder) {
        ContentValues v = new ContentValues();
        v.put("class", folder);
        db().update(TABLE_BOOK, v, "id = ?", new String[]{String.valueOf(id)});
        ContentValues s = new ContentValues();
        s.put("shelfItemClass", folder);
        s.put("shelfItemOrderInFolder", folderEnd(folder));
        db().update(TABLE_SHELF, s, "shelfItemId = ? and shelfItemType != 2", new String[]{String.valueOf(id)});
    }

    /** Renames a folder in booklist. */
    public void updateClass(String oldName, String newName) {
        ContentValues v = new ContentValues();
        v.put("class", newName);
        db().update(TABLE_BOOK, v, "class = ?", new String[]{oldName});
    }

    /** Renames a folder in shelfitem. */
    public void updateShelfClassByClass(String oldName, String newName) {
        ContentValues v = new ContentValues();
        v.put("shelfItemClass", newName);
        v.put("item_ext_txt1", newName);
        db().update(TABLE_SHELF, v, "shelfItemClass = ?", new String[]{oldName});
    }

    /** Sets a book's folder, shelf order, place in the folder (-1 keeps it) and shelf item type. */
    public void updateShelfItemAll(long id, String folder, int order, int orderInFolder, int type) {
        ContentValues v = new ContentValues();
        v.put("shelfItemClass", folder);
        v.put("shelfItemOrder", order);
        if (orderInFolder >= 0) v.put("shelfItemOrderInFolder", orderInFolder);
        v.put("shelfItemType", type);
        db().update(TABLE_SHELF, v, "shelfItemId = ? and shelfItemType != 2", new String[]{String.valueOf(id)});
        ContentValues b = new ContentValues();
        b.put("class", folder);
        db().update(TABLE_BOOK, b, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Sets the shelf order of the folder's own item (the shelf's reorder numbers books by id, folders by name). */
    public void updateShelfOrderByClass(String folder, int order) {
        ContentValues v = new ContentValues();
        v.put("shelfItemOrder", order);
        db().update(TABLE_SHELF, v, "shelfItemClass = ? and shelfItemType = ?", new String[]{folder, String.valueOf(SHELF_TYPE_FOLDER)});
    }

    public void updateShelfOrderById(long id, int order) {
        ContentValues v = new ContentValues();
        v.put("shelfItemOrder", order);
        db().update(TABLE_SHELF, v, "shelfItemId = ? and shelfItemType != 2", new String[]{String.valueOf(id)});
    }

    public void updateShelfOrderInFolderById(long id, int order) {
        ContentValues v = new ContentValues();
        v.put("shelfItemOrderInFolder", order);
        db().update(TABLE_SHELF, v, "shelfItemId = ? and shelfItemType != 2", new String[]{String.valueOf(id)});
    }

    public void updateShelftype(long id, int type) {
        ContentValues v = new ContentValues();
        v.put("shelfItemType", type);
        db().update(TABLE_SHELF, v, "shelfItemId = ? and shelfItemType != 2", new String[]{String.valueOf(id)});
    }

    /** Removes the folder when no book is in it any more. */
    public void deleteFolderIfIsEmpty(String folder) {
        if (folder == null || folder.length() == 0) return;
        Cursor c = db().rawQuery("select id from booklist where class = ? limit 1", new String[]{folder});
        try {
            if (c.moveToFirst()) return;
        } finally {
            c.close();
        }
        db().delete(TABLE_SHELF, "shelfItemType = 2 and shelfItemClass = ?", new String[]{folder});
    }

    public void deleteFolderIfIsEmpty(ArrayList<String> folders) {
        if (folders == null) return;
        for (String f : folders) deleteFolderIfIsEmpty(f);
    }

    // ------------------------------------------------------------------ bookmarks

    public long insertBookMark(BookMark mark) {
        ContentValues v = new ContentValues();
        v.put("bookid", mark.mBookID);
        v.put("position", mark.mPositon);
        v.put("summary", mark.mSummary);
        v.put("percent", mark.mPercent);
        v.put("date", mark.mDate);
        mark.mID = db().insert(TABLE_BOOKMARK, null, v);
        return mark.mID;
    }

    /** The bookmarks of a book (by its booklist id), newest first. */
    public ArrayList<BookMark> queryBookMarksA(long bookItemId) {
        ArrayList<BookMark> list = new ArrayList<BookMark>();
        Cursor c = db().query(TABLE_BOOKMARK, null, "bookid = ?", new String[]{String.valueOf(bookItemId)}, null, null, "date desc");
        try {
            while (c.moveToNext()) {
                BookMark m = new BookMark();
                m.mID = c.getLong(c.getColumnIndex("id"));
                m.mBookID = c.getLong(c.getColumnIndex("bookid"));
                m.mPositon = c.getString(c.getColumnIndex("position"));
                m.mSummary = c.getString(c.getColumnIndex("summary"));
                m.mPercent = c.getFloat(c.getColumnIndex("percent"));
                m.mDate = c.getLong(c.getColumnIndex("date"));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteBookMark(long id) {
        db().delete(TABLE_BOOKMARK, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteBookMarkByBookId(long bookItemId) {
        db().delete(TABLE_BOOKMARK, "bookid = ?", new String[]{String.valueOf(bookItemId)});
    }

    // ------------------------------------------------------------------ highlights

    private static ContentValues toValues(BookHighLight hl) {
        ContentValues v = new ContentValues();
        v.put("bookid", hl.bookId);
        v.put("positionstart", hl.positionS);
        v.put("positionend", hl.positionE);
        v.put("summary", hl.summary);
        v.put("remark", hl.remark);
        v.put("date", hl.style);
        v.put("color", hl.color);
        v.put("chaptername", hl.chapterName);
        v.put("uniquekey", hl.unique);
        v.put("chapterid", hl.getChapterId());
        if (hl.mIdea != null) {
            v.put("ideatype", hl.mIdea.type);
            v.put("paragraphid", hl.mIdea.paragraphId);
            v.put("paragraphoffset", hl.mIdea.paragraphOffset);
            v.put("noteid", hl.mIdea.noteId);
        }
        return v;
    }

    private static BookHighLight toHighLight(Cursor c) {
        BookHighLight hl = new BookHighLight();
        hl.id = c.getLong(c.getColumnIndex("id"));
        hl.bookId = c.getLong(c.getColumnIndex("bookid"));
        hl.positionS = c.getString(c.getColumnIndex("positionstart"));
        hl.positionE = c.getString(c.getColumnIndex("positionend"));
        hl.summary = c.getString(c.getColumnIndex("summary"));
        hl.remark = c.getString(c.getColumnIndex("remark"));
        hl.style = c.getLong(c.getColumnIndex("date"));
        hl.color = c.getInt(c.getColumnIndex("color"));
        hl.chapterName = c.getString(c.getColumnIndex("chaptername"));
        hl.unique = c.getString(c.getColumnIndex("uniquekey"));
        hl.hasRemark = hl.remark != null && hl.remark.length() > 0;
        hl.chapterId = c.getInt(c.getColumnIndex("chapterid"));
        hl.mIdea = new HighLightIdea();
        hl.mIdea.type = c.getInt(c.getColumnIndex("ideatype"));
        hl.mIdea.chapterId = hl.chapterId;
        hl.mIdea.paragraphId = c.getInt(c.getColumnIndex("paragraphid"));
        hl.mIdea.paragraphOffset = c.getInt(c.getColumnIndex("paragraphoffset"));
        hl.mIdea.noteId = c.getLong(c.getColumnIndex("noteid"));
        hl.mIdea.positionS = hl.positionS;
        hl.mIdea.positionE = hl.positionE;
        hl.mIdea.summary = hl.summary;
        hl.mIdea.remark = hl.remark;
        hl.mIdea.chapterName = hl.chapterName;
        hl.mIdea.style = hl.style;
        hl.mIdea.bookId = hl.bookId;
        return hl;
    }

    public long insertHighLight(BookHighLight hl) {
        hl.id = db().insert(TABLE_HIGHLIGHT, null, toValues(hl));
        return hl.id;
    }

    /** Rewrites the stored highlight of the same book and positions. */
    public void updateHighLightByPostion(BookHighLight hl, boolean insertIfMissing) {
        int n = db().update(TABLE_HIGHLIGHT, toValues(hl), "bookid = ? and positionstart = ? and positionend = ?",
                new String[]{String.valueOf(hl.bookId), hl.positionS, hl.positionE});
        if (n == 0 && insertIfMissing) {
            insertHighLight(hl);
        }
    }

    /** The highlights of a book (by its booklist id), in the order they were made. */
    public Cursor queryHighLights(long bookItemId) {
        return db().query(TABLE_HIGHLIGHT, null, "bookid = ?", new String[]{String.valueOf(bookItemId)}, null, null, "id");
    }

    public ArrayList<BookHighLight> queryHighLightsList(long bookItemId) {
        ArrayList<BookHighLight> list = new ArrayList<BookHighLight>();
        Cursor c = queryHighLights(bookItemId);
        try {
            while (c.moveToNext()) {
                list.add(toHighLight(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public BookHighLight queryHighLightByKeyID(long id) {
        Cursor c = db().query(TABLE_HIGHLIGHT, null, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? toHighLight(c) : null;
        } finally {
            c.close();
        }
    }

    /** Rewrites the stored highlight of the same id. */
    public void updateHighLight(BookHighLight hl) {
        db().update(TABLE_HIGHLIGHT, toValues(hl), "id = ?", new String[]{String.valueOf(hl.id)});
    }

    /** The highlight with this unique key in the book of this store id; null when there is none. */
    public BookHighLight queryHighLightByUnique(int bookId, String unique) {
        Cursor c = db().rawQuery("select h.* from " + TABLE_HIGHLIGHT + " h join " + TABLE_BOOK
                + " b on h.bookid = b.id where b.bookid = ? and h.uniquekey = ?", new String[]{String.valueOf(bookId), unique});
        try {
            return c.moveToFirst() ? toHighLight(c) : null;
        } finally {
            c.close();
        }
    }

    /** The highlight with this unique key in any book; null when there is none. */
    public BookHighLight queryHighLightByUnique(String unique) {
        Cursor c = db().query(TABLE_HIGHLIGHT, null, "uniquekey = ?", new String[]{unique}, null, null, null, "1");
        try {
            return c.moveToFirst() ? toHighLight(c) : null;
        } finally {
            c.close();
        }
    }

    /** The id of the stored highlight between these positions; 0 when there is none. */
    public long queryNoteIdByUnique(String positionS, String positionE) {
        Cursor c = db().query(TABLE_HIGHLIGHT, new String[]{"id"}, "positionstart = ? and positionend = ?",
                new String[]{positionS, positionE}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public void deleteHighLight(long id) {
        db().delete(TABLE_HIGHLIGHT, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteHighLightByBookId(long bookItemId) {
        db().delete(TABLE_HIGHLIGHT, "bookid = ?", new String[]{String.valueOf(bookItemId)});
    }
}
