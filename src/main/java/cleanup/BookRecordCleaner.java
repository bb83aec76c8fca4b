package cleanup;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.FILE;

import cache.BookCacheManager;

/**
 * Removes a book from the shelf for good: its row, its file and the reader's cache of it.
 */
public class BookRecordCleaner {

    public static BookRecordCleaner instance;

    public static synchronized BookRecordCleaner getInstance() {
        if (instance == null) {
            instance = new BookRecordCleaner();
        }
        return instance;
    }

    public void clean(String bookPath) {
        DBAdapter.getInstance().deleteBook(bookPath);
        FILE.delete(bookPath);
        BookCacheManager.getInstance().remove(bookPath);
    }
}
