package book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

/**
 * Whether the shelf book with a store id has its file on the device.
 */
public class BookFileChecker {

    public static BookFileChecker instance;

    public static synchronized BookFileChecker getInstance() {
        if (instance == null) {
            instance = new BookFileChecker();
        }
        return instance;
    }

    public boolean isBookFileExists(String bookId) {
        try {
            BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
            return book != null && FILE.isExist(book.mFile);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean check(String bookId) {
        return isBookFileExists(bookId);
    }
}
