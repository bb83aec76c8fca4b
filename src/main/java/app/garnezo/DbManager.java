package app.garnezo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;

import database.DbWrapper;

/**
 * The idea database (ideas.db): its tables are made when it is first opened.
 */
public class DbManager extends SQLiteOpenHelper implements DbWrapper {

    public static final String DB_NAME = "ideas.db";
    public static final int DB_VERSION = 1;
    public static DbManager sInstance;

    public static synchronized DbManager getInstance() {
        if (sInstance == null) {
            sInstance = new DbManager(APP.getAppContext());
        }
        return sInstance;
    }

    public DbManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(GarneZoTable.getInstance().getCreateSql());
        db.execSQL(GarneZoTable.getInstance().getIndexSql());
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
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }
}
