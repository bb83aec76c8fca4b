package com.ixvavel.sixninexiu.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** A SeekBar with a label beside it that shows the current progress. */
public class IndicatorSeekBarNew extends LinearLayout {

    private final SeekBar mSeekBar;
    private final TextView mIndicator;
    private SeekBar.OnSeekBarChangeListener mListener;

    public IndicatorSeekBarNew(Context context) {
        this(context, null);
    }

    public IndicatorSeekBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSeekBar = new SeekBar(context);
        mIndicator = new TextView(context);
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mIndicator.setText(String.valueOf(mSeekBar.getProgress()));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mIndicator.setText(String.valueOf(progress));
                if (mListener != null) {
                    mListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mListener = listener;
    }
}
