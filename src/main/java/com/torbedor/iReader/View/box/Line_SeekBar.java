package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;

/**
 * A seek bar between two step buttons. Dragging reports adjust() and, on release, onSeek(); a
 * step button moves the value by its Aliquot's step, reports both, and tells the button
 * listener, which learns when a step went past either end. With the loop enabled a step past an
 * end is reported as a chapter change instead of being clamped.
 */
public class Line_SeekBar extends LinearLayout {

    public TextView mLeftView;
    public TextView mRightView;
    public SeekBar mSeekBar;
    public int mMax;
    public int mMin;
    public Aliquot mLeftAliquot;
    public Aliquot mRightAliquot;
    public boolean mLoopEnabled;
    public boolean mShowValue;
    public ListenerSeek mListenerSeek;
    public ListenerSeekBtnClick mBtnClickListener;

    public Line_SeekBar(Context context) {
        super(context);
        init(context);
    }

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftView = new TextView(context);
        mLeftView.setText("-");
        mLeftView.setGravity(Gravity.CENTER);
        mLeftView.setTextColor(Color.WHITE); // as the menus' other words, on their dark panels
        mRightView = new TextView(context);
        mRightView.setText("+");
        mRightView.setGravity(Gravity.CENTER);
        mRightView.setTextColor(Color.WHITE);
        mSeekBar = new SeekBar(context);
        int side = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(mLeftView, new LayoutParams(side, side));
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mRightView, new LayoutParams(side, side));
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(mLeftAliquot == null ? -1 : mLeftAliquot.mAliquotValue);
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(mRightAliquot == null ? 1 : mRightAliquot.mAliquotValue);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mListenerSeek != null) {
                    mListenerSeek.adjust(Line_SeekBar.this, getValue(), mMax);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListenerSeek != null) {
                    mListenerSeek.onSeek(Line_SeekBar.this, getValue(), mMax);
                }
            }
        });
    }

    public int getValue() {
        return mSeekBar.getProgress() + mMin;
    }

    /** moves the value by delta, as a side button does */
    public void step(int delta) {
        int target = getValue() + delta;
        boolean next = false, prev = false;
        if (target > mMax) {
            next = mLoopEnabled;
            target = mMax;
        } else if (target < mMin) {
            prev = mLoopEnabled;
            target = mMin;
        }
        if (!next && !prev) {
            mSeekBar.setProgress(target - mMin);
        }
        if (mListenerSeek != null && !next && !prev) {
            mListenerSeek.adjust(this, target, mMax);
            mListenerSeek.onSeek(this, target, mMax);
        }
        if (mBtnClickListener != null) {
            mBtnClickListener.onClick(target, delta, next, prev);
        }
    }

    public void setRange(int max, int min, int current, Aliquot left, Aliquot right, boolean showValue) {
        mLeftAliquot = left;
        mRightAliquot = right;
        mShowValue = showValue;
        setProgressRange(max, min, current);
    }

    public void setProgressRange(int max, int min, int current) {
        mMax = max;
        mMin = min;
        mSeekBar.setMax(Math.max(0, max - min));
        mSeekBar.setProgress(Math.max(0, Math.min(current, max) - min));
    }

    public void setProgress(int value) {
        mSeekBar.setProgress(Math.max(0, Math.min(value, mMax) - mMin));
    }

    public void setLoopEnabled(boolean enabled) {
        mLoopEnabled = enabled;
    }

    public void setSeekListener(ListenerSeek listener) {
        mListenerSeek = listener;
    }

    public void setSeekBtnClickListener(ListenerSeekBtnClick listener) {
        mBtnClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mSeekBar.setEnabled(enabled);
        mLeftView.setEnabled(enabled);
        mRightView.setEnabled(enabled);
    }

    public View getLeftView() {
        return mLeftView;
    }

    public View getRightView() {
        return mRightView;
    }
}
