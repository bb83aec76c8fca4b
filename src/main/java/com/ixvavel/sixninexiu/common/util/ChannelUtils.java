package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the app was built for: the UMENG_CHANNEL meta-data of its manifest,
 * "" when there is none.
 */
public class ChannelUtils {

	public static final String CHANNEL_KEY = "UMENG_CHANNEL";

	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object channel = info.metaData == null ? null : info.metaData.get(CHANNEL_KEY);
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
