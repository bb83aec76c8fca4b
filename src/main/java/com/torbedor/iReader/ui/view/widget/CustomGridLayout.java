package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal cells, a given number of columns wide.
 */
public class CustomGridLayout extends ViewGroup {

    public int mColumn = 4;

    public CustomGridLayout(Context context) {
        super(context);
    }

    public void setColumn(int column) {
        mColumn = Math.max(1, column);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight()) / mColumn;
        int height = 0, rowHeight = 0, count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (++count % mColumn == 0) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l - getPaddingLeft() - getPaddingRight()) / mColumn;
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0, count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, y, x + cell, y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            x += cell;
            if (++count % mColumn == 0) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
