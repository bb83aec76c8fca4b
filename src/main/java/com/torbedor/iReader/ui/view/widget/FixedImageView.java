package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A small badge icon (the author mark on a note) that keeps the size its layout gives it.
 */
public class FixedImageView extends AppCompatImageView {

    public FixedImageView(Context context) {
        super(context);
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
