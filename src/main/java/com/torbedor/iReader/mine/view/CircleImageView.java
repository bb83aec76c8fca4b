/*
 * Draws a round avatar that cross-fades from a fixed placeholder bitmap to a user bitmap, with an
 * optional translucent overlay while pressed. onLayout computes the bounds, centre and radius that
 * onDraw uses. drawRoundBitmap clips each bitmap to a rounded shape by compositing it with SRC_IN
 * in an offscreen layer. setImage stores the user bitmap and either animates fraction from 0 to 1
 * or sets it straight to 1. onDraw turns fraction into opposite alphas for the two bitmaps.
 */
package com.torbedor.iReader.mine.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.cherry.entertainment.R;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * 绘制圆形的ImageView
 */
public class CircleImageView extends View {
    public boolean pressedFlag;
    public Paint imagePaint, placeholderPaint, borderPaint, fillPaint;
    public Bitmap image;
    public Bitmap defaultImage;
    public RectF bounds;
    public PorterDuffXfermode xfermode;
    public float radius;
    public float centerX;
    public float centerY;
    /**
     * Off by default. When off, being pressed draws no overlay, even though setPressed still
     * redraws.
     */
    public boolean highlightEnabled = false;
    public Paint highlightPaint;
    public ValueAnimator animator;
    /**
     * 0 shows only the placeholder and 1 shows only the user image. Values between them blend the
     * two.
     */
    public float fraction;
    public Drawable background;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);

        typedArray.recycle();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        // The placeholder bitmap is loaded once at construction and reused for every draw.
        defaultImage = VolleyLoader.getInstance().get(getContext(), R.drawable.profile_default_no_login);
        background = getResources().getDrawable(R.drawable.profile_no_login_bg);
        setBackgroundDrawable(background);
        initPaints();
    }

    public void initPaints() {
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setStyle(Paint.Style.FILL);

        placeholderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        placeholderPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.FILL);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        // A dark grey with a low alpha byte (0x26, about 15%), so the pressed overlay only dims
        // the avatar.
        highlightPaint.setColor(0x26222222);
        bounds = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no user image, fraction is reset so the placeholder is drawn at full alpha even
        // after an earlier fade-in.
        if (image == null) {
            fraction = 0;
        }
        // 绘制未登录状态的默认头像
        if (fraction != 1 || image == null) {
            placeholderPaint.setAlpha((int) ((1 - fraction) * 0xFF));
            canvas.save();
            // Only the placeholder is shifted up 4dp on Oppo devices. save and restore keep the
            // shift from reaching the user image or the overlay.
            if (Util.isRunningInOppo()) {
                canvas.translate(0, -Util.dipToPixel(getContext(), 4));
            }
            drawRoundBitmap(canvas, defaultImage, placeholderPaint);
            canvas.restore();
        }

        // A recycled bitmap is skipped because drawing one throws.
        if (image != null && !image.isRecycled()) {
            // 绘制已登录状态的用户头像
            imagePaint.setAlpha((int) (fraction * 0xFF));
            drawRoundBitmap(canvas, image, imagePaint);
        }

        // Drawn last so the overlay covers both bitmaps.
        if (isPressed() && highlightEnabled) {
            canvas.drawCircle(centerX, centerY, radius, highlightPaint);
        }
    }

    private void drawRoundBitmap(Canvas canvas, Bitmap image, Paint paint) {
        // The layer is limited to bounds so that SRC_IN composites only against the shape drawn in
        // this layer, not against the view background.
        int layer = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null, Canvas.ALL_SAVE_FLAG);

        paint.setStyle(Paint.Style.FILL);
        // The corner radius is half the height: square bounds give a circle, wider bounds give a
        // pill shape.
        canvas.drawRoundRect(bounds, bounds.height() / 2, bounds.height() / 2, paint);
        // 设置 Xfermode 使选中范围内显示
        paint.setXfermode(xfermode);
        // A null source rect scales the whole bitmap into bounds without keeping its aspect ratio.
        canvas.drawBitmap(image, null, bounds, paint);
        // 必须设置 null，否则其他不需要使用 Xfermode 的图形也会受到影响
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds sit inside the padding. For a 100x80 content area the radius used by the overlay
        // is min(100,80)/2 = 40.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        centerX = bounds.centerX();
        centerY = bounds.centerY();
        radius = Math.min(bounds.width(), bounds.height()) / 2;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Redraws so the overlay appears or disappears as soon as the pressed state changes.
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        this.highlightEnabled = enabled;
    }

    public void setImage(Bitmap image, boolean animate) {
        // Passing the same bitmap again changes nothing and does not restart the fade.
        if (this.image == image) {
            return;
        }
        this.image = image;
        if (animate) {
            // The animator is built once and reused. Its listener feeds fraction and posts a
            // redraw for each frame over 400 ms.
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(400);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fraction = animation.getAnimatedFraction();
                        postInvalidate();
                    }
                });
            }
            // If a fade is already running it is not restarted, so a new image continues from the
            // current fraction towards 1.
            if (!animator.isRunning())
                animator.start();
        } else {
            // Without animation the image is shown fully at once. If the image is null, onDraw
            // resets fraction to 0 anyway.
            fraction = 1;
        }
        invalidate();
    }
}
