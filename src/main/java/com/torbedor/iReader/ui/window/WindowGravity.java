package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A window that holds one view at a side of the page (its gravity), on a background of its own.
 */
public class WindowGravity extends AbsWindow {

    public View bodyView;
    public int bodyGravity = Gravity.CENTER;
    public int backgroundRes;

    public WindowGravity(Context context) {
        super(context);
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setBodyGravity(int gravity) {
        bodyGravity = gravity;
    }

    public void setButtomBackground(int resId) {
        backgroundRes = resId;
    }

    @Override
    public void build(int type) {
        super.build(type);
        if (bodyView != null) {
            FrameLayout holder = new FrameLayout(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, bodyGravity);
            if (backgroundRes != 0) {
                bodyView.setBackgroundResource(backgroundRes);
            }
            bodyView.setClickable(true);
            holder.addView(bodyView, lp);
            addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
