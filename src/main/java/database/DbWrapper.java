package database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * The database calls a table needs.
 */
public interface DbWrapper {
    long insert(String table, String nullColumnHack, ContentValues values);

    int update(String table, ContentValues values, String whereClause, String[] whereArgs);

    int delete(String table, String whereClause, String[] whereArgs);

    void execSQL(String sql);

    Cursor rawQuery(String sql, String[] selectionArgs);
}
