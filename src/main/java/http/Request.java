package http;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.http.HttpEventListener;
import app.http.HttpRequest;
import cache.CacheEntry;
import cache.CacheIo;
import cache.DiskCache;
import cache.ResultCallback;
import http.Listener.DataSource;

/**
 * One page request of cache.RequestQueue: served from its cache file by PageDiskDispatcher, or
 * fetched (and then cached) by sendToNetwork. Requests run in the order they were queued.
 */
public class Request implements Comparable<Request> {
    public final String url;
    public final String tag;
    /** whether a cached copy may be served */
    public final boolean useCache;
    /** whether an expired cached copy is fetched again */
    public final boolean updateCache;
    public final ResultType resultType;
    public volatile boolean canceled;
    public int sequence;
    public DiskCache diskCache;
    public ResultCallback resultCallback;
    public Listener listener;
    public HttpRequest http;

    public Request(String url, String tag, boolean useCache, boolean updateCache, ResultType resultType) {
        this.url = url;
        this.tag = tag;
        this.useCache = useCache;
        this.updateCache = updateCache;
        this.resultType = resultType;
    }

    /**
     * The file this page is cached in: one file per url under the cache folder.
     */
    public String getCachePath() {
        return new File(PATH.getCacheDir(), "page_" + Integer.toHexString(url.hashCode()) + "_" + url.length()).getPath();
    }

    /**
     * Fetches the page; the body is cached (kept for the response's max-age) and handed to the
     * result callback, or ResultType.Error with no result when the request fails.
     */
    public void sendToNetwork() {
        if (isCanceled()) {
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object param) {
                if (event == 6) {
                    Map<String, String> headers = new HashMap<String, String>(r.getResponseHeaders());
                    CacheEntry entry = new CacheEntry();
                    entry.data = (byte[]) param;
                    entry.key = url;
                    entry.timestamp = entry.lastAccess = System.currentTimeMillis();
                    entry.expiry = entry.timestamp + maxAge(headers.get("cache-control")) * 1000L;
                    entry.headers = headers;
                    if (diskCache != null) {
                        diskCache.save(getCachePath(), entry);
                    }
                    deliver(resultType, resultType == ResultType.Strings
                            ? new String(entry.data, CacheIo.getCharset(headers)) : entry.data);
                } else if (event == 0) {
                    deliver(ResultType.Error, null);
                }
            }
        });
        http = request;
        request.getBytes(url);
    }

    public static long maxAge(String cacheControl) {
        if (cacheControl != null) {
            for (String part : cacheControl.split(",")) {
                String p = part.trim();
                if (p.startsWith("max-age=")) {
                    try {
                        return Long.parseLong(p.substring(8));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return 0;
    }

    private void deliver(ResultType rt, Object result) {
        ResultCallback callback = resultCallback;
        if (!isCanceled() && callback != null) {
            callback.onResult(this, rt, result, DataSource.Net);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        if (http != null) {
            http.cancel();
        }
    }

    public void setDiskCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int compareTo(Request other) {
        return sequence - other.sequence;
    }
}
