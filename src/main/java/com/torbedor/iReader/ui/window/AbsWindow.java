package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * A window shown over the reading page by a WindowControl: build(int) makes its views, the
 * control adds it over the page and plays the enter animation; close() plays the close
 * animation and the control removes the window when it ends (mAnimationListener).
 */
public class AbsWindow extends RelativeLayout {

    public LayoutInflater mInflater;
    public WindowControl mControl;
    public ListenerWindowStatus mListenerWindowStatus;
    public boolean isImmersive;
    public boolean mIsScreenPortrait = true;
    public boolean mAnimationEnabled;
    public boolean mClosing;

    /** removes the window from its control once the close animation has ended */
    public Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            post(new Runnable() {
                @Override
                public void run() {
                    closeWithoutAnimation();
                }
            });
        }
    };

    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        setClickable(false);
    }

    /** makes the window's views; the argument is the window's kind or position */
    public void build(int type) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void enableAnimation() {
        mAnimationEnabled = true;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listener) {
        mListenerWindowStatus = listener;
    }

    /** whether a touch at the point belongs to this window; outside touches close it */
    public boolean contains(float x, float y) {
        return x >= getLeft() && x < getRight() && y >= getTop() && y < getBottom();
    }

    public void onEnterAnimation() {
        if (mAnimationEnabled) {
            Animation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(200);
            startAnimation(animation);
        }
    }

    /** ends in mAnimationListener, which removes the window */
    public void onCloseAnimation() {
        if (mAnimationEnabled) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(200);
            animation.setAnimationListener(mAnimationListener);
            startAnimation(animation);
        } else {
            closeWithoutAnimation();
        }
    }

    public void close() {
        if (mClosing) {
            return;
        }
        mClosing = true;
        onCloseAnimation();
    }

    public void closeWithoutAnimation() {
        if (mControl != null) {
            mControl.remove(this);
        }
    }

    public void onDismiss() {
    }

    public View getBottomView() {
        return null;
    }

    public View getTopView() {
        return null;
    }

    public void onMultiWindowModeChanged(boolean inMultiWindow) {
    }

    /** the back key closes the window */
    public boolean onKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch outside the window's own views closes it and is not passed to the page
        if (event.getAction() == MotionEvent.ACTION_UP && !isClickable()) {
            close();
        }
        return true;
    }
}
