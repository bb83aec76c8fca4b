package book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

/**
 * Whether a chapter of a store book (by the book's file and the chapter's zero-based index) still
 * has to be fetched: its chapter file is not there yet. A book read in fetched chapters answers it
 * for its own chapters (the chapter panel's and the fee page's "download the following chapters").
 */
public interface ChapFileChecker {

    boolean needDownloadChap(int chapIndex);

    boolean isChapterMissing(int chapIndex);

    static boolean needDownload(String bookPath, int chapIndex) {
        BookItem book = bookPath == null ? null : DBAdapter.getInstance().queryBook(bookPath);
        return book != null && book.mBookID > 0 && chapIndex >= 0
                && !FILE.isExist(PATH.getChapPathName(book.mBookID, chapIndex));
    }

    /** The chapter file has to be fetched before the chapter can be read. */
    static boolean hasChapFile(String bookPath, int chapIndex) {
        return needDownload(bookPath, chapIndex);
    }
}
