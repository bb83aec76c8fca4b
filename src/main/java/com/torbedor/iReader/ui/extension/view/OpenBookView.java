package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import book.AnimConfig;

/**
 * The cover that grows from its place on the shelf to the whole window while a book opens, and
 * shrinks back to the first point (the book's place, or the shelf's first one) when it closes.
 */
public class OpenBookView extends View {

    public static final long DURATION = 300L;

    public Bitmap cover;
    public Rect start = new Rect();
    public RectF current = new RectF();
    public Point firstPoint;
    public float progress;

    public OpenBookView(Context context) {
        super(context);
    }

    public void setFirstPoint(Point point) {
        firstPoint = point;
    }

    public boolean isFirstPointSetted() {
        return firstPoint != null;
    }

    /**
     * Grows cover (width by height, at x, y on screen) to the whole view.
     */
    public void startAnim(Animator.AnimatorListener listener, Bitmap picture, int width, int height, int x, int y,
                          String coverPath) {
        cover = picture;
        start.set(x, y, x + width, y + height);
        animateTo(0f, 1f, listener);
    }

    /**
     * Shrinks the cover back to the first point.
     */
    public void endAnim(Animator.AnimatorListener listener, AnimConfig config) {
        if (firstPoint != null) {
            start.offsetTo(firstPoint.x, firstPoint.y);
        }
        animateTo(1f, 0f, listener);
    }

    private void animateTo(float from, float to, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void clearCache() {
        cover = null;
        firstPoint = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cover == null || cover.isRecycled()) {
            return;
        }
        current.set(start.left * (1 - progress), start.top * (1 - progress),
                start.right + (getWidth() - start.right) * progress, start.bottom + (getHeight() - start.bottom) * progress);
        canvas.drawBitmap(cover, null, current, null);
    }
}
