package cartoon;

import com.torbedor.iReader.app.APP;

import router.ActivityRouter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * Comic books (book type 10) open in the comic plug-in at a saved "chapter,page" position.
 */
public class BookTypeUtil {

    public static final int TYPE_CARTOON = 10;

    public static boolean isCartoon(int bookType) {
        return bookType == TYPE_CARTOON;
    }

    /** comic books open straight in the comic plug-in, other books in the reader */
    public static boolean isDirectOpen(int bookType) {
        return bookType == TYPE_CARTOON;
    }

    /** Books read through the back end (comics) are never downloaded whole: opened or added. */
    public static boolean isCloudType(int bookType) {
        return bookType == TYPE_CARTOON;
    }

    /**
     * The chapter and page of a position "chapter,page"; 0 where it says nothing.
     */
    public static int[] parsePosition(String position) {
        int[] point = new int[2];
        if (position == null) {
            return point;
        }
        String[] parts = position.split(",");
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                point[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                point[i] = 0;
            }
        }
        return point;
    }

    public static boolean openCartoon(int bookId, int chapter, int page, int requestCode) {
        return ActivityRouter.open(APP.getCurrActivity(), ActivityRouter.getPluginPath("pluginwebdiff_cartoon")
                + "?bookId=" + bookId + "&chapter=" + chapter + "&page=" + page, null, requestCode, false);
    }

    /** The book's page in the store (url, or its detail page when url is empty). */
    public static boolean openBookPage(String bookId, String url, int type) {
        String page = url == null || url.length() == 0 ? URL.appendURLParam(URL.URL_BOOK_ONLINE_DETAIL + bookId) : url;
        return ActivityRouter.open(APP.getCurrActivity(), page, null);
    }

    /** The comic at a chapter (zero-based), its first page. */
    public static boolean openChapter(String bookId, int chapIndex, int type) {
        return openCartoon(parseId(bookId), chapIndex + 1, 1, 0);
    }

    public static boolean openBookAt(int bookId, int chapter, int page) {
        return openCartoon(bookId, chapter, page, 0);
    }

    static int parseId(String bookId) {
        try {
            return Integer.parseInt(bookId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The comic on the shelf, null when it is not. */
    public static BookItem findBook(String bookId) {
        return DBAdapter.getInstance().queryBookID(parseId(bookId));
    }

    /** The comic's read position becomes the chapter (a new shelf record when it has none). */
    public static void updateReadPosition(String bookId, int chapter, String bookName) {
        BookItem book = findBook(bookId);
        if (book == null) {
            book = new BookItem(PATH.getCartoonDir(bookId));
            book.mBookID = parseId(bookId);
            book.mName = bookName;
            book.mType = TYPE_CARTOON;
            book.mReadPosition = chapter + ",1";
            DBAdapter.getInstance().insertBook(book);
        } else {
            book.mReadPosition = chapter + ",1";
            DBAdapter.getInstance().updateBook(book);
        }
    }

    /** A downloaded comic goes on the shelf (at the chapter); not from the cloud shelf it opens too. */
    public static void openDownloadedBook(String bookId, int chapIndex, int type, String bookName, int page, boolean fromCloud,
                                          String cloudPath) {
        updateReadPosition(bookId, Math.max(chapIndex, 0) + 1, bookName);
        if (!fromCloud) {
            openChapter(bookId, chapIndex, type);
        }
    }
}
