package book;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * The reader's chapter cache of a store book, a folder named by its id under the chapter folder.
 */
public class ReaderCacheManager {

    public static ReaderCacheManager instance;

    public static synchronized ReaderCacheManager getInstance() {
        if (instance == null) {
            instance = new ReaderCacheManager();
        }
        return instance;
    }

    public void remove(String bookId) {
        FILE.deleteDirectorySafe(new java.io.File(PATH.getChapDir(), bookId));
    }

    /** Every book's chapter cache goes. */
    public void clear() {
        FILE.deleteDirectorySafe(new java.io.File(PATH.getChapDir()));
    }
}
