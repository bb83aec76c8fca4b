package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/** Settings the reading SDK may drop at any time (tips shown, dates of daily checks), kept apart from SPHelper in SharedPreferences "ireader_setting_temp". */
public class SPHelperTemp {

    public static final String NAME = "ireader_setting_temp";

    private static SPHelperTemp sInstance;

    public final SharedPreferences preferences;

    private SPHelperTemp() {
        preferences = APP.getAppContext().getSharedPreferences(NAME, APP.getPreferenceMode());
    }

    public static synchronized SPHelperTemp getInstance() {
        if (sInstance == null) sInstance = new SPHelperTemp();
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

    public float getFloat(String key, float def) {
        return preferences.getFloat(key, def);
    }
}
