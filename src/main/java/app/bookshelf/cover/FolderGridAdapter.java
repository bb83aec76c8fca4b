package app.bookshelf.cover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;

import java.util.concurrent.CopyOnWriteArrayList;

import book.BookHolder;
import util.BitmapUtil;

/**
 * The books of one open folder. In edit mode each cover shows whether the book is selected
 * (BookShelfManager's selection); a change of that is reported to the item listener.
 */
public class FolderGridAdapter extends BaseAdapter {

    public interface OnItemChangedListener {
        void onItemChanged(int position, boolean selected);
    }

    public Context context;
    public CopyOnWriteArrayList<BookHolder> books;
    public OnItemChangedListener itemChangedListener;

    public FolderGridAdapter(Context context, CopyOnWriteArrayList<BookHolder> books) {
        this.context = context;
        this.books = books == null ? new CopyOnWriteArrayList<BookHolder>() : books;
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListener = listener;
    }

    public void setBooks(CopyOnWriteArrayList<BookHolder> books) {
        this.books = books == null ? new CopyOnWriteArrayList<BookHolder>() : books;
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        if (books.isEmpty()) {
            return false;
        }
        for (BookHolder book : books) {
            if (!BookShelfManager.getInstance().containsBook(book.id)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves a book inside the folder's shown order.
     */
    public void move(int from, int to) {
        if (from >= 0 && to >= 0 && from < books.size() && to < books.size()) {
            books.add(to, books.remove(from));
            notifyDataSetChanged();
        }
    }

    public void setSelected(int position, boolean selected) {
        BookHolder book = (BookHolder) getItem(position);
        if (book == null) {
            return;
        }
        if (selected) {
            BookShelfManager.getInstance().addBook(book);
        } else {
            BookShelfManager.getInstance().removeBook(book);
        }
        if (itemChangedListener != null) {
            itemChangedListener.onItemChanged(position, selected);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < books.size() ? books.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookImageView view = convertView instanceof BookImageView ? (BookImageView) convertView : new BookImageView(context);
        view.clearChild();
        view.setFolder(false);
        BookHolder book = books.get(position);
        view.addChildHolder(book);
        view.setCover(context, BookImageView.mBookCenterPosition, BitmapUtil.getDefaultCover(book.coverType), book.coverPath, false, false, false, false);
        if (BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Edit_Normal) {
            view.setmImageStatus(BookShelfManager.getInstance().containsBook(book.id)
                    ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit);
        }
        return view;
    }
}
