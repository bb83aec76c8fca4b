package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cherry.entertainment.R;

/**
 * A setting row that opens a page: its title and summary with an arrow on the right, which a row
 * that leads nowhere hides.
 */
public class PreferenceRightIcon extends Preference {

    public boolean rightIconVisible = true;
    public ImageView rightIcon;

    public PreferenceRightIcon(Context context) {
        this(context, null);
    }

    public PreferenceRightIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_right_icon);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        rightIcon = (ImageView) view.findViewById(R.id.item_right_icon);
        if (rightIcon != null) {
            rightIcon.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void showRightIcon(boolean show) {
        rightIconVisible = show;
        if (rightIcon != null) {
            rightIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
