package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A see-through WebView that plays a gift animation page over the room. */
public class GiftWebView extends WebView {

    public GiftWebView(Context context) {
        this(context, null);
    }

    public GiftWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
