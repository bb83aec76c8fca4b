package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The GridView of the guard dialogs' badge grids. */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
