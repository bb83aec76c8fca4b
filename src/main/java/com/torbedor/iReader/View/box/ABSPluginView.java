package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cherry.entertainment.R;

/**
 * A row of the SDK's own views: a horizontal line whose subject (title) colour and background
 * come from the plugin_attr attributes or their setters; subclasses build their children in init.
 */
public abstract class ABSPluginView extends LinearLayout {

    public int mSubjectColor;
    public int mValueColor;
    public int mBackgroundId;

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        init(context, attrs, 0);
    }

    public void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        mSubjectColor = a.getColor(R.styleable.plugin_attr_ireader_v1_plugin_color_Subject, mSubjectColor);
        mBackgroundId = a.getResourceId(R.styleable.plugin_attr_ireader_v1_plugin_background, mBackgroundId);
        a.recycle();
    }

    public void setSubjectColor(int color) {
        mSubjectColor = color;
    }
}
