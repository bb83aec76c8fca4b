package app.http;

import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The reading SDK's network core: one OkHttp client (its DNS through HttpDnsResolver, each call
 * retried up to its state's retryCount), the channels in use, and the network log.
 */
public class NetworkManager {
    public static final String TAG = "NetworkManager";
    public static final Set<String> channels = ConcurrentHashMap.newKeySet();
    public static volatile OkHttpClient client;

    public static void registerChannel(String channel) {
        if (channel != null) {
            channels.add(channel);
        }
    }

    public static void log(long id, boolean error, String msg) {
        if (error) {
            Log.e(TAG, "[" + id + "] " + msg);
        } else {
            Log.i(TAG, "[" + id + "] " + msg);
        }
    }

    public static boolean isTrustedHost(String host) {
        return host != null && HttpDnsResolver.trustedAddresses.containsKey(host);
    }

    /**
     * The shared client. The state travels as the request's tag: its listener sees each attempt,
     * and a failed connection is tried again until retryCount attempts are made.
     */
    public static OkHttpClient getClient(RequestState state) {
        if (client == null) {
            synchronized (NetworkManager.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .dns(new HttpDnsResolver())
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    Request request = chain.request();
                                    Object tag = request.tag();
                                    RequestState s = tag instanceof RequestState ? (RequestState) tag : null;
                                    int attempts = s == null ? 1 : Math.max(s.retryCount, 1);
                                    for (int i = 1; ; i++) {
                                        try {
                                            if (s != null && s.listener != null) {
                                                s.listener.onRequest(request);
                                            }
                                            Response response = chain.proceed(request);
                                            if (s != null && s.listener != null) {
                                                s.listener.onResponse(response);
                                            }
                                            return response;
                                        } catch (IOException e) {
                                            if (i >= attempts || chain.call().isCanceled()) {
                                                throw e;
                                            }
                                            log(s == null ? -1 : s.id, true, "retry " + i + ": " + e);
                                        }
                                    }
                                }
                            })
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * A network fault for the log: type 1 dns hijack, 2 timeout, 4 status, 5 dns refresh,
     * 6 no http dns answer, 999 other.
     */
    public static void report(int type, Object... args) {
        Log.w(TAG, "report " + type + " " + Arrays.toString(args));
    }

    public static void commitState(RequestState state) {
        if (state != null) {
            log(state.id, (state.flags & 2) != 0, "done " + state.url + " code=" + state.responseCode
                    + " length=" + state.contentLength + " flags=" + state.flags);
        }
    }
}
