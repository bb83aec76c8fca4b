package app.bookshelf.cover;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class HiddenBookQuery {

    /**
     * Queries the books hidden from the shelf (shelfhide is 1).
     *
     * @return the resulting cursor
     */
    public Cursor queryHiddenBooks() {
        StringBuilder sb = new StringBuilder();
        sb.append("shelfhide=1");
        String selection = sb.toString();

        return DBAdapter.getInstance().queryBooks(selection, null, null);
    }
}
