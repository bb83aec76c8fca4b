package app.bookshelf.cover;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class HiddenBookQuery {

    /**
     * Queries the books whose shelfhide column is not 1.
     *
     * @return the resulting cursor
     */
    public Cursor queryHiddenBooks() {
        StringBuilder sb = new StringBuilder();
        sb.append("shelfhide<>1");
        String selection = sb.toString();

        // In SQL a NULL shelfhide fails the <> test, so those rows are not returned.
        return DBAdapter.getInstance().queryBooks(selection, null, null);
    }
}
