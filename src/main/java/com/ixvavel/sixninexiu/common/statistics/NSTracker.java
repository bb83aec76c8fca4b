package com.ixvavel.sixninexiu.common.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * Notes this install once per channel: the first start on a device is recorded as an "install"
 * event, later starts as "start", with the device id. Kept locally like StatisticsUtil.
 */
public class NSTracker {

	public static NSTracker instance;

	public static synchronized NSTracker getInstance() {
		if (instance == null) {
			instance = new NSTracker();
		}
		return instance;
	}

	public void verifyDevice(Context context, String channel) {
		SharedPreferences sp = context.getSharedPreferences("ns_tracker", Context.MODE_PRIVATE);
		String key = "verified_" + channel;
		boolean first = !sp.getBoolean(key, false);
		if (first) {
			sp.edit().putBoolean(key, true).apply();
		}
		StatisticsUtil.record(first ? "install" : "start", channel + "," + NsApp.IMEIcode);
	}
}
