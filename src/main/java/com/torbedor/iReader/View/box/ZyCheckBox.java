/*
 * Check box whose constructors all install the button_check_sony drawable. Its setButtonDrawable
 * override forces that same drawable, sized to its minimum width and height, whenever
 * Util.isBrandAndLowerAndroid50("sony") is true or the board name matches "Lenovo A3860" ignoring
 * case; otherwise the drawable passed in is used unchanged.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;

public class ZyCheckBox extends CheckBox {

    public ZyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable dra = getResources().getDrawable(R.drawable.button_check_sony);
        setButtonDrawable(dra);
    }

    public ZyCheckBox(Context context) {
        super(context);
        Drawable dra = getResources().getDrawable(R.drawable.button_check_sony);
        setButtonDrawable(dra);
    }

    public ZyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable dra = getResources().getDrawable(R.drawable.button_check_sony);
        setButtonDrawable(dra);
    }

    @Override
    public void setButtonDrawable(Drawable d) {
        // A fresh drawable is loaded and given explicit bounds, so the check mark has a size even
        // though the caller's drawable is discarded.
        if (Util.isBrandAndLowerAndroid50("sony") || Build.BOARD.equalsIgnoreCase("Lenovo A3860")) {
            d = getResources().getDrawable(R.drawable.button_check_sony);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        }
        super.setButtonDrawable(d);

    }
}
