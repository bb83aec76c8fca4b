package cloudtask;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.List;

import cloudbook.CloudBook;
import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Puts a bought book of the cloud shelf (the one the event names) on this device's shelf: its
 * text (the free chapters and the bought ones, book/download) is fetched into the book's file and
 * the book gets its shelf row. The progress dialog shown by the caller closes when it is done.
 */
public class BookDownloadTask {

    public static final String URL_BOOK_DOWNLOAD = URL.URL_BASE_API + "book/download?bookId=";

    public CloudFragment.SearchEvent event;
    public List<CloudBook> items;
    public HttpRequest request;
    public volatile boolean cancelled;

    public BookDownloadTask(CloudFragment.SearchEvent event, List<CloudBook> items) {
        this.event = event;
        this.items = items;
    }

    public CloudBook findBook() {
        if (items != null) {
            for (CloudBook book : items) {
                if (book.bookId == event.id) {
                    return book;
                }
            }
        }
        return null;
    }

    public void start() {
        final CloudBook book = findBook();
        if (book == null) {
            APP.hideProgressDialog();
            return;
        }
        book.downloadStatus = 1;
        request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int what, Object data) {
                if (cancelled || (what != 0 && what != 7)) {
                    return;
                }
                if (what == 7) {
                    if (DBAdapter.getInstance().queryBook(book.getFilePath()) == null) {
                        BookItem item = new BookItem(book.getFilePath());
                        item.mName = book.bookName;
                        item.mAuthor = book.author;
                        item.mBookID = book.bookId;
                        DBAdapter.getInstance().insertBook(item);
                    }
                    book.mIsInBookShelf = true;
                    book.downloadStatus = 4;
                } else {
                    book.downloadStatus = 0;
                }
                final boolean done = what == 7;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        APP.hideProgressDialog();
                        APP.showToast(done ? R.string.toast_add_bookshelf_success : R.string.tip_net_error);
                        if (event.adapter != null) {
                            event.adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        request.downloadFile(URL.appendURLParam(URL_BOOK_DOWNLOAD + book.bookId), book.getFilePath());
    }

    public void cancel() {
        cancelled = true;
        if (request != null) {
            request.cancel();
        }
    }
}
