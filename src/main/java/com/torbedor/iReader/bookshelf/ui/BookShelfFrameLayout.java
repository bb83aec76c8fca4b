/*
 * Reports presses outside an open folder's name bar to an OutsideTouchListener and consumes them.
 * dispatchTouchEvent handles the open-folder case before any child sees the press. onTouchEvent
 * catches any press that no child consumed, whether or not a folder is open. folderOpen must be
 * kept in step with the folder view through setFolderOpen.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cherry.entertainment.R;

import listener.OutsideTouchListener;

/**
 * 书架上FrameLayout
 */
public class BookShelfFrameLayout extends FrameLayout {

	public OutsideTouchListener listener;

	public boolean folderOpen = false;

	public BookShelfFrameLayout(Context context) {
		super(context);
	}

	public BookShelfFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookShelfFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(OutsideTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && folderOpen) {
			final float x = ev.getX();
			final float y = ev.getY();
			// Both views must exist under this layout while folderOpen is true, since findViewById
			// returns null otherwise and getTop would throw.
			int top_l = findViewById(R.id.bookshelf_folder_ll).getTop();
			View titleView = findViewById(R.id.ll_folder_name);
			int y1 = titleView.getTop();
			int y2 = titleView.getBottom();
			int x1 = titleView.getLeft();
			int x2 = titleView.getRight();
			// The title's vertical edges are shifted down by the folder layout's top, but its
			// horizontal edges are not shifted. For example, a title spanning 10..50 inside a
			// folder whose top is 300 leaves presses with y above 310 and up to 350 to the
			// children. With no listener, the press is passed on normally.
			if (!(x >= x1 && x <= x2 && y > top_l + y1 && y <= top_l + y2) && listener != null) {
				listener.onOutsideTouch(this);
				// 直接消费掉。不再往下分发
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (listener != null) {
				listener.onOutsideTouch(this);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public void setFolderOpen(boolean b) {
		folderOpen = b;
	}

	public boolean getFolderOpen() {
		return folderOpen;
	}
}
