package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;

/**
 * A window with a panel at the bottom (mButtomLayout) and, for menus, a bar at the top
 * (mTitleBarLayout). The panel slides in from the bottom and out again.
 */
public class WindowBase extends AbsWindow {

    public LinearLayout mButtomLayout;
    public LinearLayout mTitleBarLayout;
    public boolean animing;

    public WindowBase(Context context) {
        super(context);
        initTitleBar();
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitleBar();
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTitleBar();
    }

    /** The top bar exists from the start (a menu pads it before it is built); it joins the window with its first view. */
    public void initTitleBar() {
        mTitleBarLayout = new LinearLayout(getContext());
        mTitleBarLayout.setClickable(true);
    }

    @Override
    public void build(int type) {
        super.build(type);
        mButtomLayout = new LinearLayout(getContext());
        mButtomLayout.setOrientation(LinearLayout.VERTICAL);
        mButtomLayout.setClickable(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mButtomLayout, lp);
        addBottomBackground();
    }

    public void addBottomBackground() {
        mButtomLayout.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
    }

    public void addButtom(View view) {
        mButtomLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addButtom(View view, int index) {
        mButtomLayout.addView(view, Math.min(index, mButtomLayout.getChildCount()),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void addTitleBar(View view, ViewGroup.LayoutParams params) {
        if (mTitleBarLayout.getParent() == null) {
            // the bar's own height, under the top padding a menu gave it before it was built
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.window_menu_head_height) + mTitleBarLayout.getPaddingTop());
            lp.addRule(ALIGN_PARENT_TOP);
            addView(mTitleBarLayout, lp);
        }
        mTitleBarLayout.addView(view, params);
    }

    @Override
    public View getBottomView() {
        return mButtomLayout;
    }

    @Override
    public View getTopView() {
        return mTitleBarLayout.getParent() != null ? mTitleBarLayout : null;
    }

    @Override
    public void onEnterAnimation() {
        if (mAnimationEnabled && mButtomLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
            mButtomLayout.startAnimation(animation);
        }
    }

    @Override
    public void onCloseAnimation() {
        if (mAnimationEnabled && mButtomLayout != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_exit);
            animation.setAnimationListener(mAnimationListener);
            mButtomLayout.startAnimation(animation);
        } else {
            closeWithoutAnimation();
        }
    }

    /** plays a close animation on one of the window's own views */
    public void onCloseAnimation(View view, Animation animation) {
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    public void onStartTitleAnimation(Animation animation) {
        if (getTopView() != null) {
            mTitleBarLayout.startAnimation(animation);
        }
    }

    public void onCloseTitleAnimation(Animation animation) {
        if (getTopView() != null) {
            mTitleBarLayout.startAnimation(animation);
        } else if (animation.hasStarted() || mButtomLayout == null) {
            closeWithoutAnimation();
        }
    }
}
