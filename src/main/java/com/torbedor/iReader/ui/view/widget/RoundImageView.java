package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners. The corner radius is one for all such views (setCornerRadius
 * is called on the class); the corner mode picks the corners: 0 all four, 1 the top two, 2 the
 * left two, 3 the right two.
 */
public class RoundImageView extends ImageView {

    public static int sCornerRadius;

    public int cornerMode;
    public Path path = new Path();
    public RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setCornerRadius(int radius) {
        sCornerRadius = radius;
    }

    public void setCornerMode(int mode) {
        cornerMode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sCornerRadius > 0) {
            float r = sCornerRadius;
            float[] radii;
            switch (cornerMode) {
                case 1:
                    radii = new float[]{r, r, r, r, 0, 0, 0, 0};
                    break;
                case 2:
                    radii = new float[]{r, r, 0, 0, 0, 0, r, r};
                    break;
                case 3:
                    radii = new float[]{0, 0, r, r, r, r, 0, 0};
                    break;
                default:
                    radii = new float[]{r, r, r, r, r, r, r, r};
                    break;
            }
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
