package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeek;

import theme.StyleItem;

/**
 * The reader's own spacing: bars for the space between paragraphs and between lines and for the
 * blanks above, below and beside the text, and a button that puts the style back.
 */
public class WindowReadCustomDistance extends WindowBase {

    public Line_SeekBar mDuanLine_SeekBar;
    public Line_SeekBar mLineLine_SeekBar;
    public Line_SeekBar mUpLine_SeekBar;
    public Line_SeekBar mBottomLine_SeekBar;
    public Line_SeekBar mLRLine_SeekBar;
    public StyleItem customSummary;
    public ListenerSeek listenerSeek;
    public Runnable resetListener;
    /** the bars report changes only once they hold their starting values */
    public boolean inited;

    public WindowReadCustomDistance(Context context) {
        super(context);
        Context c = context;
        mDuanLine_SeekBar = new Line_SeekBar(c);
        mLineLine_SeekBar = new Line_SeekBar(c);
        mUpLine_SeekBar = new Line_SeekBar(c);
        mBottomLine_SeekBar = new Line_SeekBar(c);
        mLRLine_SeekBar = new Line_SeekBar(c);
    }

    @Override
    public void build(int type) {
        super.build(type);
        addRow(R.string.distance_sect, mDuanLine_SeekBar);
        addRow(R.string.distance_line, mLineLine_SeekBar);
        addRow(R.string.distance_top, mUpLine_SeekBar);
        addRow(R.string.distance_bottom, mBottomLine_SeekBar);
        addRow(R.string.distance_lr, mLRLine_SeekBar);
        TextView reset = new TextView(getContext());
        reset.setText(R.string.distance_reset);
        reset.setTextColor(Color.WHITE);
        reset.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        reset.setPadding(pad, pad, pad, pad);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    resetListener.run();
                }
            }
        });
        addButtom(reset);
    }

    private void addRow(int label, Line_SeekBar bar) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setTextColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        name.setPadding(pad, 0, pad, 0);
        row.addView(name);
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addButtom(row);
    }

    public void setCustomSummary(StyleItem summary) {
        customSummary = summary;
    }

    public StyleItem getCustomSummary() {
        return customSummary;
    }

    public void setListenerSeek(ListenerSeek listener) {
        listenerSeek = listener;
        ListenerSeek inner = new ListenerSeek() {
            @Override
            public void adjust(View view, int value, int max) {
                if (inited && listenerSeek != null) {
                    listenerSeek.adjust(view, value, max);
                }
            }

            @Override
            public void onSeek(View view, int value, int max) {
                if (inited && listenerSeek != null) {
                    listenerSeek.onSeek(view, value, max);
                }
            }
        };
        for (Line_SeekBar bar : new Line_SeekBar[]{mDuanLine_SeekBar, mLineLine_SeekBar, mUpLine_SeekBar,
                mBottomLine_SeekBar, mLRLine_SeekBar}) {
            bar.setSeekListener(inner);
        }
    }

    public void setOnResetListener(Runnable listener) {
        resetListener = listener;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    private static void range(Line_SeekBar bar, int max, int min, int step, int current) {
        Aliquot left = new Aliquot(0, 0, 0);
        left.mAliquotValue = -step;
        Aliquot right = new Aliquot(0, 0, 1);
        right.mAliquotValue = step;
        bar.setRange(max, min, current, left, right, false);
    }

    public void setDuanDistance(int max, int min, int step, int current) {
        range(mDuanLine_SeekBar, max, min, step, current);
    }

    public void setLineDistance(int max, int min, int step, int current) {
        range(mLineLine_SeekBar, max, min, step, current);
    }

    public void setUpDistance(int max, int min, int step, int current) {
        range(mUpLine_SeekBar, max, min, step, current);
    }

    public void setBottomDistance(int max, int min, int step, int current) {
        range(mBottomLine_SeekBar, max, min, step, current);
    }

    public void setLRDistance(int max, int min, int step, int current) {
        range(mLRLine_SeekBar, max, min, step, current);
    }
}
