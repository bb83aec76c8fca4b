/*
 * A TextView that hands its background, corners, stroke and pressed text color to
 * RoundViewDelegate. It sets the corner radius from its height and makes itself square on request,
 * in the same way as RoundLinearLayout.
 */
package com.ixvavel.sixninexiu.view.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角渐变TextView
 */
public class RoundTextView extends AppCompatTextView {

    public RoundViewDelegate mDelegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDelegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mDelegate.isRadiusHalfHeight()) {
            // Half the pixel height is passed to setCornerRadius, which scales it again as dp: a
            // height of 100 px at density 2.0 gives a 100 px radius. Each layout pass builds a
            // fresh background.
            mDelegate.setCornerRadius(getHeight() / 2);
        } else {
            mDelegate.setBgSelector();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDelegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            int max = Math.max(getWidth(), getHeight());
            int measureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(measureSpec, measureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
