package com.ixvavel.sixninexiu.lib.smartrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.ixvavel.sixninexiu.lib.smartrefresh.api.RefreshLayout;
import com.ixvavel.sixninexiu.lib.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * Holds one scrolling child. A drag down while the child is at its top starts a refresh, a drag up
 * while it is at its end starts a load; each runs once until the caller finishes it.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshLoadMoreListener listener;
    private final int touchSlop;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsPull(ev.getY() - downY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (!startsPull(dy) || listener == null) {
                    return true;
                }
                if (dy > 0) {
                    refreshing = true;
                    listener.onRefresh(this);
                } else {
                    loading = true;
                    listener.onLoadMore(this);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean startsPull(float dy) {
        if (refreshing || loading || Math.abs(dy) <= touchSlop) {
            return false;
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (dy > 0) {
            return enableRefresh && (content == null || !content.canScrollVertically(-1));
        }
        return enableLoadMore && !noMoreData && (content == null || !content.canScrollVertically(1));
    }
}
