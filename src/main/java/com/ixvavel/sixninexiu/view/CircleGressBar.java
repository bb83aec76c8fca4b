package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The countdown ring of a free gift: the arc shows the progress out of the maximum, the middle
 * the time left (seconds, as m:ss), or "已领完" once the gift has run out.
 */
public class CircleGressBar extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMaxProgress = 100;
    private int mProgress;
    private String mText = "";

    public CircleGressBar(Context context) {
        this(context, null);
    }

    public CircleGressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(3 * density);
        mArcPaint.setColor(Color.parseColor("#ff4f7b"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setTime(int seconds) {
        mText = String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        invalidate();
    }

    public void setOverRemain() {
        mText = "已领完";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mRect.set(inset, inset, size - inset, size - inset);
        if (mMaxProgress > 0) {
            canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mMaxProgress) / mMaxProgress, false, mArcPaint);
        }
        canvas.drawText(mText, size / 2, size / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
