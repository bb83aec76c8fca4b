package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * A popup at a given place of the page (left, top, width, height in px): it grows out of its
 * pivot (the point it points at) and shrinks back into it.
 */
public class WindowSite extends AbsWindow {

    public int siteLeft;
    public int siteTop;
    public int siteWidth;
    public int siteHeight;
    public float pivotX = 0.5f;
    public float pivotY = 1f;
    public View bodyView;

    public WindowSite(Context context, int left, int top, int width, int height) {
        super(context);
        siteLeft = left;
        siteTop = top;
        siteWidth = width;
        siteHeight = height;
        enableAnimation();
    }

    /** the pivot as shares of the popup's height and width */
    public void setWindowPivotY(float pivotY, float pivotX) {
        this.pivotY = pivotY;
        this.pivotX = pivotX;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    @Override
    public void build(int type) {
        super.build(type);
        if (bodyView != null) {
            bodyView.setClickable(true);
            LayoutParams lp = new LayoutParams(siteWidth, siteHeight);
            lp.leftMargin = siteLeft;
            lp.topMargin = siteTop;
            addView(bodyView, lp);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        return x >= siteLeft && x < siteLeft + siteWidth && y >= siteTop && y < siteTop + siteHeight;
    }

    @Override
    public void onEnterAnimation() {
        if (mAnimationEnabled && bodyView != null) {
            Animation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            animation.setDuration(200);
            bodyView.startAnimation(animation);
        }
    }

    @Override
    public void onCloseAnimation() {
        if (mAnimationEnabled && bodyView != null) {
            Animation animation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, pivotX,
                    Animation.RELATIVE_TO_SELF, pivotY);
            animation.setDuration(200);
            animation.setAnimationListener(mAnimationListener);
            bodyView.startAnimation(animation);
        } else {
            closeWithoutAnimation();
        }
    }
}
