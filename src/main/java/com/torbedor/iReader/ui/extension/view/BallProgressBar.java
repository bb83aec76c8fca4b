package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading sign: three balls in a row growing and shrinking one after the other (between the
 * min and max radius, mDistance apart) while the view is shown.
 */
public class BallProgressBar extends View {

    public static final long PERIOD = 900;
    public float maxRadius = 14;
    public float minRadius = 6;
    public float mDistance = 20;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE8554D);
    }

    public void setMaxRadius(float radius) {
        maxRadius = radius;
    }

    public void setMinRadius(float radius) {
        minRadius = radius;
    }

    public void setmDistance(float distance) {
        mDistance = distance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            double phase = ((now + i * PERIOD / 3) % PERIOD) / (double) PERIOD;
            float radius = (float) (minRadius + (maxRadius - minRadius) * (0.5 + 0.5 * Math.sin(phase * 2 * Math.PI)));
            canvas.drawCircle(cx + (i - 1) * (mDistance + 2 * maxRadius), cy, radius, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(50);
        }
    }
}
