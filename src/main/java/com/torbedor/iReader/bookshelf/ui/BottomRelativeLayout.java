/*
 * Builds the bookshelf edit bar by inflating its content into itself and sends every action click
 * to one BottomMenuListener, which tells the actions apart by each view's Integer tag. It also
 * shows the count badge for selected books. It enables or disables the actions recursively, with a
 * variant that leaves the sort action enabled.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;

import listener.BottomMenuListener;

public class BottomRelativeLayout extends ThemeLinearLayout {
	public final String redPointKey = "key_more_red_point";
	public TextView countView;
	public View deleteLayout;
	public View moveLayout;
	public View detailLayout;
	public View sortLayout;
	public View desktopLayout;

	public BottomMenuListener listener;

	public BottomRelativeLayout(Context context) {
		super(context);
		initViews(context);
	}

	public BottomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void setListener(BottomMenuListener listener) {
		this.listener = listener;
	}

	@SuppressLint("SetTextI18n")
	public void hideCount(int num) {
		countView.setVisibility(View.GONE);
	}

	/**
	 * Shows how many books are selected; none hides the count.
	 */
	public void updateSelectedCount(int num) {
		countView.setText(String.valueOf(num));
		countView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the content as children, so the findViewById
		// calls below work only after this line.
		inflater.inflate(R.layout.bookshelf_bottom_bar_content, this);
		countView = (TextView) findViewById(R.id.tv_count);
		Util.setContentDesc(countView, "bookshelf_delete_num");
		deleteLayout = findViewById(R.id.tv_delete_layout);
		moveLayout = findViewById(R.id.tv_move_layout);
		detailLayout = findViewById(R.id.tv_detail_layout);
		sortLayout = findViewById(R.id.tv_sort);
		desktopLayout = findViewById(R.id.tv_desktop);
		// These are the codes readable through getTag(): delete 1, move 2, detail 3, desktop 11,
		// sort 12.
		deleteLayout.setTag(1);
		moveLayout.setTag(2);
		detailLayout.setTag(3);
		sortLayout.setTag(12);
		desktopLayout.setTag(11);

		deleteLayout.setOnClickListener(clickListener);
		moveLayout.setOnClickListener(clickListener);
		detailLayout.setOnClickListener(clickListener);
		sortLayout.setOnClickListener(clickListener);
		desktopLayout.setOnClickListener(clickListener);
		
		Drawable mD = APP.getResources().getDrawable(R.drawable.bookshelf_edit_del_bg);
		countView.setBackgroundDrawable(mD);
		
		// The desktop action starts hidden but stays wired to clickListener.
		desktopLayout.setVisibility(View.GONE);
	}

	/**
	 * The field initializer runs after the superclass constructor and before the constructor body,
	 * so initViews attaches a non-null listener here. Clicks are dropped while listener is null.
	 */
	public OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			if (listener != null) {
				listener.onClick(v);
			}
		}
	};

	/**
	 * Works depth-first: the view and every descendant get the same state.
	 */
	public void setTreeEnabled(View v, boolean state) {
		v.setEnabled(state);
		if (v instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) v;
			for (int i = 0; i < vp.getChildCount(); i++) {
				setTreeEnabled(vp.getChildAt(i), state);
			}
		}
	}

	/**
	 * The sort view, this bar and the view with id book_shelf_bottom_ll stay enabled. For example,
	 * passing this bar with false disables delete, move and detail along with their children.
	 */
	public void setTreeEnabledExceptSort(View v, boolean state) {
		if (v == sortLayout || v instanceof BottomRelativeLayout || v.getId() == R.id.book_shelf_bottom_ll) {
			v.setEnabled(true);
		} else {
			v.setEnabled(state);
		}
		if (v instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) v;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View childView = vp.getChildAt(i);
				// The sort subtree is never visited, so the sort view and its children keep their
				// previous state.
				if (childView == sortLayout) {
					continue;
				}
				setTreeEnabledExceptSort(childView, state);
			}
		}
	}
}
