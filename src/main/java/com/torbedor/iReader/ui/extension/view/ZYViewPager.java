package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;

/**
 * The app's view pager.
 */
public class ZYViewPager extends ViewPager {

    public ZYViewPager(Context context) {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a swipe moves between the pages (they change from code either way). */
    public boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
