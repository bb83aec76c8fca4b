package app.http;

/**
 * The events of a ChannelHttpRequest, without the request.
 */
public interface ChannelListener {
    void onHttpEvent(int event, Object param);
}
