package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import popwindow.WebViewEventListener;

/**
 * The page of a web window: tells its listener when a page starts (1), finishes (2, with the url)
 * or fails (3).
 */
public class WindowWebView extends WebView {

    public WebViewEventListener eventListener;

    public WindowWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                notifyEvent(1, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                notifyEvent(2, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                notifyEvent(3, failingUrl);
            }
        });
    }

    public void setEventListener(WebViewEventListener listener) {
        eventListener = listener;
    }

    void notifyEvent(int event, Object t) {
        if (eventListener != null) {
            eventListener.onEvent(this, event, t);
        }
    }
}
