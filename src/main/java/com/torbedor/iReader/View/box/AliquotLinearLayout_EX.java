package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

import callback.MenuItemCallback;

/**
 * A row of menu items sharing its width equally, each a word to tap.
 */
public class AliquotLinearLayout_EX extends LinearLayout {

    public MenuItemCallback itemClickListener;

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The items, the one selected (highlighted when highlight is set) among them. */
    public void setMenuItems(ArrayList<MenuItem> items, int selected, boolean highlight) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final MenuItem item = items.get(i);
            TextView view = new TextView(getContext());
            view.setText(item.mName);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(highlight && i == selected ? 0xFFE8554D : Color.WHITE);
            int pad = (int) (14 * getResources().getDisplayMetrics().density);
            view.setPadding(0, pad, 0, pad);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item);
                    }
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setItemClickListener(MenuItemCallback listener) {
        itemClickListener = listener;
    }
}
