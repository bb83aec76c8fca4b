package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A bar with round ends, filled from the left to the progress (0 to 100). */
public class MyRoundCornerProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public MyRoundCornerProgressBar(Context context) {
        super(context);
    }

    public MyRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(Color.parseColor("#33000000"));
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        if (mProgress > 0) {
            mRect.right = Math.max(h, getWidth() * mProgress / 100f);
            mPaint.setColor(Color.parseColor("#ff4f7b"));
            canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        }
    }
}
