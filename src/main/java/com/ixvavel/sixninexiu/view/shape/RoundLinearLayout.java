/*
 * A LinearLayout whose background, corner radius and stroke come from a RoundViewDelegate built
 * from the same XML attributes, with an optional switch that keeps touches from reaching child
 * views.
 */
package com.ixvavel.sixninexiu.view.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 圆角线性渐变布局
 */
public class RoundLinearLayout extends LinearLayout {

    public RoundViewDelegate mDelegate;
    /**
     * When true, onInterceptTouchEvent claims every touch event, so child views never receive
     * them; it is set through setIntercept.
     */
    public boolean mIntercept = false;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (mIntercept)
            return mIntercept;
        else
            return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mDelegate.isRadiusHalfHeight()) {
            mDelegate.setCornerRadius(getHeight() / 2);
        } else {
            mDelegate.setBgSelector();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squaring only starts after the first layout, because width and height are 0 before it.
        // After that both sides are forced to the larger current size, ignoring the parent's
        // specs: 80 x 120 becomes 120 x 120 EXACTLY.
        if (mDelegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }
}
