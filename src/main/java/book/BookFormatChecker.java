package book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Whether the reader opens the file of the shelf book with a store id (txt, epub, ebk files).
 */
public class BookFormatChecker {

    public static final String[] FORMATS = {".txt", ".epub", ".ebk3", ".ebk2"};

    public static BookFormatChecker instance;

    public static synchronized BookFormatChecker getInstance() {
        if (instance == null) {
            instance = new BookFormatChecker();
        }
        return instance;
    }

    public boolean isSupported(String bookId) {
        try {
            BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
            if (book == null || book.mFile == null) {
                return false;
            }
            for (String format : FORMATS) {
                if (book.mFile.toLowerCase().endsWith(format)) {
                    return true;
                }
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean check(String bookId) {
        return isSupported(bookId);
    }

    /** Whether the store gives the book free for a time: the store's list of such books is not kept on the device. */
    public boolean isLimitFree(String bookId) {
        return false;
    }

    /** A book the reader cannot open as it is must be converted first: the user is told so. */
    public void requestConvert(String bookId) {
        if (!isSupported(bookId)) {
            com.torbedor.iReader.app.APP.showToast(com.cherry.entertainment.R.string.tip_book_convert);
        }
    }
}
