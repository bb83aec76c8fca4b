package webwindow;

/**
 * Told when a web window closes: with the page's close request (JSON: callback, data,
 * before_close, location) when the page asked for it, or with nothing when the window is gone.
 */
public interface WindowCloseListener {

    default void onClose(String json) {
    }

    default void onClose() {
    }
}
