package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A group of settings kept in SharedPreferences: each public field (boolean, int, float, long or
 * String) is stored under its own name, so a field's declared value is its default.
 */
public abstract class ConfigBase {

    public transient SharedPreferences mPrefs;

    void attach(SharedPreferences prefs) {
        mPrefs = prefs;
        load();
    }

    public void load() {
        if (mPrefs == null) return;
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || !mPrefs.contains(f.getName())) continue;
            try {
                Class<?> t = f.getType();
                if (t == boolean.class) f.setBoolean(this, mPrefs.getBoolean(f.getName(), false));
                else if (t == int.class) f.setInt(this, mPrefs.getInt(f.getName(), 0));
                else if (t == float.class) f.setFloat(this, mPrefs.getFloat(f.getName(), 0));
                else if (t == long.class) f.setLong(this, mPrefs.getLong(f.getName(), 0));
                else if (t == String.class) f.set(this, mPrefs.getString(f.getName(), null));
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    /** Writes one field's current value. */
    public void save(String name) {
        if (mPrefs == null) return;
        try {
            Field f = getClass().getField(name);
            SharedPreferences.Editor e = mPrefs.edit();
            Class<?> t = f.getType();
            if (t == boolean.class) e.putBoolean(name, f.getBoolean(this));
            else if (t == int.class) e.putInt(name, f.getInt(this));
            else if (t == float.class) e.putFloat(name, f.getFloat(this));
            else if (t == long.class) e.putLong(name, f.getLong(this));
            else if (t == String.class) e.putString(name, (String) f.get(this));
            e.apply();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /** Forgets every stored value; the fields go back to the defaults of a new object. */
    public void reset() {
        if (mPrefs != null) mPrefs.edit().clear().commit();
        try {
            ConfigBase defaults = getClass().newInstance();
            for (Field f : getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) f.set(this, f.get(defaults));
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
