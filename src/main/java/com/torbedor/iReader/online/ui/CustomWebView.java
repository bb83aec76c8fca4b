package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The store's web view: a page that listens for its book downloads (its download_book_status
 * script is called) has enableDownloadBookJS set.
 */
public class CustomWebView extends WebView {

    public boolean enableDownloadBookJS = true;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public boolean isEnableDownloadBookJS() {
        return enableDownloadBookJS;
    }
}
