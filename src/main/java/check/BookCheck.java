package check;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The keys a store book's downloads run under, and the serialized books whose public resources
 * (the shared parts of the book file) are on the device.
 */
public class BookCheck {

    public static final String KEY_PUBLIC_RES = "serialized_public_res_";

    public static String getBookKey(String bookId) {
        return "book_" + bookId;
    }

    /** the download of the book's chapters */
    public static String getChapterDownloadKey(String bookId) {
        return "chapter_download_" + bookId;
    }

    /** the download of the whole book */
    public static String getBookDownloadKey(String bookId) {
        return "book_download_" + bookId;
    }

    public static boolean hasPublicRes(int bookId) {
        return SPHelper.getInstance().getBoolean(KEY_PUBLIC_RES + bookId, false);
    }

    /** the book left the device: its public resources count as gone */
    public static void removeBookId(int bookId) {
        SPHelper.getInstance().setBoolean(KEY_PUBLIC_RES + bookId, false);
    }

    /** a shelf book busy in the reader (being opened or appended to) is not deleted */
    public static boolean isProtected(int bookId) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        return book != null && !APP.canBookOpen(book.mFile);
    }
}
