package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that two fingers zoom (1x to 4x); the picture viewer of the reader.
 */
public class PinchImageView extends ImageView {

    public interface onImageViewStateChangeListener {
        void onImageViewDismiss();

        void onImageViewShow();

        void onShareShow();

        void onShareHide();
    }

    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setScale(float newScale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(4f, newScale));
        Matrix m = new Matrix();
        m.setScale(scale, scale, focusX, focusY);
        setImageMatrix(m);
    }

    public boolean isZoomed() {
        return scale > 1f;
    }

    public void resetZoom() {
        setScale(1f, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
