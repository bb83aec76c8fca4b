package app.http;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Told of each request that goes out and each response that comes back.
 */
public interface RequestListener {
    void onRequest(Request request);

    void onResponse(Response response);
}
