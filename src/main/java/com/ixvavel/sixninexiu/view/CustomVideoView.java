/*
 * Video view that fills whatever size its parent offers instead of keeping the video's aspect
 * ratio. The listener and key overrides only pass through to VideoView.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
        super.setOnPreparedListener(l);
    }

    /**
     * 重写onMeasure进行视频大小的调整
     * 使其达到全屏的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 得到视频默认的宽度和高度
        int defaultWidth = getDefaultSize(0, widthMeasureSpec);
        // getDefaultSize with a zero default returns the spec size for EXACTLY and AT_MOST, and 0
        // for UNSPECIFIED, so the video stretches to the given bounds.
        int defaultHeight = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
