package com.torbedor.iReader.setting.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;

import java.util.ArrayList;

/**
 * The rows of a list dialog, one above the other: each shows an item's text, the item at the
 * given position is selected, and a tap hands the row (its tag is the item) to the listener.
 */
public class MenuVerticals extends LinearLayout {

    public ListenerSlideText listener;
    public int verticalPadding;

    public MenuVerticals(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setListenerSlideText(ListenerSlideText listener) {
        this.listener = listener;
    }

    public void setPaddingTop(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
    }

    public void setItems(ArrayList<Aliquot> items, int position) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            Aliquot item = items.get(i);
            TextView row = new TextView(getContext());
            row.setText(item.mTextId);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, verticalPadding / 2, 0, verticalPadding / 2);
            row.setSelected(i == position);
            row.setTag(item);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSlideClick(v);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
