package com.torbedor.iReader.bookshelf.ui;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * Holds the shelf grid and, above it, the pull-down header. While the grid is at its top a pull
 * down scrolls this view up to -HEAD_HEIGHT and reveals the header; let go, it snaps open or shut.
 * The listener is told the open fraction (1.0 when fully open).
 */
public class ViewShelfHeadParent extends FrameLayout {

    public interface OnScrollProgressListener {
        void onScrollProgress(float progress);
    }

    public static final int DIGEST_HEIGHT = Util.dipToPixel(APP.getAppContext(), 100);
    public static final int HEAD_HEIGHT = Util.dipToPixel(APP.getAppContext(), 160);

    public OnScrollProgressListener headListener;
    public Activity activity;
    public ViewHeadLayout headLayout;
    public ViewGridBookShelf gridShelf;
    public Scroller scroller;
    public boolean expanded;
    public boolean needReset;
    public boolean pulledDown;
    public boolean scrollEnabled = true;
    public float lastY;
    public boolean pulling;

    public ViewShelfHeadParent(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public void setHeadListener(OnScrollProgressListener listener) {
        headListener = listener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindActivity(Activity activity) {
        setActivity(activity);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setHeadLayout(ViewHeadLayout headLayout) {
        this.headLayout = headLayout;
    }

    public ViewHeadLayout getShelfHeader() {
        return headLayout;
    }

    /**
     * The grid starts below the header.
     */
    public void setGridShelf(ViewGridBookShelf gridShelf) {
        this.gridShelf = gridShelf;
        if (headLayout != null && headLayout.getLayoutParams() != null) {
            gridShelf.setTopPadding(headLayout.getLayoutParams().height);
        }
    }

    public int getHeaderHeight() {
        return HEAD_HEIGHT;
    }

    public void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    public void setPulledDown(boolean pulledDown) {
        this.pulledDown = pulledDown;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void refreshTheme() {
        if (headLayout != null) {
            headLayout.refreshTheme();
        }
    }

    public void resetHead() {
        scrollHeadTo(0);
    }

    public void resetPosition() {
        if (needReset) {
            needReset = false;
            resetPosition(0);
        }
    }

    public void resetPosition(int y) {
        scroller.forceFinished(true);
        scrollTo(0, y);
        onHeadMoved();
    }

    public void scrollToOffset(int y) {
        scrollHeadTo(y);
    }

    /**
     * Scrolls smoothly to y (0 shut, -HEAD_HEIGHT open).
     */
    public void scrollHeadTo(int y) {
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            onHeadMoved();
            postInvalidateOnAnimation();
        }
    }

    private void onHeadMoved() {
        expanded = getScrollY() <= -HEAD_HEIGHT;
        if (headListener != null) {
            headListener.onScrollProgress(Math.min(1.0f, -getScrollY() * 1.0f / HEAD_HEIGHT));
        }
    }

    private boolean gridAtTop() {
        return gridShelf == null || gridShelf.getChildCount() == 0
                || (gridShelf.getFirstVisiblePosition() == 0 && gridShelf.getChildAt(0).getTop() >= gridShelf.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - lastY;
            pulling = (getScrollY() < 0 || (dy > 0 && gridAtTop())) && Math.abs(dy) > 8;
            return pulling;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) Math.max(-HEAD_HEIGHT, Math.min(0, getScrollY() - (ev.getY() - lastY) / 2));
                lastY = ev.getY();
                scrollTo(0, y);
                onHeadMoved();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulledDown = getScrollY() < -HEAD_HEIGHT / 2;
                scrollHeadTo(pulledDown ? -HEAD_HEIGHT : 0);
                return true;
            default:
                return true;
        }
    }
}
