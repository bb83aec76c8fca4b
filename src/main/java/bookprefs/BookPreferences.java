package bookprefs;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Per-book settings, kept under "book_pref_" plus the book id; remove forgets them.
 */
public class BookPreferences {

    public static BookPreferences instance;

    public static synchronized BookPreferences getInstance() {
        if (instance == null) {
            instance = new BookPreferences();
        }
        return instance;
    }

    public void remove(String bookId) {
        SPHelper.getInstance().setString("book_pref_" + bookId, "");
    }
}
