/*
 * Builds a vertical bar from code: a 6dp divider above a 50dp delete button. The button's
 * background and text colour follow its pressed and enabled state, so setDeleteCount only has to
 * set the text and toggle enabled. A count of zero shows the plain label and disables the button;
 * a positive count is formatted into the label.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cherry.entertainment.R;

import theme.ThemeColors;

import com.torbedor.iReader.tools.Util;

public class DeleteView extends LinearLayout {

    public Context context;
    public View divider;
    public TextView deleteButton;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        divider = new View(context);
        divider.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 6)));
        divider.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.local_book_bottom_layer));
        deleteButton = new TextView(context);
        deleteButton.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context, 50)));
        deleteButton.setGravity(Gravity.CENTER);
        // A placeholder label that remains until setDeleteCount is called.
        deleteButton.setText("删除（6）");
        deleteButton.setTextSize(16);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed entry must come before it.
        drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        drawable.addState(new int[]{}, new ColorDrawable(Color.parseColor("#FCFCFC")));
        deleteButton.setBackgroundDrawable(drawable);
        int textColorNormal = getResources().getColor(R.color.colorAccent);
        // The pressed and disabled text colours are the accent colour passed through
        // ThemeColors.withAlpha with 0.5 and 0.35.
        int textColorPressed = ThemeColors.withAlpha(textColorNormal, 0.5f);
        int textColorDisable = ThemeColors.withAlpha(textColorNormal, 0.35f);
        ColorStateList colorStateList = Util.createColorStateList(textColorNormal, textColorPressed, textColorDisable);
        deleteButton.setTextColor(colorStateList);

        addView(divider);
        addView(deleteButton);
    }

    /**
     * A negative count returns early, leaving the previous text and enabled state as they were.
     */
    public void setDeleteCount(int count) {
        if(count < 0) {
            return;
        }
        String text;
        if (count == 0) {
            text = context.getString(R.string.download_menu_delete);
            deleteButton.setEnabled(false);
        }
        else {
            deleteButton.setEnabled(true);
            text = String.format(context.getString(R.string.download_delete), count);
        }
        deleteButton.setText(text);
    }

}
