package com.ixvavel.sixninexiu.lib.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** An ImageButton whose background ripples when it is pressed. */
public class RippleImageButton extends ImageButton {

    public RippleImageButton(Context context) {
        this(context, null);
    }

    public RippleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(new RippleDrawable(ColorStateList.valueOf(Color.argb(0x33, 0, 0, 0)), getBackground(), null));
    }
}
