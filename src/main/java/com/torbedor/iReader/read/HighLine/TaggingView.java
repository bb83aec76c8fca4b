package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

/**
 * The text of an annotation, wrapped to at most maxWidth; its size (mWidth, mHeight) is known as
 * soon as it is made.
 */
public class TaggingView extends View {

    public StaticLayout layout;
    public int mWidth;
    public int mHeight;

    public TaggingView(Context context, String text, int maxWidth) {
        super(context);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
        String t = text == null ? "" : text;
        int width = (int) Math.ceil(Math.min(maxWidth, StaticLayout.getDesiredWidth(t, paint)));
        layout = new StaticLayout(t, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        mWidth = layout.getWidth();
        mHeight = layout.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layout.draw(canvas);
    }
}
