package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.widget.RelativeLayout;

import webwindow.WindowCloseListener;
import webwindow.WindowStateListener;

/**
 * A window laid over the reader that holds a web page (WindowWebView): shown once its page has
 * loaded, closed by the page or the back key.
 */
public class CommonWindow extends RelativeLayout {

    public WindowWebView webView;
    public WindowCloseListener closeListener;
    public WindowStateListener stateListener;
    public int windowType;
    public boolean showing;
    public int topOffset;

    public CommonWindow(Context context) {
        super(context);
        webView = new WindowWebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WindowWebView getWebView() {
        return webView;
    }

    public void setWindowType(int type) {
        windowType = type;
    }

    public void setCloseListener(WindowCloseListener listener) {
        closeListener = listener;
    }

    public void setStateListener(WindowStateListener listener) {
        stateListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** the page starts this far from the window's top */
    public void setTopOffset(int offset) {
        topOffset = offset;
        webView.setTranslationY(offset);
    }

    /** shows the window once its page (url) has loaded, or hides it */
    public void showContent(boolean show, String url) {
        setVisibility(show ? VISIBLE : GONE);
        showing = show;
        if (stateListener != null) {
            stateListener.onStateChanged(show ? 1 : 4);
        }
    }

    /** the window is closed: its listener is told and it leaves its parent */
    public void close() {
        showing = false;
        if (closeListener != null) {
            closeListener.onClose();
        }
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
