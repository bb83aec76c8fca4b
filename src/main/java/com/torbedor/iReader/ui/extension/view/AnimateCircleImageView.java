package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round avatar: the picture clipped to a circle, with a colour laid over it (night mode), the
 * default picture until the real one comes, and a short fade when it comes.
 */
public class AnimateCircleImageView extends AppCompatImageView {

    public int mMaskColor;
    public Bitmap mDefBitmap;
    /** the address of the frame drawn round the avatar, when the user has one */
    public String mFrameUrl;
    public Path mClip = new Path();
    public Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnimateCircleImageView(Context context) {
        this(context, null);
    }

    public AnimateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setDefBitmap(int resId) {
        mDefBitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (getDrawable() == null) {
            super.setImageBitmap(mDefBitmap);
        }
    }

    public void setFrame(String url) {
        mFrameUrl = url;
    }

    public void setMaskColor(int color) {
        mMaskColor = color;
        mMaskPaint.setColor(color);
        invalidate();
    }

    /** a null picture shows the default one; animate fades the new one in */
    public void setImageBitmap(Bitmap bitmap, boolean animate) {
        super.setImageBitmap(bitmap != null ? bitmap : mDefBitmap);
        if (animate && bitmap != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        if (mMaskColor != 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mMaskPaint);
        }
        canvas.restore();
    }
}
