package app.idea;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

import database.DbWrapper;

/**
 * The idea database (the server's paragraph notes, IdeaTable): opened once, its table and
 * index made when the file is new.
 */
public class DbManager extends SQLiteOpenHelper implements DbWrapper {

    public static final String DB_NAME = "idea.db";
    public static DbManager instance;

    public DbManager() {
        super(APP.getAppContext(), DB_NAME, null, 1);
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(IdeaTable.getInstance().getCreateSql());
        db.execSQL(IdeaTable.getInstance().getIndexSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    @Override
    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(sql, selectionArgs);
    }
}
