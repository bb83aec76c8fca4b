package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The SDK's second store of small settings (flags and times that outlive a page: a dialog shown
 * once, the time a recommendation was last made), kept in the app's shared preferences.
 */
public class PreferenceManager2 {

    public static final String NAME = "ireader_preference2";

    private static PreferenceManager2 instance;

    public static synchronized PreferenceManager2 getInstance() {
        if (instance == null) {
            instance = new PreferenceManager2();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
