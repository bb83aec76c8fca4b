package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A round check mark that fills (with a short animation if asked) when checked. */
public class SmoothCheckBox extends View {

    public boolean mChecked;
    public float mFill;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked, boolean animate) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mChecked = checked;
        float target = checked ? 1f : 0f;
        if (!animate) {
            mFill = target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mFill, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                mFill = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - mPaint.getStrokeWidth();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFBBBBBB);
        canvas.drawCircle(cx, cy, r, mPaint);
        if (mFill > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0xFFE8554D);
            canvas.drawCircle(cx, cy, r * mFill, mPaint);
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, mPaint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, mPaint);
        }
    }
}
