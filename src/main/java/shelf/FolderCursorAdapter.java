package shelf;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

import java.util.concurrent.CopyOnWriteArrayList;

import app.bookshelf.BookShelfDataManager;
import book.BookHolder;
import util.BitmapUtil;

/**
 * The folders of the move-to-folder panel, from shelfitem rows of type 2: each shows as a folder
 * cover with its first books. multiple tells whether the selection came from several places. The
 * rows carry no "_id" column, so a row's id is its position.
 */
public class FolderCursorAdapter extends BaseAdapter {

    public Context context;
    public GridView grid;
    public Cursor cursor;
    public boolean multiple;

    public FolderCursorAdapter(Context context, GridView grid, Cursor cursor, boolean multiple) {
        this.context = context;
        this.grid = grid;
        this.cursor = cursor;
        this.multiple = multiple;
    }

    @Override
    public int getCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object getItem(int position) {
        return cursor.moveToPosition(position) ? cursor : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView folder = convertView instanceof BookImageView ? (BookImageView) convertView : new BookImageView(context);
        cursor.moveToPosition(position);
        String name = cursor.getString(cursor.getColumnIndex("shelfItemClass"));
        folder.clearChild();
        folder.setFolder(true);
        folder.setFolderName(name);
        CopyOnWriteArrayList<BookHolder> books = BookShelfDataManager.getInstance().getFolderBooks(name);
        int count = books == null ? 0 : books.size();
        folder.setBookCounts(count);
        for (int i = 0; i < count && folder.addChildHolder(books.get(i)); i++) {
            folder.setCover(context, i, BitmapUtil.getDefaultCover(books.get(i).coverType), books.get(i).coverPath, false, false, false, false);
        }
        return folder;
    }
}
