package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A book cover: the cover picture once it is there, the default picture until then (with the
 * book's name written on it when one is given). setCoverAnim fades the picture in.
 */
public class DrawableCover extends Drawable {

    public Bitmap mCover;
    public Bitmap mDefault;
    public String mName;
    public int mType;
    public float mProgress = 1f;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;

    public DrawableCover(Context context, Bitmap cover, Bitmap defaultCover, String name, int type) {
        mCover = cover;
        mDefault = defaultCover;
        mName = name;
        mType = type;
        mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCover(Bitmap cover) {
        mCover = cover;
        mProgress = 1f;
        invalidateSelf();
    }

    public void resetDefaultBitmap(Bitmap defaultCover) {
        mDefault = defaultCover;
        mCover = null;
        invalidateSelf();
    }

    /** Shows the cover, fading it in over the default one; view is redrawn as it goes. */
    public void setCoverAnim(Bitmap cover, final View view) {
        resetAnim(view);
        mCover = cover;
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                mProgress = (Float) a.getAnimatedValue();
                invalidateSelf();
                if (view != null) view.invalidate();
            }
        });
        mAnimator.start();
    }

    /** Stops a fade that is under way; the cover shows fully. */
    public void resetAnim(View view) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = null;
        mProgress = 1f;
        if (view != null) view.invalidate();
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap == null || bitmap.isRecycled()) return;
        mPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (mCover == null || mProgress < 1f) {
            drawBitmap(canvas, mDefault, 255);
            if (mCover == null && mName != null) {
                mPaint.setAlpha(255);
                mPaint.setColor(0xFF333333);
                canvas.drawText(mName, b.left + b.width() / 10f, b.top + b.height() / 3f, mPaint);
            }
        }
        drawBitmap(canvas, mCover, (int) (255 * mProgress));
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        mPaint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
