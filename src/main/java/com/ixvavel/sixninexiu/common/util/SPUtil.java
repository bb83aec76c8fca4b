package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed reads and writes over one named preferences file. Each write is committed at once and
 * tells whether it was stored.
 */
public class SPUtil {

	public SharedPreferences sp;

	public SPUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public boolean writeBooleanValue(String key, boolean value) {
		return sp.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean writeIntValue(String key, int value) {
		return sp.edit().putInt(key, value).commit();
	}

	public long getLongValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean writeLongValue(String key, long value) {
		return sp.edit().putLong(key, value).commit();
	}

	public String getStringValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean writeStringValue(String key, String value) {
		return sp.edit().putString(key, value).commit();
	}

	public void removeAll() {
		sp.edit().clear().apply();
	}
}
