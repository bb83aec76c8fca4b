package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;

import shadow.NightShadowContainer;

/** A LinearLayout that darkens what it shows in night mode (see NightShadowContainer). */
public class NightShadowLinearLayout extends LinearLayout implements NightShadowContainer {

    public boolean mNightMode;
    public float mRadiusX;
    public float mRadiusY;
    public android.graphics.Paint mShadowPaint;

    public NightShadowLinearLayout(Context context) {
        this(context, null);
    }

    public NightShadowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mNightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    @Override
    public void setNightMode(boolean night) {
        mNightMode = night;
        invalidate();
    }

    @Override
    public void updateShadow(boolean night) {
        if (mNightMode != night) setNightMode(night);
    }

    /** The night shadow keeps to the layout's rounded corners (radii in px). */
    public void setCornerRadius(int radiusX, int radiusY) {
        mRadiusX = radiusX;
        mRadiusY = radiusY;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mNightMode) return;
        if (mRadiusX > 0 || mRadiusY > 0) {
            if (mShadowPaint == null) {
                mShadowPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
                mShadowPaint.setColor(NIGHT_SHADOW_COLOR);
            }
            canvas.drawRoundRect(new android.graphics.RectF(0, 0, getWidth(), getHeight()), mRadiusX, mRadiusY, mShadowPaint);
        } else {
            canvas.drawColor(NIGHT_SHADOW_COLOR);
        }
    }
}
