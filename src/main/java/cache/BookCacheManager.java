package cache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.app.APP;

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

    /** How many chapters after the one read are fetched ahead. */
    public int nextCacheMaxNum = 3;
    /** the chapter file whose fetch ended last */
    public String lastPath;

    public void setNextCacheMaxNum(int num) {
        nextCacheMaxNum = num;
    }

    public void onTaskFinish(String chapPath) {
        lastPath = chapPath;
    }

    public void onTaskError(String chapPath) {
        lastPath = chapPath;
    }

    /** The reader hears of the chapter fetched ahead (message 111 with its file). */
    public void notifyFinish() {
        APP.sendMessage(111, lastPath);
    }

    /** The reader hears of the chapter that could not be fetched (message 112 with its file). */
    public void notifyError() {
        APP.sendMessage(112, lastPath);
    }
}
