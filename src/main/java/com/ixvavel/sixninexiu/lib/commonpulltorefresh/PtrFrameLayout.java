package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore.OnLoadMoreListener;

/**
 * A frame that holds one content view under a header. Pulling the content down past the header's
 * height and letting go starts a refresh (the handler's onRefreshBegin); refreshComplete() slides
 * the content back. With load more enabled, reaching the end of the content calls the load more
 * listener once, until loadMoreComplete() tells whether more pages follow.
 */
public class PtrFrameLayout extends ViewGroup {

    private static final byte PTR_STATUS_INIT = 1;
    private static final byte PTR_STATUS_PREPARE = 2;
    private static final byte PTR_STATUS_LOADING = 3;
    private static final byte PTR_STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 0.5f;
    private static final int DURATION = 200;

    protected View mHeaderView;
    protected View mContent;
    protected TextView mFooterView;
    private PtrHandler mPtrHandler;
    private OnLoadMoreListener mOnLoadMoreListener;
    private byte mStatus = PTR_STATUS_INIT;
    private int mOffset;
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    private boolean mDisableWhenHorizontalMove;
    private boolean mLoadMoreEnable;
    private boolean mHasMore = true;
    private boolean mLoadingMore;
    private boolean mAtEnd;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkLoadMore();
        }
    };
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkLoadMore();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, pad, 0, pad);
        mFooterView.setText("正在加载...");
        mFooterView.setVisibility(GONE);
        addView(mFooterView);
    }

    /** Sets the view shown above the content while it is pulled down. */
    protected void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, 0);
    }

    private View getContentView() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView && child != mFooterView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** Starts a refresh as if the user had pulled: the header shows and the handler is called. */
    public void autoRefresh() {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        onPull(headerHeight());
        startRefresh();
    }

    /** Ends a refresh: the content slides back to the top and a new pull may start. */
    public void refreshComplete() {
        if (mStatus == PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        onRefreshComplete();
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                mStatus = PTR_STATUS_INIT;
                onPull(0);
            }
        });
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** Ends a load more; with hasMore false the end of the list calls the listener no more. */
    public void loadMoreComplete(boolean hasMore) {
        mLoadingMore = false;
        mHasMore = hasMore;
        mFooterView.setVisibility(GONE);
    }

    public void setNoMoreData() {
        loadMoreComplete(false);
    }

    /**
     * Calls the load more listener when the content comes to its end (it cannot scroll further
     * down but could scroll up). Staying at the end calls it no more: a load that brought no new
     * rows waits until the content leaves the end and comes back.
     */
    private void checkLoadMore() {
        View content = getContentView();
        boolean atEnd = content != null && !content.canScrollVertically(1) && content.canScrollVertically(-1);
        boolean reached = atEnd && !mAtEnd;
        mAtEnd = atEnd;
        if (!reached || !mLoadMoreEnable || !mHasMore || mLoadingMore || mOnLoadMoreListener == null
                || mStatus != PTR_STATUS_INIT) {
            return;
        }
        mLoadingMore = true;
        mFooterView.setVisibility(VISIBLE);
        mFooterView.bringToFront();
        mOnLoadMoreListener.loadMore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
        getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == getContentView()) {
                child.measure(childWidth, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = getContentView() == null ? 0 : getContentView().getMeasuredHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            int h = mHeaderView.getMeasuredHeight();
            mHeaderView.layout(0, mOffset - h, width, mOffset);
        }
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(0, mOffset, width, mOffset + content.getMeasuredHeight());
        }
        if (mFooterView.getVisibility() != GONE) {
            mFooterView.layout(0, b - t - mFooterView.getMeasuredHeight(), width, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev))) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && canPull();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                onPull(Math.max(0, mOffset + (int) (dy * RESISTANCE)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= headerHeight() && headerHeight() > 0) {
                    animateTo(headerHeight(), null);
                    startRefresh();
                } else {
                    animateTo(0, new Runnable() {
                        @Override
                        public void run() {
                            mStatus = PTR_STATUS_INIT;
                        }
                    });
                }
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the finger has moved down far enough, mostly downwards, and the handler allows it. */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) {
            return false;
        }
        if (dy > mTouchSlop && canPull()) {
            mDragging = true;
            mLastY = ev.getY();
            mStatus = PTR_STATUS_PREPARE;
            return true;
        }
        return false;
    }

    private boolean canPull() {
        return mStatus == PTR_STATUS_INIT && mPtrHandler != null && getContentView() != null
                && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
    }

    private void startRefresh() {
        mStatus = PTR_STATUS_LOADING;
        onRefreshBegin();
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private int headerHeight() {
        if (mHeaderView == null) {
            return 0;
        }
        if (mHeaderView.getMeasuredHeight() == 0) {
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mHeaderView.getMeasuredHeight();
    }

    private void animateTo(int target, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onPull((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    /** Moves the content to the given distance below the top. */
    protected void onPull(int offset) {
        mOffset = offset;
        requestLayout();
        onPositionChange(offset, headerHeight());
    }

    /** Hooks for a header that shows the pull state. */
    protected void onPositionChange(int offset, int headerHeight) {
    }

    protected void onRefreshBegin() {
    }

    protected void onRefreshComplete() {
    }
}
