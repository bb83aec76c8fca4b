package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The round, endlessly turning progress mark of the loading dialog, in a colour of choice. */
public class MaterialProgressBar extends ProgressBar {

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void setProgressColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
