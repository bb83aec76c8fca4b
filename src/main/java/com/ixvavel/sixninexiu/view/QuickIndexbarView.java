package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z. Touching or sliding over it reports the letter under the
 * finger; the listener also hears when the touch starts (background on) and ends (off). The
 * letter of the list's current place is drawn highlighted (setChangeIndex).
 */
public class QuickIndexbarView extends View {

    public interface OnTouchIndexListener {
        void onTouchIndex(String word);

        void isShowBackground(boolean isShow);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchIndexListener mTouchIndexListener;
    private int mTouchIndex = -1;
    private int mChangeIndex = -1;

    public QuickIndexbarView(Context context) {
        this(context, null);
    }

    public QuickIndexbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setmTouchIndexListener(OnTouchIndexListener listener) {
        mTouchIndexListener = listener;
    }

    public void setChangeIndex(int index) {
        mChangeIndex = index;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChangeIndex || i == mTouchIndex ? Color.parseColor("#ff4f7b") : Color.DKGRAY);
            float y = cellHeight * i + cellHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchIndexListener != null) {
                    mTouchIndexListener.isShowBackground(true);
                }
                // fall through: the letter under the finger counts at once
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                if (index >= 0 && index < LETTERS.length && index != mTouchIndex) {
                    mTouchIndex = index;
                    if (mTouchIndexListener != null) {
                        mTouchIndexListener.onTouchIndex(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                if (mTouchIndexListener != null) {
                    mTouchIndexListener.isShowBackground(false);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
