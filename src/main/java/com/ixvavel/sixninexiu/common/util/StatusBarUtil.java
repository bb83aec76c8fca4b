package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon mode of an activity.
 */
public class StatusBarUtil {

	public static void setColor(Activity activity, int color) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(color);
	}

	/**
	 * Content is laid out under a see-through status bar; offsetView (a title bar over a picture)
	 * is moved down by the bar's height.
	 */
	public static void setTranslucentForImageViewInFragment(Activity activity, View offsetView) {
		setTransparentForImageViewInFragment(activity, offsetView);
		activity.getWindow().setStatusBarColor(0x33000000);
	}

	public static void setTransparentForImageViewInFragment(Activity activity, View offsetView) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
		if (offsetView != null && offsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
			lp.topMargin += Utils.getStatusBarHeight(activity);
			offsetView.setLayoutParams(lp);
		}
	}

	/** Dark icons on a light bar. */
	public static void setLightMode(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}

	/** Light icons on a dark bar. */
	public static void setDarkMode(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
}
