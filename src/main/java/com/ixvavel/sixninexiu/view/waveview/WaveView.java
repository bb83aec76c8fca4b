package com.ixvavel.sixninexiu.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A circle filled with water up to the progress (0 to 100), its surface drawn as a wave. */
public class WaveView extends View {

    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mClip = new Path();
    private int mProgress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWavePaint.setColor(Color.parseColor("#ccff4f7b"));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(Color.parseColor("#ffff4f7b"));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        mClip.reset();
        mClip.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        float level = height - height * mProgress / 100f;
        float amplitude = mProgress == 0 || mProgress == 100 ? 0 : height / 20f;
        mPath.reset();
        mPath.moveTo(0, level);
        for (int x = 0; x <= width; x += 4) {
            mPath.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        mPath.lineTo(width, height);
        mPath.lineTo(0, height);
        mPath.close();
        canvas.drawPath(mPath, mWavePaint);
        canvas.restore();
        canvas.drawCircle(width / 2f, height / 2f, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
    }
}
