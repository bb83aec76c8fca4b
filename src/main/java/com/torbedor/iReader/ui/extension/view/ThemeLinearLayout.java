package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout of the app's theme.
 */
public class ThemeLinearLayout extends LinearLayout {

    public ThemeLinearLayout(Context context) {
        super(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
