package app.bookshelf.cover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookShelfFragment;
import com.torbedor.iReader.module.idriver.ad.IAdView;

import java.util.concurrent.CopyOnWriteArrayList;

import app.bookshelf.BookShelfDataManager;
import book.BookHolder;
import util.BitmapUtil;

/**
 * The shelf grid's adapter: one BookImageView per shelf entry, a single book or a folder showing
 * up to four of its books. The ad view, when there is one, comes first.
 */
public class ShelfAdapter extends BaseAdapter {

    public Context context;
    public BookShelfFragment fragment;
    public IAdView adView;

    public ShelfAdapter(Context context, BookShelfFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public IAdView getAdView() {
        return adView;
    }

    public void setAdView(IAdView adView) {
        this.adView = adView;
        notifyDataSetChanged();
    }

    private int adCount() {
        return adView instanceof View ? 1 : 0;
    }

    @Override
    public int getCount() {
        return BookShelfDataManager.getInstance().getCount() + adCount();
    }

    @Override
    public Object getItem(int position) {
        return BookShelfDataManager.getInstance().getItem(position - adCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < adCount() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < adCount()) {
            return (View) adView;
        }
        BookImageView view = convertView instanceof BookImageView ? (BookImageView) convertView : new BookImageView(context);
        bind(view, (BookShelfDataManager.Item) getItem(position));
        return view;
    }

    /**
     * A folder shows its first books in the four corners; a single book fills the centre.
     */
    public static void bind(BookImageView view, BookShelfDataManager.Item item) {
        view.clearChild();
        if (item == null) {
            return;
        }
        if (BookShelfDataManager.isFolder(item)) {
            view.setFolder(true);
            view.setFolderName(item.shelfItem.folderName);
            CopyOnWriteArrayList<BookHolder> books = BookShelfDataManager.getInstance().getFolderBooks(item.shelfItem.folderName);
            int count = books == null ? 0 : books.size();
            view.setBookCounts(count);
            for (int i = 0; i < count && view.addChildHolder(books.get(i)); i++) {
                BookHolder holder = books.get(i);
                view.setCover(view.getContext(), i, BitmapUtil.getDefaultCover(holder.coverType), holder.coverPath, false, false, false, false);
            }
        } else {
            view.setFolder(false);
            view.setFolderName(item.book.folderType);
            view.addChildHolder(item.book);
            view.setCover(view.getContext(), BookImageView.mBookCenterPosition, BitmapUtil.getDefaultCover(item.book.coverType), item.book.coverPath, false,
                    false, false, false);
            // in edit mode a book shows whether it is selected, as in an open folder
            if (BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Edit_Normal) {
                view.setmImageStatus(BookShelfManager.getInstance().containsBook(item.book.id)
                        ? BookImageView.ImageStatus.Selected : BookImageView.ImageStatus.Edit);
            }
        }
        view.invalidate();
    }
}
