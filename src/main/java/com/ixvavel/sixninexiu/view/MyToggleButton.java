package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on / off switch. A tap flips it and tells the listener the new state; setStatus and
 * setGiftStatus set the state without telling it.
 */
public class MyToggleButton extends View {

    public interface onToggleStateChangeListener {
        void onToggleStateChange(boolean state);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mStatus;
    private onToggleStateChangeListener mListener;

    public MyToggleButton(Context context) {
        this(context, null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatus(!mStatus);
                if (mListener != null) {
                    mListener.onToggleStateChange(mStatus);
                }
            }
        });
    }

    public void setOnToggleStateChangeListener(onToggleStateChangeListener listener) {
        mListener = listener;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public void setStatus(boolean status) {
        mStatus = status;
        invalidate();
    }

    public void setGiftStatus(boolean status) {
        setStatus(status);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = Math.min(getWidth(), h * 2);
        mRect.set(0, 0, w, h);
        mPaint.setColor(mStatus ? Color.parseColor("#ff4f7b") : Color.parseColor("#cccccc"));
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        float r = h / 2 - 2;
        canvas.drawCircle(mStatus ? w - h / 2 : h / 2, h / 2, r, mPaint);
    }
}
