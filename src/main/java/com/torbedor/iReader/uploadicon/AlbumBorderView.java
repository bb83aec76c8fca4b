package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame over the photo: a square in the middle (four fifths of the shorter side), the
 * rest dimmed.
 */
public class AlbumBorderView extends View {

    public final Paint mask = new Paint();
    public final Paint frame = new Paint();

    public AlbumBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public Rect getBorderRect() {
        return frame(getWidth(), getHeight());
    }

    /** The frame in a view of that size (the photo's view has the frame's size). */
    public static Rect frame(int width, int height) {
        int side = Math.min(width, height) * 4 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect r = getBorderRect();
        canvas.drawRect(0, 0, getWidth(), r.top, mask);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), mask);
        canvas.drawRect(0, r.top, r.left, r.bottom, mask);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, mask);
        canvas.drawRect(r, frame);
    }
}
