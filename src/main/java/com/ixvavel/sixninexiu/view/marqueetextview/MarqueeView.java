package com.ixvavel.sixninexiu.view.marqueetextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/** Flips through the views its MarqueeFactory makes, one every few seconds. */
public class MarqueeView extends ViewFlipper {

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void setMarqueeFactory(MarqueeFactory<? extends View, ?> factory) {
        factory.attach(this);
    }

    void showViews(List<? extends View> views) {
        removeAllViews();
        for (View view : views) {
            addView(view);
        }
    }
}
