package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch of the font window: a theme's page colour (or page picture) in a rounded box (type 3)
 * or a circle (other types), ringed when it is the one selected.
 */
public class ImageStyleView extends View {

    public int mType;
    public int mColor = Color.WHITE;
    public Bitmap mBitmap;
    private boolean mScale;
    public boolean mSelect;
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ImageStyleView(Context context) {
        this(context, null);
    }

    public ImageStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(0xFFE8554D);
        mRingPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    /** the page picture drawn in place of the colour; scale stretches it over the swatch */
    public void setBitmap(Bitmap bitmap, boolean scale) {
        mBitmap = bitmap;
        mScale = scale;
        invalidate();
    }

    public void setIsSelect(boolean select) {
        mSelect = select;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth();
        RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (mScale) {
                Matrix matrix = new Matrix();
                matrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), box, Matrix.ScaleToFit.FILL);
                shader.setLocalMatrix(matrix);
            }
            mPaint.setShader(shader);
        } else {
            mPaint.setShader(null);
            mPaint.setColor(mColor);
        }
        float radius = mType == 3 ? box.height() / 4 : Math.min(box.width(), box.height()) / 2;
        canvas.drawRoundRect(box, radius, radius, mPaint);
        if (mSelect) {
            canvas.drawRoundRect(box, radius, radius, mRingPaint);
        }
    }
}
