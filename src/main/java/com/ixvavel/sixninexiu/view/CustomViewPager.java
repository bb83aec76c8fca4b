package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager inside a scrolling parent: while a finger is on it, the parents of the pager given
 * with setmPager do not take the touch, so a sideways swipe turns the page.
 */
public class CustomViewPager extends ViewPager {

    private ViewPager mPager;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPager(ViewPager pager) {
        mPager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = mPager == null ? null : mPager.getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
