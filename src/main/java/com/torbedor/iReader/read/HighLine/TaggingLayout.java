package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * The bubble of an annotation popup: a rounded box with an arrow at triangleX that points down to
 * the text below (arrow at the bottom) or up to the text above (arrow at the top).
 */
public class TaggingLayout extends LinearLayout {

    public int triangleX;
    public boolean arrowDown = true;
    public int triangleWidth;
    public int triangleHeight;
    public Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TaggingLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        triangleWidth = Math.round(16 * density);
        triangleHeight = Math.round(8 * density);
        bubblePaint.setColor(0xF0333333);
    }

    public int getTriangleWidth() {
        return triangleWidth;
    }

    public int getTriangleHeight() {
        return triangleHeight;
    }

    /** the arrow's left edge, from the bubble's left; down: the bubble is above the text */
    public void setTriangle(int x, boolean down) {
        triangleX = x;
        arrowDown = down;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float top = arrowDown ? 0 : triangleHeight;
        float bottom = arrowDown ? h - triangleHeight : h;
        float r = triangleHeight;
        canvas.drawRoundRect(new RectF(0, top, w, bottom), r, r, bubblePaint);
        Path arrow = new Path();
        float x = Math.max(0, Math.min(triangleX, w - triangleWidth));
        if (arrowDown) {
            arrow.moveTo(x, bottom);
            arrow.lineTo(x + triangleWidth, bottom);
            arrow.lineTo(x + triangleWidth / 2f, h);
        } else {
            arrow.moveTo(x, top);
            arrow.lineTo(x + triangleWidth, top);
            arrow.lineTo(x + triangleWidth / 2f, 0);
        }
        arrow.close();
        canvas.drawPath(arrow, bubblePaint);
    }
}
