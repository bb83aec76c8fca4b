package report;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Whether a book's open and chapter errors are reported: only for books from the store (with a
 * store id), whose chapters come from the back end.
 */
public class ChapErrorChecker {

    public static boolean shouldReport(String bookPath) {
        if (bookPath == null) {
            return false;
        }
        BookItem book = DBAdapter.getInstance().queryBook(bookPath);
        return book != null && book.mBookID > 0;
    }
}
