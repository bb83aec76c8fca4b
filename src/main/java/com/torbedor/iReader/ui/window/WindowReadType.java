package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import book.BookBase;

/**
 * The page-turn part of the font window: the turn effects (tags 0 none, 1 cover, 2 curl, 3
 * scroll; one is selected) and the buttons for auto scroll ("AUTO"), the screen orientation
 * ("SCREEN"), turning by a tap anywhere ("FULL_SCREEN_FLIP") and more settings ("SETTING").
 */
public class WindowReadType extends WindowBase {

    public BookBase book;
    public LinearLayout effectRow;
    public LinearLayout buttonRow;
    public TextView screenButton;
    public TextView fullScreenButton;
    public View.OnClickListener readTypeClickListener;
    public View.OnClickListener buttonClickListener;

    public WindowReadType(Context context, BookBase book) {
        super(context);
        this.book = book;
    }

    public void setOnReadTypeClickListener(View.OnClickListener listener) {
        readTypeClickListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    /** adds the effect row and the button row to the font window's layout */
    public void buildView(LinearLayout parent) {
        Context context = getContext();
        effectRow = new LinearLayout(context);
        int[] names = {R.string.read_type_none, R.string.read_type_cover, R.string.read_type_real, R.string.read_type_scroll};
        for (int i = 0; i < names.length; i++) {
            TextView item = item(context, context.getString(names[i]));
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readTypeClickListener != null) {
                        readTypeClickListener.onClick(v);
                    }
                }
            });
            effectRow.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        parent.addView(effectRow);
        buttonRow = new LinearLayout(context);
        String[] tags = {"AUTO", "SCREEN", "FULL_SCREEN_FLIP", "SETTING"};
        int[] labels = {R.string.read_type_auto, R.string.dialog_menu_read_screen_H, R.string.read_type_full_flip, R.string.read_type_more};
        for (int i = 0; i < tags.length; i++) {
            TextView button = item(context, context.getString(labels[i]));
            button.setTag(tags[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickListener != null) {
                        buttonClickListener.onClick(v);
                    }
                }
            });
            buttonRow.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (i == 1) {
                screenButton = button;
            } else if (i == 2) {
                fullScreenButton = button;
            }
        }
        parent.addView(buttonRow);
    }

    private TextView item(Context context, String text) {
        TextView t = new TextView(context);
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        return t;
    }

    /** selects the clicked effect */
    public void setPageItemSelector(View selected) {
        if (effectRow == null) {
            return;
        }
        for (int i = 0; i < effectRow.getChildCount(); i++) {
            View item = effectRow.getChildAt(i);
            item.setSelected(item == selected);
            item.setBackgroundColor(item == selected ? 0x33FFFFFF : Color.TRANSPARENT);
        }
    }

    /** selects the effect of the mode */
    public void setPageItemSelector(int mode) {
        if (effectRow != null) {
            setPageItemSelector(effectRow.findViewWithTag(mode));
        }
    }

    /** the orientation button: its icon and the orientation it offers */
    public void setAdjustScreenStatus(boolean portrait, int iconRes, String label) {
        if (screenButton != null) {
            screenButton.setText(label);
            screenButton.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
    }

    public void setFullScreenNextPage(int iconRes) {
        if (fullScreenButton != null) {
            fullScreenButton.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        }
    }
}
