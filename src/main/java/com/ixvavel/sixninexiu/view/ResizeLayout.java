package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A layout that tells when the soft keyboard comes up or goes away, from its own height: in a
 * window that resizes for the keyboard, shrinking by more than a fifth of the screen means the
 * keyboard is shown, growing back means it is hidden.
 */
public class ResizeLayout extends RelativeLayout {

    public interface OnkeyboardShowListener {
        void onKeyboardShowOver();

        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide();
    }

    private OnkeyboardShowListener mListener;
    private boolean mKeyboardShown;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardShowListener(OnkeyboardShowListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener == null || oldh == 0 || w != oldw) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 5;
        if (oldh - h > threshold && !mKeyboardShown) {
            mKeyboardShown = true;
            mListener.onKeyboardShow(oldh - h);
            mListener.onKeyboardShowOver();
        } else if (h - oldh > threshold && mKeyboardShown) {
            mKeyboardShown = false;
            mListener.onKeyboardHide();
        }
    }
}
