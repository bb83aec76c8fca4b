/*
 * Declares a ViewGroup whose onLayout does nothing, so this class never assigns positions to any
 * children it holds.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TextMoveLayout extends ViewGroup {

    public TextMoveLayout(Context context) {
        super(context);
    }

    public TextMoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMoveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty on purpose of the override: no child receives a layout call from here.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
