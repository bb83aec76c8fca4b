package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A book cover: the bitmap is drawn to fill the view, whose height is its width times the
 * ratio; with a shadow it sits inside a thin dark frame, and with the animation a newly set
 * cover fades in.
 */
public class AnimImageView extends View {

    public static final int FADE_MILLIS = 300;

    public Bitmap coverBitmap;
    public boolean needShadow;
    public boolean needAnim;
    public float ratio;
    public long fadeStart;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Rect src = new Rect();
    public RectF dst = new RectF();

    public AnimImageView(Context context) {
        this(context, null);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setColor(0x33000000);
    }

    public void setNeedShadow(boolean needShadow) {
        this.needShadow = needShadow;
        invalidate();
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setCoverBitmap(Bitmap bitmap, boolean animate) {
        coverBitmap = bitmap;
        fadeStart = animate && needAnim ? System.currentTimeMillis() : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int inset = needShadow ? Math.max(1, getWidth() / 40) : 0;
        if (needShadow) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        }
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            return;
        }
        int alpha = 255;
        if (fadeStart > 0) {
            long passed = System.currentTimeMillis() - fadeStart;
            if (passed < FADE_MILLIS) {
                alpha = (int) (255 * passed / FADE_MILLIS);
                postInvalidate();
            }
        }
        paint.setAlpha(alpha);
        src.set(0, 0, coverBitmap.getWidth(), coverBitmap.getHeight());
        dst.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawBitmap(coverBitmap, src, dst, paint);
    }
}
