/*
 * ViewPager for the bookshelf pages that installs a ZYViewPagerScroller with a resource
 * interpolator. It stops taking touches from its children while the shelf is in Edit_Normal mode
 * or while the fragment shows its folder view or top layout.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.ZYViewPagerScroller;

import java.lang.reflect.Field;

import app.bookshelf.cover.BookShelfManager;

public class FolderViewPager extends ViewPager {
    public float touchStartX;
    public BookShelfFragment fragment;
    public ZYViewPagerScroller scroller;

    public FolderViewPager(Context context) {
        super(context);
        init(context);
        initScroller(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initScroller(context);
    }

    private void init(Context context) {

    }

    /**
     * Replaces ViewPager's private mScroller through reflection. If that fails, the exception is
     * logged and the default scroller stays in use.
     */
    private void initScroller(Context context) {
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new ZYViewPagerScroller(context,AnimationUtils.loadInterpolator(context,R.anim.interpolator_decelerate));
            mScroller.set(this,scroller);
            scroller.setZYDuration(400);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public void setFragment(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here means no swipe is started from touches over children, so the
        // children receive the whole gesture.
        if (BookShelfManager.getInstance().getDisplayMode() == BookShelfFragment.ShelfMode.Edit_Normal) {
            return false;
        }
        boolean intercept = false;
        // Without a fragment, interception falls back to ViewPager's own logic.
        if (fragment != null && (fragment.isFolderViewShown() || fragment.isTopLayoutVisible())) {
            intercept = false;
        } else {
            intercept = super.onInterceptTouchEvent(event);
        }
        return intercept;
    }
}
