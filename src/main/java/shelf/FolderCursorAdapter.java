package shelf;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.GridView;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import java.util.concurrent.CopyOnWriteArrayList;

import app.belrolio.BookShelfDataManager;
import book.BookHolder;

/**
 * The folders of the move-to-folder panel, from shelfitem rows of type 2: each shows as a folder
 * cover with its first books. multiple tells whether the selection came from several places.
 */
public class FolderCursorAdapter extends CursorAdapter {

    public GridView grid;
    public boolean multiple;

    public FolderCursorAdapter(Context context, GridView grid, Cursor cursor, boolean multiple) {
        super(context, cursor, false);
        this.grid = grid;
        this.multiple = multiple;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new BookImageView(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        BookImageView folder = (BookImageView) view;
        String name = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
        folder.clearChild();
        folder.setFolder(true);
        folder.setFolderName(name);
        CopyOnWriteArrayList<BookHolder> books = BookShelfDataManager.getInstance().getFolderBooks(name);
        int count = books == null ? 0 : books.size();
        folder.setBookCounts(count);
        for (int i = 0; i < count && folder.addChildHolder(books.get(i)); i++) {
            folder.setCover(context, i, null, books.get(i).coverPath, false, false, false, false);
        }
    }
}
