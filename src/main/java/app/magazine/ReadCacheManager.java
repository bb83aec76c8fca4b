package app.magazine;

import java.util.HashMap;

/**
 * The reading state of the books opened in this run: whether a book's chapters are bought
 * automatically, by book id. Cleared when the reader closes.
 */
public class ReadCacheManager {
    public static ReadCacheManager sInstance;

    public HashMap<Integer, Boolean> autoOrder = new HashMap<>();

    public static synchronized ReadCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReadCacheManager();
        }
        return sInstance;
    }

    public void put(int bookId, boolean isAutoOrder) {
        autoOrder.put(bookId, isAutoOrder);
    }

    public boolean contains(int bookId) {
        return autoOrder.containsKey(bookId);
    }

    public boolean isAutoOrder(int bookId) {
        Boolean auto = autoOrder.get(bookId);
        return auto != null && auto;
    }

    public void clear() {
        autoOrder.clear();
    }
}
