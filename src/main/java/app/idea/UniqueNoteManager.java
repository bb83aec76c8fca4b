package app.idea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;

import idea.model.UniqueNote;

/**
 * The page ideas (UniqueNote) the reader wrote in books, kept in their own database (ideanotes.db),
 * one row per unique key, by the book's booklist id.
 */
public class UniqueNoteManager {

    public static final String DB_NAME = "ideanotes.db";
    public static final String TABLE = "uniquenote";

    private static UniqueNoteManager sInstance;

    private final SQLiteOpenHelper mHelper;

    private UniqueNoteManager(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table uniquenote (uniquekey text primary key, bookid integer, chapterid integer,"
                        + " percent real, positionstart text, positionend text, summary text, remark text,"
                        + " chaptername text, style integer, ideatype integer)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized UniqueNoteManager getInstance() {
        if (sInstance == null) {
            sInstance = new UniqueNoteManager(APP.getAppContext());
        }
        return sInstance;
    }

    /** Keeps the idea (a new one, or the stored one of the same unique key replaced). */
    public void save(UniqueNote note) {
        ContentValues v = new ContentValues();
        v.put("uniquekey", note.unique);
        v.put("bookid", note.bookId);
        v.put("chapterid", note.chapterId);
        v.put("percent", note.percent);
        v.put("positionstart", note.positionS);
        v.put("positionend", note.positionE);
        v.put("summary", note.summary);
        v.put("remark", note.remark);
        v.put("chaptername", note.chapterName);
        v.put("style", note.style);
        v.put("ideatype", note.type);
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The idea's remark, sharing or time changed. */
    public void updateIdea(UniqueNote note) {
        save(note);
    }

    public void deleteByBookId(long bookId) {
        mHelper.getWritableDatabase().delete(TABLE, "bookid = ?", new String[]{String.valueOf(bookId)});
    }

    /** The book's page ideas, newest first. */
    public ArrayList<UniqueNote> getUniqueIdeas(long bookId) {
        ArrayList<UniqueNote> list = new ArrayList<UniqueNote>();
        Cursor c = mHelper.getReadableDatabase().query(TABLE, null, "bookid = ?", new String[]{String.valueOf(bookId)},
                null, null, "style desc");
        try {
            while (c.moveToNext()) {
                UniqueNote note = new UniqueNote();
                note.unique = c.getString(c.getColumnIndex("uniquekey"));
                note.bookId = c.getLong(c.getColumnIndex("bookid"));
                note.chapterId = c.getInt(c.getColumnIndex("chapterid"));
                note.percent = c.getFloat(c.getColumnIndex("percent"));
                note.positionS = c.getString(c.getColumnIndex("positionstart"));
                note.positionE = c.getString(c.getColumnIndex("positionend"));
                note.summary = c.getString(c.getColumnIndex("summary"));
                note.remark = c.getString(c.getColumnIndex("remark"));
                note.chapterName = c.getString(c.getColumnIndex("chaptername"));
                note.style = c.getLong(c.getColumnIndex("style"));
                note.type = c.getInt(c.getColumnIndex("ideatype"));
                list.add(note);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
