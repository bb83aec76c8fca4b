/*
 * Thin wrappers over SharedPreferences, where the key argument names the preferences file and
 * value names the entry in it. write stores a string, read returns an empty string when the entry
 * is absent, and removeGameValue deletes three fixed entries and their "Date" partners.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavel.sixninexiu.common.util.NSLog;

public class MySharedPrefs {
	
	public static void write(Context context, String key, String value, String data) {
		SharedPreferences sp = context.getSharedPreferences(key, Activity.MODE_PRIVATE);
		SharedPreferences.Editor spE = sp.edit();
		spE.putString(value, data);
		// commit writes to storage before returning.
		spE.commit();
	}
	
	public static String read(Context context, String key, String value){
		SharedPreferences sp= context.getSharedPreferences(key, Activity.MODE_PRIVATE);
		String date = sp.getString(value, "");
		return date;
	}
	/**
	 * 清除游戏相关的本地数据
	 * @param context
	 * @param key
	 */
	public static void removeGameValue(Context context, String key){
		NSLog.i("MySharedPrefs", "游戏保存数据清除");
		SharedPreferences.Editor spE = context.getSharedPreferences(key, Activity.MODE_PRIVATE).edit();
		// Each fixed entry is removed together with its "Date" partner, and all six removals are
		// applied in the single commit below.
		spE.remove("4005");
		spE.remove("4005Date");
		
		spE.remove("4009");
		spE.remove("4009Date");
		
		spE.remove("4010");
		spE.remove("4010Date");
		spE.commit();
	}
}
