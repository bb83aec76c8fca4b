package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.ixvavel.sixninexiu.lib.view.CircularImageView;

/** A round head picture inside a white ring. */
public class CircleImageFrameView extends CircularImageView {

    public CircleImageFrameView(Context context) {
        this(context, null);
    }

    public CircleImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBorderColor(Color.WHITE);
        setBorderWidth((int) (2 * context.getResources().getDisplayMetrics().density));
    }
}
