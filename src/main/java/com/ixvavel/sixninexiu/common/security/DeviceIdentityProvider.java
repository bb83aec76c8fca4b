package com.ixvavel.sixninexiu.common.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id this device is known by: its ANDROID_ID, or, where the system gives none, a random id
 * made once and kept in the app's preferences. getImeiSource tells which of the two it is.
 */
public class DeviceIdentityProvider {

	public static final String SOURCE_ANDROID_ID = "androidid";
	public static final String SOURCE_UUID = "uuid";
	public static final String SP_FILE = "ns_device";

	public String getDeviceID(Context context) {
		String androidId = getAndroidID(context);
		if (!TextUtils.isEmpty(androidId)) {
			return androidId;
		}
		SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
		String id = sp.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("uuid", id).apply();
		}
		return id;
	}

	public String getAndroidID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// 9774d56d682e549c is the one id many old devices share.
		return id == null || "9774d56d682e549c".equals(id) ? "" : id;
	}

	public String getImeiSource(Context context) {
		return TextUtils.isEmpty(getAndroidID(context)) ? SOURCE_UUID : SOURCE_ANDROID_ID;
	}
}
