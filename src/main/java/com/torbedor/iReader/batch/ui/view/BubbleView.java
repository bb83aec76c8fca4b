/*
 * Draws a fixed title with an optional red badge circle placed over its last character, as a
 * titlebar menu item. setBadgeCount turns a count into badgeText and a badge text size. onDraw
 * reads both: it draws the title vertically centred, then shifts the canvas so the badge lands on
 * the title's end. The width is fixed at 55dp, and the height follows the parent's spec.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;

import util.StringUtil;

public class BubbleView extends View implements ITitlebarMenu {

    public TextPaint titlePaint;
    public TextPaint badgePaint;
    public Paint iconPaint;
    public String badgeText = "";
    public Context context;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        titlePaint = new TextPaint();
        titlePaint.setTextSize(Util.dipToPixel(context, 14));
        titlePaint.setAntiAlias(true);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(Color.parseColor("#FF222222"));
        badgePaint = new TextPaint();
        badgePaint.setTextSize(Util.dipToPixel(context, 10));
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(Color.parseColor("#FFFCFCFC"));
        iconPaint = new Paint();
        iconPaint.setColor(Color.parseColor("#FFE8554D"));
        iconPaint.setAntiAlias(true);
        iconPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the title first, then translates the canvas so everything after it is placed
        // relative to the title's last character.
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
        float textWidthOne = titlePaint.measureText("下载中");
        float textWidthTwo = titlePaint.measureText("中");
        // The baseline offset centres the text box on centerY: with top -30 and bottom 8, (38/2 -
        // 8) = 11 puts the baseline at centerY+11.
        canvas.drawText("下载中", 0, centerY + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom), titlePaint);
        // Moves the origin to the middle of the last character. A 42px title with a 14px last
        // character shifts it by 42 - 7 = 35.
        canvas.translate((int) textWidthOne - (int) textWidthTwo / 2, 0);
        if(!StringUtil.isEmpty(badgeText)) {
            // The centre x equals the radius, so the circle's left edge sits at the shifted
            // origin; centerY/2 places it in the upper half of the view.
            canvas.drawCircle(getResources().getDimension(R.dimen.item_book_horizontal_iv_rank_right_margin),
                    centerY / 2,
                    getResources().getDimension(R.dimen.item_book_horizontal_iv_rank_right_margin),
                    iconPaint);
            Paint.FontMetricsInt badgeFontMetrics = badgePaint.getFontMetricsInt();
            float w = badgePaint.measureText(badgeText);
            // Centres the badge text horizontally on the circle's centre, and vertically with the
            // same baseline formula as the title.
            int text_x = (int)(getResources().getDimension(R.dimen.item_book_horizontal_iv_rank_right_margin) - w / 2);
            int text_y = centerY / 2 + ((badgeFontMetrics.bottom - badgeFontMetrics.top) / 2 - badgeFontMetrics.bottom);
            canvas.drawText(badgeText, text_x,
                    text_y,
                    badgePaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Ignores the width spec entirely.
        setMeasuredDimension(Util.dipToPixel(context, 55), heightSpecSize);
    }

    @Override
    public void setColorFilter(int color) {
        // The colour argument is not used; the call only schedules a redraw from any thread.
        postInvalidate();
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressed feedback halves the whole view's opacity rather than recolouring it.
        super.setPressed(pressed);
        if (pressed) {
            setAlpha(0.5f);
        }else {
            setAlpha(1.0f);
        }
    }

    public void setBadgeCount(int count) {
        // A negative count clears the badge and requests a redraw before returning.
        if(count < 0) {
            badgeText = "";
            invalidate();
            return;
        }else if(count > 99){
            badgeText = "99+";
            badgePaint.setTextSize(Util.dipToPixel(getContext(), 7));
        } else if(count > 0) {
            badgeText = String.valueOf(count);
            badgePaint.setTextSize(Util.dipToPixel(getContext(), 10));
        } else {
            badgeText = "";
        }
        invalidate();
    }

}
