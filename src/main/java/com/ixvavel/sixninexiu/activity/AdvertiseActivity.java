package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

/**
 * A web page under a title bar: the "url" extra (or the "url" of the "bundle" extra that a pushed
 * notification hands on), titled by the "title" extra. Links open in the same page.
 */
public class AdvertiseActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void setContentView() {
        setContentView(R.layout.ns_advertise);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        Bundle pushed = getIntent().getBundleExtra("bundle");
        if (TextUtils.isEmpty(url) && pushed != null) {
            url = pushed.getString("url");
        }
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? "" : title);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
