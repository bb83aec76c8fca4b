package http;

/**
 * Receives the result of a page request made through cache.RequestQueue.
 */
public interface Listener {

    /** where a result came from */
    enum DataSource {
        Cache, Net
    }

    void onUIHttpEvent(String url, String tag, ResultType rt, Object result, DataSource ds);
}
