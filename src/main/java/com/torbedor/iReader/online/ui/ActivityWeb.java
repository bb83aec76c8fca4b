package com.torbedor.iReader.online.ui;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * A web page of the reading back end (the "url" extra) in a web view of its own.
 */
public class ActivityWeb extends ActivityBase {

    public CustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new CustomWebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
