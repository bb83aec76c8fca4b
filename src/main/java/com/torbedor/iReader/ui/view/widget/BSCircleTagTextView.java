package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An option of the shelf's sort menu: its Integer tag is the sort mode it stands for, and a dot
 * at its end marks it while that mode is the shelf's sort mode.
 */
public class BSCircleTagTextView extends TextView {

    public boolean checked;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BSCircleTagTextView(Context context) {
        this(context, null);
    }

    public BSCircleTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffe8554d);
    }

    public void setSortMode(int sortMode) {
        checked = getTag() instanceof Integer && (Integer) getTag() == sortMode;
        setSelected(checked);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - 2 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
