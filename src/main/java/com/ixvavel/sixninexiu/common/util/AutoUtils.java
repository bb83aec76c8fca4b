/*
 * Rescales view sizes, margins, paddings and text from a 750×1334 design to the current screen.
 * Call init first: it records the screen's short and long sides in pixels, with the long side
 * reduced by a bar height read by reflection, and half the display density. Until init runs, the
 * scale values are 0 and auto shrinks everything to zero. getInstance creates one shared instance
 * lazily, and autoViewGroup applies auto recursively down a view tree.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class AutoUtils {
public static AutoUtils sAutoUtils;
	
	public final float STANDARD_WIDTH =750;
	public final float STANDARD_HEIGHT = 1334;
	public final String DIMEN_CLASS = "com.android.internal.R$dimen";
	
	
	/**
	 * Short side of the screen in pixels, set once by init.
	 */
	public float displayMetricsWidth;
	/**
	 * Long side of the screen in pixels minus the bar height, set once by init.
	 */
	public float displayMetricsHeight;
	
	/**
	 * Half the display density, so a 2x screen gives 1, matching the density the design assumes.
	 */
	public float density;
	
	public AutoUtils(){
		
	}
	
	public static AutoUtils getInstance(){
		if(sAutoUtils == null){
			sAutoUtils = new AutoUtils();
		}
		return sAutoUtils;
	}
	
	
	/**
	 * auto size
	 * @param view
	 */
	public void auto(View view) {
		float mWidthScale = getHorizontalScaleValue();
		float mHeightScale = getVerticalScaleValue();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Only sizes of 0 or more are scaled, which leaves MATCH_PARENT (-1) and WRAP_CONTENT (-2)
		// intact.
		if (params.width >= 0)params.width *= mWidthScale;
		if (params.height >= 0)params.height *= mHeightScale;
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
			marginLayoutParams.rightMargin *= mWidthScale;
			marginLayoutParams.leftMargin *=  mWidthScale;
			marginLayoutParams.topMargin *=  mHeightScale;
			marginLayoutParams.bottomMargin *= mHeightScale;
		}
		view.setPadding((int) (view.getPaddingLeft() * mWidthScale ),(int) (view.getPaddingTop() * mHeightScale ),(int) (view.getPaddingRight() * mWidthScale ),(int) (view.getPaddingBottom() * mHeightScale));
		if (view instanceof TextView) {
			TextView tv = (TextView)view;
			// Text is scaled by the width factor, applied to the current size in pixels.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize()*mWidthScale);
			if(tv.getMaxHeight()>0){
				tv.setMaxHeight((int) (tv.getMaxHeight()*mHeightScale));
			}
			if(tv.getMaxWidth()>0){
				tv.setMaxWidth((int) (tv.getMaxWidth()*mWidthScale));
			}
			if(tv.getMinHeight()>0){
				tv.setMinHeight((int)(tv.getMinHeight()*mHeightScale));
			}
			tv.setMinWidth((int)(tv.getMinWidth()*mWidthScale));
			tv.setCompoundDrawablePadding((int) (tv.getCompoundDrawablePadding()*mWidthScale));
		}
	}
	/**
	 * auto multiplies whatever values are present, so running this twice on the same tree
	 * compounds the scale.
	 */
	public void autoViewGroup(ViewGroup viewGroup) {
		auto(viewGroup);
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof  ViewGroup) {
				autoViewGroup((ViewGroup) child);
			} else {
				auto(child);
			}
		}
	}
	
	public float getHorizontalScaleValue() {
		// Layout values are already in density pixels, so dividing by half the density corrects
		// for that. For example, at 1080 px wide and density 3 the factor is 1080 / 750 / 1.5 =
		// 0.96, and a 375 dp width of 1125 px becomes 1080 px.
		return displayMetricsWidth/STANDARD_WIDTH/density;
	}
	
	public float getScaleValue(){
		// Compares the screen's diagonal with the design's diagonal without dividing by density,
		// so a 750×1334 screen gives exactly 1.
		return (float)(Math.sqrt(displayMetricsWidth*displayMetricsWidth+displayMetricsHeight*displayMetricsHeight)
				/Math.sqrt(STANDARD_WIDTH*STANDARD_WIDTH+STANDARD_HEIGHT*STANDARD_HEIGHT));
	}
	
	public float getVerticalScaleValue(){
		return displayMetricsHeight/STANDARD_HEIGHT/density;
	}
	
	public void init(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density/2;
		Log.e("AutoUtils", "init: "+density );
		// Only the first init with nonzero sizes sets the dimensions. Later calls refresh density
		// alone.
		if(displayMetricsWidth == 0 || displayMetricsHeight == 0 ) {
			final int mNavigationBarHeight = getValue(context, "system_bar_height", 48);
			// In landscape the sides are swapped, so the stored width is always the short side and
			// the height the long side.
			if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
				displayMetricsWidth = displayMetrics.heightPixels;
				displayMetricsHeight = displayMetrics.widthPixels - mNavigationBarHeight;
			} else {
				displayMetricsWidth = displayMetrics.widthPixels;
				displayMetricsHeight = displayMetrics.heightPixels - mNavigationBarHeight;
			}
		}
	}

	/**
	 * Reads an internal dimension id by reflection and converts it to pixels. Any failure, such as
	 * a missing class or field, returns defValue, which is 48 when called from init.
	 */
	public int getValue(Context context, String dimeName, int defValue) {
		try {
			String dimenClassStr = "com.android.internal.R$dimen";
			Class<?> demenClass = Class.forName(dimenClassStr);
			Object r = demenClass.newInstance();
			int id = (Integer) demenClass.getField(dimeName).get(r);
			Resources resources = context.getResources();
			int dimeh = resources.getDimensionPixelOffset(id);
			return dimeh;
		} catch (Exception e) {
			return defValue;
		}
	}
}
