package bookqueue;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

import java.util.HashSet;
import java.util.Set;

/**
 * The books bought whole (their order went through): their chapters need no fee url of their own.
 * Kept in SharedPreferences "purchased_books".
 */
public class PurchaseManager {

    static final String KEY = "ids";
    public static PurchaseManager instance;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
        }
        return instance;
    }

    SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("purchased_books", APP.getPreferenceMode());
    }

    public synchronized boolean isPurchased(int bookId) {
        return prefs().getStringSet(KEY, new HashSet<String>()).contains(String.valueOf(bookId));
    }

    public synchronized void markPurchased(int bookId) {
        Set<String> ids = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
        ids.add(String.valueOf(bookId));
        prefs().edit().putStringSet(KEY, ids).apply();
    }
}
