package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shrinks a little while pressed and, when let go inside, tells its listener.
 * A press held past the long-press time counts only when long clicks are allowed (setLongClick).
 */
public class ScaleLinearLayout extends LinearLayout {

    public interface OnLayoutClickListener {
        void onLayoutClick(View view);
    }

    private static final float PRESSED_SCALE = 0.9f;

    private OnLayoutClickListener mOnLayoutClickListener;
    private boolean mLongClick;
    private long mDownTime;

    public ScaleLinearLayout(Context context) {
        super(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        mOnLayoutClickListener = listener;
    }

    public void setLongClick(boolean longClick) {
        mLongClick = longClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = event.getEventTime();
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                return true;
            case MotionEvent.ACTION_UP:
                setScaleX(1f);
                setScaleY(1f);
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                boolean inTime = mLongClick || event.getEventTime() - mDownTime < ViewConfiguration.getLongPressTimeout();
                if (inside && inTime && mOnLayoutClickListener != null) {
                    mOnLayoutClickListener.onLayoutClick(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                return true;
            default:
                return true;
        }
    }
}
