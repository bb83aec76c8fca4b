package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The audio entry of the reading menu: three bars that stand high while a book's audio plays and
 * low while it does not. A tap is told to the event listener, and so is the first time the entry
 * becomes visible.
 */
public class PlayTrendsView extends View {

    public interface IEventListener {
        void onClick();

        void onFirstVisible();
    }

    public IEventListener eventListener;
    public boolean playing;
    public boolean applyTheme = true;
    public boolean big;
    public boolean visibleTold;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** the bars' longest height, the gap between them and their width; 0 derives them from the size */
    public int barLong;
    public int barGap;
    public int barWidth;
    /** the colour of the bars while playing; 0 keeps the paint's colour */
    public int animColor;

    public PlayTrendsView(Context context) {
        this(context, null);
    }

    public PlayTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffe8554d);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClick();
                }
            }
        });
    }

    public void setEventListener(IEventListener listener) {
        eventListener = listener;
    }

    public void setApplyTheme(boolean apply) {
        applyTheme = apply;
    }

    public void setViewCustom(int barLong, int barGap, int barWidth) {
        this.barLong = barLong;
        this.barGap = barGap;
        this.barWidth = barWidth;
        invalidate();
    }

    public void setAnimColor(int color) {
        animColor = color;
        invalidate();
    }

    /** The bars' colour while not playing (the title bar's icon colour). */
    public void setColorFilter(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setViewBig() {
        big = true;
        requestLayout();
    }

    public void setDefaultPadding() {
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) ((big ? 40 : 24) * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!visibleTold && eventListener != null && getVisibility() == VISIBLE) {
            visibleTold = true;
            eventListener.onFirstVisible();
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float bar = barWidth > 0 ? barWidth : w / 5f;
        float gap = barWidth > 0 ? barGap : bar;
        if (barLong > 0) {
            h = Math.min(h, barLong);
        }
        int color = paint.getColor();
        if (playing && animColor != 0) {
            paint.setColor(animColor);
        }
        for (int i = 0; i < 3; i++) {
            float barH = playing ? h * (0.5f + 0.25f * i) : h * 0.3f;
            float left = getPaddingLeft() + (bar + gap) * i;
            float bottom = getHeight() - getPaddingBottom();
            canvas.drawRect(left, bottom - barH, left + bar, bottom, paint);
        }
        paint.setColor(color);
    }
}
