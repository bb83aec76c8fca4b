/*
 * Caches an inflated adapter row and its child views so that recycled rows skip inflation and
 * repeated lookups. get either inflates a new row and tags it with a new holder, or takes the
 * holder from a recycled view's tag; getView memoizes findViewById results by id.
 */
package com.ixvavel.sixninexiu.view.photowings;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
	public final SparseArray<View> mViews;
	public int mPosition;
	public View mConvertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		mPosition = position;
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// The tag links the row back to this holder, which is what get reads when the row is
		// recycled.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused holder keeps its cached views but takes the new position.
			holder.mPosition = position;
		}
		return holder;
	}

	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 通过控件的Id获取对于的控件，如果没有则加入views
	 */
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so the caller's target type must match the real view class for
		// that id.
		return (T) view;
	}

	/**
	 * Returns this so that several setText calls can be chained on one row.
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public int getPosition() {
		return mPosition;
	}

}
