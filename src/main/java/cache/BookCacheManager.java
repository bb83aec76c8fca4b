package cache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * The cache file the reader keeps beside a book's file; remove deletes it with the book.
 */
public class BookCacheManager {

    public static BookCacheManager instance;

    public static synchronized BookCacheManager getInstance() {
        if (instance == null) {
            instance = new BookCacheManager();
        }
        return instance;
    }

    public void remove(String bookPath) {
        FILE.delete(PATH.getBookCachePathNamePostfix(bookPath));
    }
}
