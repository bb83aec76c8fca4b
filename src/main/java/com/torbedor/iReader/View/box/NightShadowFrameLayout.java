package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.read.Config.ConfigMgr;

import shadow.NightShadowContainer;

/** A FrameLayout that darkens what it shows in night mode (see NightShadowContainer). */
public class NightShadowFrameLayout extends FrameLayout implements NightShadowContainer {

    public boolean mNightMode;

    public NightShadowFrameLayout(Context context) {
        this(context, null);
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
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

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mNightMode) canvas.drawColor(NIGHT_SHADOW_COLOR);
    }
}
