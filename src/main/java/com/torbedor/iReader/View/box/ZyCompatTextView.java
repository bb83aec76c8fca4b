/*
 * TextView that reads a preference text color and a pixel size from XML. When
 * Util.isBrandAndLowerAndroid50("vivo") is true, every color or size change uses those stored
 * values instead of the requested ones. A stored value of 0 counts as unset and lets the requested
 * value through, and setTextColorRaw always applies the color it is given.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;

public class ZyCompatTextView extends TextView {

    public int textColor = 0;
    public float textSize = 0;


    public ZyCompatTextView(Context context) {
        super(context);
    }

    public ZyCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZyCompatTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingPreferenceItemTextView, defStyle, 0);
        textColor = a.getColor(R.styleable.SettingPreferenceItemTextView_ireader_v1_preferenceTextColor, 0);
        // Read as whole pixels, which is why setTextSize switches the unit to COMPLEX_UNIT_PX when
        // it substitutes this value.
        textSize = a.getDimensionPixelSize(R.styleable.SettingPreferenceItemTextView_ireader_v1_preferenceTextSize, 0);
        a.recycle();
    }

    /**
     * Calls the parent directly, skipping the override below.
     */
    public void setTextColorRaw(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(int color) {
        if (Util.isBrandAndLowerAndroid50("vivo")) {
            // A stored color of 0 counts as unset, so a fully transparent color from XML is never
            // enforced.
            if (textColor != 0) {
                color = textColor;
            }
        }
        super.setTextColor(color);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (Util.isBrandAndLowerAndroid50("vivo")) {
            if (textSize != 0) {
                size = textSize;
                unit = TypedValue.COMPLEX_UNIT_PX;
            }
        }
        super.setTextSize(unit, size);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        if (Util.isBrandAndLowerAndroid50("vivo")) {
            if (textColor != 0) {
                // The whole state list is replaced by one plain color, so pressed or disabled
                // states lose their own colors.
                super.setTextColor(textColor);
                return;
            }
        }
        super.setTextColor(colors);
    }
}
