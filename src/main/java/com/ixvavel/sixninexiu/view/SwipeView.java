package com.ixvavel.sixninexiu.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of two children: the content and, behind it on the right, the narrower menu. Dragging the
 * content to the left shows the menu; let go past half the menu it opens, else it closes. The
 * listener hears when a drag starts and when the row ends open or closed.
 */
public class SwipeView extends FrameLayout {

    public interface OnSwipeStatusChangeListener {
        void onOpen(SwipeView changeSwipeView);

        void onClose(SwipeView changeSwipeView);

        void onSwiping(SwipeView changeSwipeView);
    }

    private OnSwipeStatusChangeListener mListener;
    private boolean mCanSwipe = true;
    private int mOffset;
    private float mDownX, mDownY;
    private int mStartOffset;
    private boolean mDragging;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusChangeListener(OnSwipeStatusChangeListener listener) {
        mListener = listener;
    }

    public void setCanSwipe(boolean canSwipe) {
        mCanSwipe = canSwipe;
    }

    /** Slides the row closed. */
    public void close() {
        animateTo(0);
    }

    /** Closes the row at once. */
    public void fastClose() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setOffset(0);
    }

    private View content() {
        View a = getChildAt(0), b = getChildAt(1);
        if (b == null) {
            return a;
        }
        return a.getMeasuredWidth() >= b.getMeasuredWidth() ? a : b;
    }

    private View menu() {
        View content = content();
        return getChildCount() < 2 ? null : (getChildAt(0) == content ? getChildAt(1) : getChildAt(0));
    }

    private int menuWidth() {
        View menu = menu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    private void setOffset(int offset) {
        mOffset = Math.max(0, Math.min(offset, menuWidth()));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = content();
        if (content == null) {
            return;
        }
        int width = right - left;
        content.layout(-mOffset, 0, width - mOffset, content.getMeasuredHeight());
        View menu = menu();
        if (menu != null) {
            menu.layout(width - menu.getMeasuredWidth(), 0, width, bottom - top);
            content.bringToFront();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = mOffset;
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        if (!mDragging && mCanSwipe && menuWidth() > 0 && Math.abs(dx) > mTouchSlop
                && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (mListener != null) {
                mListener.onSwiping(this);
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return mCanSwipe;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || startDrag(ev)) {
                    setOffset(mStartOffset + (int) (mDownX - ev.getX()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    animateTo(mOffset > menuWidth() / 2 ? menuWidth() : 0);
                }
                return true;
            default:
                return true;
        }
    }

    private void animateTo(final int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffset, target).setDuration(150);
        mAnimator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mListener == null || mOffset != target) {
                    return;
                }
                if (target == 0) {
                    mListener.onClose(SwipeView.this);
                } else {
                    mListener.onOpen(SwipeView.this);
                }
            }
        });
        mAnimator.start();
    }
}
