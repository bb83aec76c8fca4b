package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.widget.TextView;

/**
 * One line of text that moves from the right edge of the scroll width to past the left edge,
 * then starts again, while scrolling is on.
 */
public class ScrollTextView extends TextView {

    private int mScrollWidth;
    private float mOffset;
    private boolean mScrolling;
    private long mLastFrame;
    private final float mSpeed;
    private final Choreographer.FrameCallback mFrame = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!mScrolling) {
                return;
            }
            if (mLastFrame != 0) {
                mOffset += mSpeed * (frameTimeNanos - mLastFrame) / 1e9f;
                if (mOffset > mScrollWidth + getPaint().measureText(getText().toString())) {
                    mOffset = 0;
                }
                invalidate();
            }
            mLastFrame = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        mSpeed = 100 * context.getResources().getDisplayMetrics().density;
    }

    public void setScrollWidth(int scrollWidth) {
        mScrollWidth = scrollWidth;
    }

    public void startScroll() {
        if (!mScrolling) {
            mScrolling = true;
            mLastFrame = 0;
            Choreographer.getInstance().postFrameCallback(mFrame);
        }
    }

    public void pauseScroll() {
        mScrolling = false;
        Choreographer.getInstance().removeFrameCallback(mFrame);
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().setColor(getCurrentTextColor());
        float x = mScrollWidth - mOffset;
        float y = getPaddingTop() - getPaint().ascent();
        canvas.drawText(getText().toString(), x, y, getPaint());
    }
}
