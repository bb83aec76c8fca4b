package app.http;

/**
 * Events of a request: 0 error, 5 text, 6 bytes, 7 file done, 8 progress, 9 not modified,
 * 10 response headers.
 */
public interface HttpEventListener {
    void onHttpEvent(HttpRequest request, int event, Object param);
}
