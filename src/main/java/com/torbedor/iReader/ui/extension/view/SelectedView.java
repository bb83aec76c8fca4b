package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * A book cover with a selection mark: the cover picture, or the book's name on a plain cover
 * when there is no picture, and a tick in the corner set by the gravity while selected.
 */
public class SelectedView extends View {

    public Bitmap src;
    public String name;
    public int nameTopPadding;
    public int selectedGravity = Gravity.RIGHT | Gravity.TOP;
    public boolean selected;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect rect = new Rect();

    public SelectedView(Context context) {
        super(context);
    }

    public SelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFont(String bookName, int style) {
        name = bookName;
        invalidate();
    }

    public void setNameTopPadding(int padding) {
        nameTopPadding = padding;
    }

    public void setSrcBitmap(Bitmap bitmap) {
        src = bitmap;
        invalidate();
    }

    public void setSelectedGravity(int gravity) {
        selectedGravity = gravity;
    }

    public void changeSelectedStatus(boolean isSelected) {
        selected = isSelected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        if (src != null && !src.isRecycled()) {
            canvas.drawBitmap(src, null, rect, null);
        } else {
            paint.setColor(Color.parseColor("#8D6E63"));
            canvas.drawRect(rect, paint);
            if (name != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(getWidth() / 8f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(name, getWidth() / 2f, nameTopPadding + paint.getTextSize() * 2, paint);
            }
        }
        if (selected) {
            float r = getWidth() / 10f;
            float cx = (selectedGravity & Gravity.RIGHT) == Gravity.RIGHT ? getWidth() - r * 1.5f : r * 1.5f;
            float cy = (selectedGravity & Gravity.BOTTOM) == Gravity.BOTTOM ? getHeight() - r * 1.5f : r * 1.5f;
            paint.setColor(Color.parseColor("#E8554D"));
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
