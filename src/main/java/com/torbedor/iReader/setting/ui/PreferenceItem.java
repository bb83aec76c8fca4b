package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A setting row that can be made inactive: it stays on the page, greyed, and cannot be tapped.
 */
public class PreferenceItem extends PreferenceRightIcon {

    public PreferenceItem(Context context) {
        this(context, null);
    }

    public PreferenceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        setEnabled(active);
        showRightIcon(active);
    }
}
