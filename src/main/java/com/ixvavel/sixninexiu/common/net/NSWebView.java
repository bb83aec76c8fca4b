/*
 * A WebView that enables JavaScript and file access, picks a layer type by API level, opens
 * downloads and non-web schemes through ACTION_VIEW intents, and handles back by stepping through
 * page history. Only the AttributeSet constructor adds the progress bar, the chrome client that
 * drives it, and the removal of three named JavaScript interfaces. Its page client loads every
 * link in place but stops any page whose host's second-to-last label is not 9xiu.
 */
package com.ixvavel.sixninexiu.common.net;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.Locale;

/**
 * 当前为并不是很完善的webview封装
 * 
 * 
 */
public class NSWebView extends WebView {

	/**
	 * Created only by the AttributeSet constructor and null otherwise, which is why the page
	 * client checks it before use.
	 */
	public ProgressBar mProgressBar;

	public NSWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}

	public NSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
		initProgressBar(context);
		openJavaScript();
		setWebViewClient(new MyWebViewClent());
		setWebChromeClient(new NSWebChromeClient());
	}

	public NSWebView(Context context) {
		super(context);
		initWebView();
	}

	private void initProgressBar(Context context) {
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// A horizontal bar three dp tall, pinned at the view's top-left, using the app's seekbar
		// drawable.
		mProgressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.FILL_PARENT, Utils.dip2px(context, 3), 0, 0));
		Drawable drawable = getResources().getDrawable(R.drawable.detail_activity_player_seekbar_style);
		mProgressBar.setProgressDrawable(drawable);
		addView(mProgressBar);
	}

	private void initWebView() {
		WebSettings webSettings = getSettings();
		webSettings.setAllowFileAccess(true);

		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

		// API 21 and up also allow mixed http and https content; API 19 and up use hardware
		// layers, and API 11 to 18 use software layers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 适配5.0不允许http与https混用的情况
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setWebViewClient(new MyWebViewClent());
		setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
				// Every download is handed to whatever app handles ACTION_VIEW for its URL; this
				// view saves nothing itself.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			}
		});
		this.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					switch (keyCode) {

					case KeyEvent.KEYCODE_BACK:
						// 点击返回按钮时，是否能回到上一个页面
						if (canGoBack()) {
							goBack();// 返回上一页
							// Back is consumed only when history allows going back; returning
							// false lets the host handle it.
							return true;
						}
						break;
					}
				}
				return false;
			}
		});
	}

	/** 允许运行js脚本 */
	public void openJavaScript() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Removes these named JavaScript interfaces on API 11 and up before JavaScript is
			// enabled.
			removeJavascriptInterface("searchBoxJavaBridge_");// 禁用映射对象
			removeJavascriptInterface("accessibility");
			removeJavascriptInterface("accessibilityTraversal");
		}
		getSettings().setJavaScriptEnabled(true);
	}

	public class NSWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// The bar stays visible for any progress below 100 and is hidden at 100.
			if (newProgress != 100) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}

	}

	public class MyWebViewClent extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link in this same view and returns true, so no other app takes over the
			// navigation.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Pages outside the own host are stopped as they start, with a toast shown and the bar
			// hidden.
			if (!isOwnHost(url)) {
				MyToast.MakeToast(NsApp.applicationContext, "onPageStarted 不加载");
				view.stopLoading();
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}

		private boolean isOwnHost(String url) {
			String host = url == null ? null : Uri.parse(url).getHost();
			if (host == null) {
				return false;
			}
			String[] labels = host.toLowerCase(Locale.ROOT).split("\\.");
			// Checks the label just before the top-level one: m.9xiu.com splits into m, 9xiu, com
			// and passes, and 9xiu.com passes too. A null URL, a URL with no host, or example.net
			// fails.
			return labels.length >= 2 && labels[labels.length - 2].equals("9xiu");
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// http and https requests get the default handling, and blob, data and about return
			// null so the WebView loads them itself. Any other scheme is launched as an
			// ACTION_VIEW intent, with a toast if that throws, and null is returned.
			if (url.startsWith("http") || url.startsWith("https")) {
				return super.shouldInterceptRequest(view, url);
			}
			try {
				if (url.startsWith("blob:") || url.startsWith("data") || url.startsWith("about:")) {
					return null;
				}

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(intent);
			} catch (Exception e) {
				Utils.MakeToast("暂未安装相关应用");
			}
			return null;
		}

		@Override
		public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
			// Every load error shows the same short toast.
			Toast.makeText(NsApp.applicationContext, "Failed loading app!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void postUrl(String url, byte[] postData) {
		super.postUrl(url, postData);
	}
}
