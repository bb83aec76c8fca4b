package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import audio.ClubAudioInfo;

/**
 * The bar over the page that offers the book's audio: the album's name and a play button (a
 * trial for an album not bought).
 */
public class BookBrowserAudioLayout extends RelativeLayout {

    public TextView nameView;
    public TextView playView;
    public ClubAudioInfo audioInfo;

    public BookBrowserAudioLayout(Context context) {
        super(context);
        setBackgroundColor(0xE6333333);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        nameView = new TextView(context);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        LayoutParams nameParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(CENTER_VERTICAL);
        addView(nameView, nameParams);
        playView = new TextView(context);
        playView.setTextColor(Color.WHITE);
        playView.setGravity(Gravity.CENTER);
        LayoutParams playParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playParams.addRule(ALIGN_PARENT_RIGHT);
        playParams.addRule(CENTER_VERTICAL);
        addView(playView, playParams);
        reset();
    }

    public void setAudioInfo(ClubAudioInfo info) {
        audioInfo = info;
        nameView.setText(info == null ? "" : info.name);
        playView.setText(info != null && info.isPlaying() ? "暂停" : info != null && info.getTryPlay() == 1 ? "试听" : "播放");
    }

    public void setPlayClickListener(OnClickListener listener) {
        playView.setOnClickListener(listener);
    }

    /** back to no album */
    public void reset() {
        setAudioInfo(null);
    }
}
