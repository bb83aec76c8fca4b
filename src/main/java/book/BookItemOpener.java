package book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Opens a book in the reading screen (Activity_BookBrowser_TXT, started by its name): the file,
 * and for a store book its id and the chapter to open at. From outside an activity the reader
 * starts in a task of its own.
 */
public final class BookItemOpener {

    public static final String READER_ACTIVITY = "com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT";

    private BookItemOpener() {
    }

    /** A shelf book, at the place it was last read. */
    public static boolean open(BookItem item) {
        return item != null && openBook(item.mFile, item.mBookID, -1, false, false, false);
    }

    /**
     * chapId -1 opens where the book was left; onlineRead reads chapters from the server as they
     * are needed; newTask starts the reader in its own task; fromWeb marks a book opened from a
     * store page.
     */
    public static boolean openBook(String path, int bookId, int chapId, boolean onlineRead, boolean newTask, boolean fromWeb) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        Activity current = APP.getCurrActivity();
        Context context = current != null ? current : APP.getAppContext();
        Intent intent = new Intent().setClassName(context, READER_ACTIVITY);
        intent.putExtra("FilePath", path);
        intent.putExtra("BookId", bookId);
        intent.putExtra("ChapID", chapId);
        intent.putExtra("OnlineRead", onlineRead);
        intent.putExtra("FromWeb", fromWeb);
        if (newTask || current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
