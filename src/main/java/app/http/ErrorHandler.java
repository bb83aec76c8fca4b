package app.http;

/**
 * Sees a request's failure first; returning true means it was handled and no event 0 is sent.
 */
public interface ErrorHandler {
    boolean onError(HttpRequest request, Throwable e);
}
