package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page's frame, which also holds a whole-page ad between pages: the ad shows after a number
 * of page taps (clickRandom; 0 for never).
 */
public class InsertPageAdContainerFrameLayout extends FrameLayout {

    public BookBrowserFragment owner;
    public int clickRandom;

    public InsertPageAdContainerFrameLayout(Context context) {
        super(context);
    }

    public InsertPageAdContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOwner(BookBrowserFragment owner) {
        this.owner = owner;
    }

    public void setClickRandom(int clickRandom) {
        this.clickRandom = clickRandom;
    }
}
