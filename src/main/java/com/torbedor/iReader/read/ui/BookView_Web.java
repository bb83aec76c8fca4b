/*
 * A WebView for book pages that reports and restores scroll position as a fraction of the content
 * range. Its loadUrl shows empty requests or the bare base URL as a centred notice, loads links
 * under the base URL inside the view while keeping the zoom level, and hands all other links to an
 * external activity.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.tools.Util;

import app.weburl.UrlConfig;

import app.server.UrlBuilder;

public class BookView_Web extends WebView {

    public BookView_Web(Context context) {
        super(context);
        Util.disableAccessibility(context);
    }

    public BookView_Web(Context context, AttributeSet attrs) {
        super(context, attrs);
        Util.disableAccessibility(context);
    }

    public BookView_Web(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Util.disableAccessibility(context);
    }

    public float getHorizontalScrollProgress() {
        int scollerWidth = computeHorizontalScrollRange();
        int scollerX = getScrollX();
        float progress = 0;
        // Progress is position over range: scrollX 500 of range 2000 gives 0.25. A zero position
        // or an empty range gives 0.
        if (scollerWidth > 0 && scollerX > 0) {
            progress = (float) scollerX / (float) scollerWidth;
        }
        return progress;
    }

    public float getVerticalScrollProgress() {
        int h = getScrollY();
        int sh = computeVerticalScrollRange();
        float progress = 0;
        if (h > 0 && sh > 0) {
            progress = (float) h / (float) sh;
        }
        return progress;
    }

    public void scrollToProgress(float x, float y) {
        // Inverse of the progress getters, truncated to whole pixels: 0.25 of range 2000 scrolls
        // to 500.
        int _x = (int) (computeHorizontalScrollRange() * x);
        int _y = (int) (computeVerticalScrollRange() * y);
        scrollTo(_x, _y);
        invalidate();
    }

    public void recycle() {
    }

    public void setPendingInitialScale(int scale) {
        pendingInitialScale = scale;
    }

    /**
     * Starts at 0, so the first in-app load calls setInitialScale(0), the WebView default. After
     * that it stays -1 until setPendingInitialScale is called again.
     */
    public int pendingInitialScale;

    @Override
    public void loadUrl(String url) {
        UrlBuilder builder = UrlBuilder.getInstance();
        // Null, empty or base-URL requests get an inline page showing the url and return, so the
        // checks below are skipped.
        if (url == null || url.length() < 1 || builder.getBaseUrl().equalsIgnoreCase(url)) {
            // The first two %s placeholders, in width and height, receive the literal %25, and the
            // third receives the url.
            String html = String.format("<html><body><table width='100%s' height='100%s' border=0>" + "<tr><td align=center valign=middle><b>" + "<br><br>%s" + "</b></td></tr></table></body></html>", "%25", "%25", url);
            super.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            return;
        }
        if (!url.toLowerCase().contains("b10/app") &&
                url.toLowerCase().contains(builder.getBaseUrl())) {
            if (pendingInitialScale >= 0) {
                setInitialScale(pendingInitialScale);
                pendingInitialScale = -1;
            } else {
                // Keeps the current zoom for the next page: scale 1.5 becomes 150 percent.
                setInitialScale((int) (getScale() * 100));
            }
            super.loadUrl(UrlConfig.getInstance().getUrl(url));
        } else {
            try {
                // Other links go to whatever activity handles ACTION_VIEW. A failure, such as
                // having no handler, is printed and the load is dropped.
                Uri localUri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, localUri);
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
