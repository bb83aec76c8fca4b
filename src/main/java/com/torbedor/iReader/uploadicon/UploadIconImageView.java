package com.torbedor.iReader.uploadicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo being cropped: scaled so it covers the crop frame at least, centred on a point, and
 * moved and zoomed by the fingers (never smaller than that base scale).
 */
public class UploadIconImageView extends ImageView {

    public float baseScale = 1f;
    public float scale = 1f;
    public float centerX;
    public float centerY;
    public Rect borderRect;
    public float lastX;
    public float lastY;
    public final ScaleGestureDetector zoom;

    public UploadIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        zoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(baseScale, scale * detector.getScaleFactor());
                apply();
                return true;
            }
        });
    }

    public void setBaseScale(float base) {
        baseScale = base;
        scale = base;
    }

    public void setBorderRect(Rect rect) {
        borderRect = rect;
    }

    /** The photo's middle goes to the point. */
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        apply();
    }

    void apply() {
        if (getDrawable() == null) {
            return;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(centerX - getDrawable().getIntrinsicWidth() * scale / 2, centerY - getDrawable().getIntrinsicHeight() * scale / 2);
        setImageMatrix(m);
    }

    /** A frame given before the first layout had no size: the photo fits the frame of this size then. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (borderRect != null && borderRect.isEmpty() && getDrawable() != null && w > 0 && h > 0) {
            borderRect = AlbumBorderView.frame(w, h);
            int dw = getDrawable().getIntrinsicWidth();
            int dh = getDrawable().getIntrinsicHeight();
            setBaseScale(dw >= dh ? borderRect.height() / (float) dh : borderRect.width() / (float) dw);
            setCenter(borderRect.exactCenterX(), borderRect.exactCenterY());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        zoom.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !zoom.isInProgress()) {
            centerX += event.getX() - lastX;
            centerY += event.getY() - lastY;
            apply();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /** What the view shows now, as a bitmap of its size (the crop is cut from it). */
    public Bitmap getCurrentBitmap() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
