package app.magazine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import book.BookBase;

/**
 * The links inside a book's pages: "iReaderEpub://book?bookid=N" opens that book when it is on
 * the shelf, web links open in the browser. It also remembers the book and the tail-page ad file
 * of the page shown.
 */
public class BookAnnotator {

    public static final String BOOK_LINK = "iReaderEpub://book";

    public BookBase book;
    public String tailPageAdFile;

    public void init(BookBase book) {
        this.book = book;
    }

    public void setTailPageAd(String file) {
        tailPageAdFile = file;
    }

    /** true when the link named a book that could be opened */
    public boolean openBook(Activity activity, BookBase current, String url) {
        if (activity == null || TextUtils.isEmpty(url) || !url.startsWith(BOOK_LINK)) {
            return false;
        }
        try {
            int bookId = Integer.parseInt(Uri.parse(url).getQueryParameter("bookid"));
            BookItem item = DBAdapter.getInstance().queryBookID(bookId);
            if (item == null || !FILE.isExist(item.mFile)) {
                return false;
            }
            Intent intent = new Intent(activity, Activity_BookBrowser_TXT.class);
            intent.putExtra(Activity_BookBrowser_TXT.KEY_BOOK_PATH, item.mFile);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    /** looks the word up in the store's dictionary page */
    public void searchWord(Activity activity, BookBase current, String word) {
        if (activity == null || TextUtils.isEmpty(word)) {
            return;
        }
        web.WebLauncher.open(activity, com.torbedor.iReader.app.URL.appendURLParam(
                com.torbedor.iReader.app.URL.URL_BASE_APP + "Dict.Search&word=" + Uri.encode(word)), false, false);
    }

    public void handleClick(Activity activity, BookBase current, String link) {
        if (activity == null || TextUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith(BOOK_LINK)) {
            openBook(activity, current, link);
        } else if (link.startsWith("http://") || link.startsWith("https://")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }
}
