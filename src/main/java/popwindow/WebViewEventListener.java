package popwindow;

import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;

/**
 * Told of a web window page's events: 1 page started, 2 page finished (with its url), 3 error.
 */
public interface WebViewEventListener {
    void onEvent(WindowWebView view, int event, Object t);
}
