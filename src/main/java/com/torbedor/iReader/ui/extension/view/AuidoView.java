package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

/**
 * The bar the reader shows while a book's audio plays: the play/pause button and the stop button.
 */
public class AuidoView extends LinearLayout {

    public TextView mPlayView;
    public TextView mStopView;

    public AuidoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC222222);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        int margin = size / 4;
        mPlayView = new TextView(context);
        mPlayView.setId(R.id.audio_play);
        mPlayView.setBackgroundResource(R.drawable.book_view_audio_play);
        mStopView = new TextView(context);
        mStopView.setId(R.id.audio_stop);
        mStopView.setGravity(Gravity.CENTER);
        mStopView.setText(R.string.audio_stop);
        mStopView.setTextColor(0xFFFFFFFF);
        LayoutParams lp = new LayoutParams(size, size);
        lp.setMargins(margin, margin, margin, margin);
        addView(mPlayView, lp);
        addView(mStopView, new LayoutParams(lp));
    }
}
