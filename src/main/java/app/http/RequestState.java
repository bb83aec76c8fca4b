package app.http;

/**
 * What one request did, kept for the network log: flags bit 1 = mobile network, bit 2 = failed.
 */
public class RequestState {
    public long id;
    public int retryCount;
    public String url;
    public int flags;
    public RequestListener listener;
    public int responseCode;
    public long contentLength;
    public String traceId;
    public Object data;
}
