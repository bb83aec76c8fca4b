/*
 * Static helpers for views. They offer a click throttle whose last click time and id are shared by
 * every caller, lookups for the RecyclerView child that spans the list's center on either axis,
 * and visibility setters that write only when the state differs. The center lookups scan children
 * in child order and compare on-screen coordinates from getLocationOnScreen.
 */
package com.ixvavel.sixninexiu.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.common.util.NSLog;

public class ViewUtils {
	
	/**
	 * Shared by all callers of isFastDoubleClick; 0 means no click has been recorded yet.
	 */
	public static long lastClickTime = 0l;
	public static long DIFF = 800l;
	public static int lastButtonId = -1;
	
	/**
	 * 判断是否第二次点击
	 * 默认两次相邻的点击时间差为800ms
	 * @param viewId  View的id
	 * @return true  如果是第二次
	 */
	public  static boolean isFastDoubleClick(int viewId){
		return isFastDoubleClick(viewId, DIFF);
	}
	
	/**
	 * 
	 * 判断是否第二次点击
	 * @param viewId  View的id
	 * @param diff  第一次点击到第二次点击的最大时间差 ,单位ms
	 * @return true  如果是第二次
	 */
	public static boolean isFastDoubleClick(int viewId, long diff)
	{
		long time = System.currentTimeMillis();
		long timeDiff =time- lastClickTime;
		// Only a repeat of the same id within diff counts as a double click, and then the stored
		// time is not updated, so the window runs from the last accepted click: with diff 800,
		// clicks on one id at 1000, 1500 and 1900 ms give false, true, false.
		if (lastButtonId == viewId && 0 <lastClickTime &&timeDiff < diff) {
			NSLog.i("isFastDoubleClick", "短时间内按钮多次触发");
			return true;
		}
		
		// A different id or an elapsed window records this click as the new reference.
		lastClickTime = time;
		lastButtonId = viewId;
		return false;
	}

	public static View getCenterXChild(RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			// Returns the first child in child order that spans the center; null when there are no
			// children or none spans it.
			for (int i = 0; i < childCount; i++) {
				View childAt = recyclerView.getChildAt(i);
				if (isChildInCenterX(recyclerView, childAt)) {
					return childAt;
				}
			}
		}
		return null;
	}

	/**
	 * y轴上的居中view
	 */
	public static View getCenterYChild(RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View childAt = recyclerView.getChildAt(i);
				if (isChildInCenterY(recyclerView, childAt)) {
					return childAt;
				}
			}
		}
		return null;
	}

	/**
	 * 判断item是否在X轴居中
	 */
	public static boolean isChildInCenterX(RecyclerView recyclerView, View view) {
		int childWidth = recyclerView.getChildCount();
		int[] recyclerLocationOnScreen = new int[2];
		int[] viewLocationOnScreen = new int[2];
		recyclerView.getLocationOnScreen(recyclerLocationOnScreen);
		int centerX = recyclerLocationOnScreen[0] + recyclerView.getWidth() / 2;
		if (childWidth > 0) {
			view.getLocationOnScreen(viewLocationOnScreen);
			// The bounds are inclusive, so a child whose edge lies exactly on the center line also
			// matches, and of two children touching there the earlier one in the scan wins.
			if (viewLocationOnScreen[0] <= centerX && viewLocationOnScreen[0] + view.getWidth() >= centerX) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断item是否在Y轴居中
	 */
	public static boolean isChildInCenterY(RecyclerView recyclerView, View view) {
		int childWidth = recyclerView.getChildCount();
		int[] recyclerLocationOnScreen = new int[2];
		int[] viewLocationOnScreen = new int[2];
		recyclerView.getLocationOnScreen(recyclerLocationOnScreen);
		int centerX = recyclerLocationOnScreen[1] + recyclerView.getHeight() / 2;
		if (childWidth > 0) {
			view.getLocationOnScreen(viewLocationOnScreen);
			if (viewLocationOnScreen[1] <= centerX && viewLocationOnScreen[1] + view.getHeight() >= centerX) {
				return true;
			}
		}
		return false;
	}

	/**
	 * y方向居中的index
	 */
	public static int getCenterYChildPosition(RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View childAt = recyclerView.getChildAt(i);
				if (isChildInCenterY(recyclerView, childAt)) {
					return recyclerView.getChildAdapterPosition(childAt);
				}
			}
		}
		// When no child spans the center this returns the child count, 0 for an empty list, rather
		// than an adapter position.
		return childCount;
	}

	/**
	 * X方向居中的position
	 */
	public static int getCenterXChildPosition(RecyclerView recyclerView) {
		int childCount = recyclerView.getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				View childAt = recyclerView.getChildAt(i);
				if (isChildInCenterX(recyclerView, childAt)) {
					return recyclerView.getChildAdapterPosition(childAt);
				}
			}
		}
		return childCount;
	}
	public static void hideView(View v){
		// Only a VISIBLE view is hidden; an INVISIBLE one keeps its state, and null is ignored.
		if (v != null && v.getVisibility() == View.VISIBLE){
			v.setVisibility(View.GONE);
		}
	}
	public static void showView(View v){
		if (v != null && v.getVisibility() != View.VISIBLE){
			v.setVisibility(View.VISIBLE);
		}
	}
}
