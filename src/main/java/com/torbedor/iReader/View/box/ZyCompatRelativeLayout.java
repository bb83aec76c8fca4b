/*
 * RelativeLayout that reads an ireader_v1_preferenceItemBg drawable from its XML attributes. When
 * Util.isBrandAndLowerAndroid50("vivo") is true, that stored drawable replaces any background set
 * later; otherwise backgrounds pass through unchanged.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;

public class ZyCompatRelativeLayout extends RelativeLayout {

    public ZyCompatRelativeLayout(Context context) {
        super(context);
    }

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public Drawable backgroundDrawable;

    public ZyCompatRelativeLayout(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreferenceItem, defStyle, 0);
        // Null when the attribute is absent, and that null later makes the vivo branch ignore
        // every background.
        backgroundDrawable = a.getDrawable(R.styleable.SettingPreferenceItem_ireader_v1_preferenceItemBg);
        a.recycle();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Under the vivo check the caller's background is always discarded; with no stored
        // drawable nothing is set, so the view keeps whatever background it already had.
        if (Util.isBrandAndLowerAndroid50("vivo") && backgroundDrawable == null) {
            return;
        }
        if (Util.isBrandAndLowerAndroid50("vivo")) {
            if (backgroundDrawable != null) {
                super.setBackgroundDrawable(backgroundDrawable);
            }
        } else {
            super.setBackgroundDrawable(background);
        }
    }
}
