/*
 * ViewPager that turns off paging for any gesture whose first move lies within 50 px of either
 * screen edge, and that jumps back to page 1 on every release. The decision is held in the static
 * enableda flag, which every instance shares and both touch methods read. A delayed task turns the
 * flag back on half a second after release.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.application.NsApp;

public class GiftViewPager extends ViewPager {

    public int screenWidth;

    /**
     * Stays 1 until the first move of the current gesture is seen, so the edge check uses only
     * that first position.
     */
    public int isTouchEvent = 1;

    public GiftViewPager(Context context) {
        super(context);
        // Edge tests below compare touch X against this value, the display width in pixels.
        screenWidth = NsApp.applicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = NsApp.applicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean enableda = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (enableda) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchEvent == 1) {
                    isTouchEvent = isTouchEvent + 1;
                    if (ev.getX() >= screenWidth - 50 || ev.getX() <= 50) {
                        enableda = false;
                    } else {
                        enableda = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isTouchEvent = 1;
                setCurrentItem(1);
                // The Handler is bound to the calling thread, the UI thread for touch events, and
                // turns paging back on 500 ms later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        enableda = true;
                    }

                }, 500);
                break;
        }
        if (enableda) {
            return super.onTouchEvent(ev);
        }
        // When paging is off the event is not consumed, so the pager neither scrolls nor keeps the
        // gesture.
        return false;
    }
}
