package com.torbedor.iReader.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * A page of the store shown from the web: the "url" argument in a web view. With
 * "loadDataOnVisible" the page loads when it first becomes visible, else when it is created.
 */
public class WebFragment extends BaseFragment {

    /**
     * The page's web view; views that scroll with it register here while they are shown.
     */
    public static class ContentWebView extends WebView {
        public ArrayList<View> scrollContainers = new ArrayList<>();

        public ContentWebView(Context context) {
            super(context);
            setWebViewClient(new WebViewClient());
        }

        public void clearScrollContainersListener() {
            scrollContainers.clear();
        }
    }

    public ContentWebView webView;
    public boolean loaded;

    /**
     * Builds arguments for a home channel web page. The "&pca=channel-visit" marker is joined with
     * '&', so it follows whatever query string appendURLParam produced.
     */
    public static Bundle channelArguments(String url, String name) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShow", false);
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("isShowTitlebar", false);
        bundle.putBoolean("isShowBackground", false);
        bundle.putBoolean("isHomePage", true);
        bundle.putString("channelName", name);
        bundle.putBoolean("loadDataOnVisible", true);
        String urlEx = URL.appendURLParam(url);
        urlEx = urlEx + "&pca=channel-visit";
        bundle.putString("url", urlEx);
        return bundle;
    }

    public static WebFragment newInstance(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ContentWebView getWebView() {
        return webView;
    }

    private String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new ContentWebView(getActivity());
        loaded = false; // a page the pager puts back has a new web view, which loads again
        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        if (getArguments() == null || !getArguments().getBoolean("loadDataOnVisible") || getUserVisibleHint()) {
            load();
        }
        return webView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && webView != null) {
            load();
        }
    }

    private void load() {
        if (!loaded && getUrl() != null) {
            loaded = true;
            webView.loadUrl(getUrl());
        }
    }
}
