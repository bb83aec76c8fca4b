/*
 * Helpers for showing, hiding and toggling views, cancelling a dialog, and setting HTML text and
 * drawables. Every multi-view showsMeaneger overload and the array form delegate to the
 * single-view version. The null skip, the no-op when a view already has the target state, and the
 * RANDOM toggle therefore apply to each view on its own. updateVisibility sets the value directly
 * instead.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvavel.sixninexiu.view.ShareAlerDialog;

public class UIShowsUtils {

	public static final int VISIBLE = View.VISIBLE;
	public static final int INVISIBLE = View.INVISIBLE;
	public static final int GONE = View.GONE;
	// 当前显示状态和需要切换到的状态相反,比如:当前可见,切换为不可见; 当前不可见,切换为可见
	public static final int RANDOM = 100;

	/**
	 * Cancels only when the dialog is non-null and showing; a hidden or null dialog is left as it
	 * is.
	 */
	public static void dissmissDialog(ShareAlerDialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}
	
	/**
	 * A null view or a null or empty string returns early, so the view keeps its previous text;
	 * otherwise the string is parsed as HTML markup.
	 */
	public static void setText(TextView textView, String str) {
		if (textView == null || TextUtils.isEmpty(str))
			return;
		textView.setText(Html.fromHtml(str));
	}

	/**
	 * Neither overload checks for null: each view must be non-null and each id a valid drawable,
	 * or the call throws.
	 */
	public static void setImageDrawable(Context context, ImageView one,
			ImageView two, int oneId, int towId) {
		one.setImageDrawable(ContextCompat.getDrawable(context, oneId));
		two.setImageDrawable(ContextCompat.getDrawable(context, towId));
	}
	
	public static void setImageDrawable(Context context, ImageView one,
			ImageView two, ImageView three, int oneId, int towId , int threeId) {
		one.setImageDrawable(ContextCompat.getDrawable(context, oneId));
		two.setImageDrawable(ContextCompat.getDrawable(context, towId));
		three.setImageDrawable(ContextCompat.getDrawable(context, threeId));
	}

	/** show 显示   ;   INVISIBLE ,GONE 隐藏;    randomVisi 和当前状态相反_ */
	public static void showsMeaneger(View show, int mrdValue) {
		if (show == null)
			return;
		if (show.getVisibility() == mrdValue)
			return;
		// Toggle: INVISIBLE or GONE becomes VISIBLE, and VISIBLE becomes INVISIBLE, never GONE, so
		// the view keeps its layout space.
		if (mrdValue == RANDOM) {
			if (show.getVisibility() == INVISIBLE
					|| show.getVisibility() == GONE)
				show.setVisibility(VISIBLE);
			else
				show.setVisibility(INVISIBLE);
		} else {
			show.setVisibility(mrdValue);
		}
	}
	
	public static void showsMeaneger(View one, View two,int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
	}

	public static void showsMeaneger(View one, View two, View three,  int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
		showsMeaneger(three, mrdValue);
	}

	public static void showsMeaneger(View one, View two, View three,
			View four, int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
		showsMeaneger(three, mrdValue);
		showsMeaneger(four, mrdValue);
	}

	public static void showsMeaneger(View one, View two, View three,
			View four, View fifth ,int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
		showsMeaneger(three, mrdValue);
		showsMeaneger(four, mrdValue);
		showsMeaneger(fifth, mrdValue);
	}
	public static void showsMeaneger(View one, View two, View three,
			View four, View fifth,View six ,int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
		showsMeaneger(three, mrdValue);
		showsMeaneger(four, mrdValue);
		showsMeaneger(fifth, mrdValue);
		showsMeaneger(six, mrdValue);
	}
	
	public static void showsMeaneger(View one, View two, View three,
			View four, View fifth,View six ,View seven,int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
		showsMeaneger(three, mrdValue);
		showsMeaneger(four, mrdValue);
		showsMeaneger(fifth, mrdValue);
		showsMeaneger(six, mrdValue);
		showsMeaneger(seven, mrdValue);
	}
	
	public static void showsMeaneger(View one, View two, View three,
			View four, View fifth,View six ,View seven, View eight,int mrdValue) {
		showsMeaneger(one, mrdValue);
		showsMeaneger(two, mrdValue);
		showsMeaneger(three, mrdValue);
		showsMeaneger(four, mrdValue);
		showsMeaneger(fifth, mrdValue);
		showsMeaneger(six, mrdValue);
		showsMeaneger(seven, mrdValue);
		showsMeaneger(eight, mrdValue);
	}
	
	/**
	 * The array itself must be non-null; null entries inside it are skipped by the single-view
	 * call.
	 */
	public static void showsMeaneger(View[] views, int mrdValue) {
		for (int i = 0; i < views.length; i++) {
			showsMeaneger(views[i], mrdValue);
		}
	}
	
	/**
	 * isViewEmpty and viewIsExist are opposite null tests; the multi-view viewIsExist forms are
	 * true only when every argument is non-null.
	 */
	public static boolean isViewEmpty(View one) {
		if (one == null)
			return true;
		return false;
	}

	public static boolean viewIsExist(View one) {
		if (one == null)
			return false;
		return true;
	}
	public static boolean viewIsExist(View one, View two) {
		return viewIsExist(one) && viewIsExist(two);
	}
	
	public static boolean viewIsExist(View one, View two, View three) {
		return viewIsExist(one) && viewIsExist(two) && viewIsExist(three);
	}
	/**显示状态*/
	public static void updateVisibility(int visibility, View...views) {
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(visibility);
		}
	}
	
}
