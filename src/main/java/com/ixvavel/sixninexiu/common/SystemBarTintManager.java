package com.ixvavel.sixninexiu.common;

import android.app.Activity;

/**
 * Tints the status bar of an activity with a colour resource once enabled.
 */
public class SystemBarTintManager {

	public final Activity activity;
	public boolean statusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setStatusBarTintResource(int colorRes) {
		if (statusBarTintEnabled) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}
}
