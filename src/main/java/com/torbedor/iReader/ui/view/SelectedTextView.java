package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A choice that a tap selects and a second tap clears (its selected state shows through its
 * background and text colour selectors).
 */
public class SelectedTextView extends TextView {

    public SelectedTextView(Context context) {
        this(context, null);
    }

    public SelectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(!isSelected());
            }
        });
    }
}
