package app.idea;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

import java.util.ArrayList;

import database.DbWrapper;

/**
 * One table of the idea database: its name, columns and index, and how a row maps to its data.
 */
public abstract class BaseTable<T> {

    public abstract String getTableName();

    public abstract DbWrapper getDatabase();

    public abstract String getIndexSql();

    public abstract ArrayList<DBAdapter.Column> getColumns();

    public abstract T readRow(Cursor cursor);

    public abstract ContentValues toContentValues(T data);

    public abstract long update(T data);

    public abstract long insert(T data);

    public abstract long delete(T data);

    public String getCreateSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        ArrayList<DBAdapter.Column> columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).name).append(' ').append(columns.get(i).type);
        }
        return sb.append(')').toString();
    }
}
