package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages of the font window (size, theme, layout, font family).
 */
public class IreaderViewPager extends ViewPager {

    public IreaderViewPager(Context context) {
        super(context);
    }

    public IreaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
