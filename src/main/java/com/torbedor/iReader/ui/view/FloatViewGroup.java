package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A layer that floats over a page (e.g. an activity entry); pages hide it while covered. */
public class FloatViewGroup extends FrameLayout {

    public FloatViewGroup(Context context) {
        super(context);
    }

    public FloatViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
