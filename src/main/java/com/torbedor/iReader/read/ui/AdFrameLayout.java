package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer over the page that holds the ad views of the reader's ad slots (empty while no ad is
 * served).
 */
public class AdFrameLayout extends FrameLayout {

    public BookBrowserFragment owner;

    public AdFrameLayout(Context context) {
        super(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOwner(BookBrowserFragment owner) {
        this.owner = owner;
    }
}
