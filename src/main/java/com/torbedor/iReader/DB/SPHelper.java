package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** The reading SDK's lasting settings, kept in SharedPreferences "ireader_setting". */
public class SPHelper {

    public static final String NAME = "ireader_setting";

    private static SPHelper sInstance;

    public final SharedPreferences preferences;

    private SPHelper() {
        preferences = APP.getAppContext().getSharedPreferences(NAME, APP.getPreferenceMode());
    }

    public static synchronized SPHelper getInstance() {
        if (sInstance == null) sInstance = new SPHelper();
        return sInstance;
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void setLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Whether readers' ideas (notes of others) show in books. */
    public void setIdeaSwitch(boolean on) {
        setBoolean(KEY_IDEA_SWITCH, on);
    }

    public static final String KEY_IDEA_SWITCH = "idea_switch";
}
