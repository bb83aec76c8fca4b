package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

/**
 * The layer over the page that shows a selection's two handles while the reader drags them; the
 * drag goes to the engine, which widens or narrows the selection.
 */
public class ViewHighLight extends View {

    public Handler handler;
    public HighLighter highLighter;
    public LayoutCore layoutCore;
    public boolean showHandles;
    public TwoPointF points;
    public int type;
    public boolean showing;
    public float downX, downY;
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewHighLight(Context context, Handler handler, HighLighter highLighter, LayoutCore layoutCore,
                         boolean showHandles, int width, int height) {
        super(context);
        this.handler = handler;
        this.highLighter = highLighter;
        this.layoutCore = layoutCore;
        this.showHandles = showHandles;
        handlePaint.setColor(0xFF1E88E5);
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public boolean isShowing() {
        return showing;
    }

    /** shows the handles at the selection's corners */
    public void showAt(TwoPointF points, int type) {
        this.points = points;
        this.type = type;
        showing = points != null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!showing || layoutCore == null) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                layoutCore.onScroll((int) downX, (int) downY, (int) e.getX(), (int) e.getY(), e.getX() - downX, e.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showing = false;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showing || !showHandles || points == null) {
            return;
        }
        float r = 6 * getResources().getDisplayMetrics().density;
        if (points.mPoint1 != null) {
            canvas.drawCircle(points.mPoint1.x, points.mPoint1.y - r, r, handlePaint);
        }
        if (points.mPoint2 != null) {
            canvas.drawCircle(points.mPoint2.x, points.mPoint2.y + r, r, handlePaint);
        }
    }
}
