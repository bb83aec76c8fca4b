package cloudtask;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.Album;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.List;

/**
 * Puts a bought audio album of the cloud shelf (the one the event names) on this device's shelf:
 * it gets a shelf row of its type; its chapters are fetched when they are played.
 */
public class AlbumDownloadTask {

    public CloudFragment.SearchEvent event;
    public List<Album> items;
    public boolean cancelled;

    public AlbumDownloadTask(CloudFragment.SearchEvent event, List<Album> items) {
        this.event = event;
        this.items = items;
    }

    public void start() {
        for (int i = 0; items != null && i < items.size() && !cancelled; i++) {
            Album album = items.get(i);
            if (album.id != event.id) {
                continue;
            }
            if (DBAdapter.getInstance().queryBookID(album.id, album.type) == null) {
                BookItem item = new BookItem(PATH.getBookPath(album.type + "_" + album.id + ".album"));
                item.mName = album.name;
                item.mAuthor = album.author;
                item.mBookID = album.id;
                item.mType = album.type;
                DBAdapter.getInstance().insertBook(item);
            }
            album.mIsInBookShelf = true;
            APP.showToast(R.string.toast_add_bookshelf_success);
        }
        APP.hideProgressDialog();
        if (event.adapter != null) {
            event.adapter.notifyDataSetChanged();
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
