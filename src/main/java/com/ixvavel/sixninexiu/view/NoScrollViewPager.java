/*
 * A ViewPager that, while noScroll is true, handles no touch events and never intercepts them, so
 * swipes neither change pages nor are taken from child views. Page changes through setCurrentItem
 * still work, and the scrollTo and setCurrentItem overrides just defer to ViewPager.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

	public boolean noScroll = false;
	
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	
	
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		// Returning false declines the gesture, so the pager gets no further events from it.
		if(noScroll){
			return false;
		}else{
			return super.onTouchEvent(ev);
		}
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(noScroll){
			return false;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
