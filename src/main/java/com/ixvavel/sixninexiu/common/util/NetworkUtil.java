package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvavel.sixninexiu.application.NsApp;

public class NetworkUtil {

	/** True when the device has a connected network. */
	public static boolean isNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) NsApp.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
