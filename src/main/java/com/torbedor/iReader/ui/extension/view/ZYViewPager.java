package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's view pager.
 */
public class ZYViewPager extends ViewPager {

    public ZYViewPager(Context context) {
        super(context);
    }

    public ZYViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
