package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.torbedor.iReader.cache.base.ErrorVolley;

import java.io.File;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * The reading SDK's images: a memory cache (by key) over resources, local files and images
 * downloaded through app.http.HttpRequest. For a download the key is also the local file the
 * image is kept in, so it is fetched once.
 */
public class VolleyLoader {
    public static volatile VolleyLoader instance;
    public final LruCache<String, Bitmap> cache;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static VolleyLoader getInstance() {
        if (instance == null) {
            synchronized (VolleyLoader.class) {
                if (instance == null) {
                    instance = new VolleyLoader();
                }
            }
        }
        return instance;
    }

    public VolleyLoader() {
        int max = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024);
        cache = new LruCache<String, Bitmap>(max) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getCachedBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    /** The image kept in memory under key, for a view of width x height (it was fitted when loaded). */
    public Bitmap getCachedBitmap(String key, int width, int height) {
        return getCachedBitmap(key);
    }

    public void addCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /** a drawable resource, decoded once */
    public Bitmap get(Context context, int resId) {
        String key = "res:" + resId;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            addCache(key, bitmap);
        }
        return bitmap;
    }

    /** an image file, decoded once */
    public Bitmap get(Context context, String path) {
        return get(path, 0, 0);
    }

    /**
     * The image kept under key, or else the image file at that path, scaled down to fit
     * width x height (0 keeps its size).
     */
    public Bitmap get(String key, int width, int height) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        if (bitmap == null && new File(key).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (width > 0 && height > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(key, options);
                int sample = 1;
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
            }
            bitmap = BitmapFactory.decodeFile(key, options);
            addCache(key, bitmap);
        }
        return bitmap;
    }

    /**
     * The image under key: from memory at once, else from the file at key, else downloaded from
     * url into that file. The listener (may be null) hears on the main thread.
     */
    public void get(String url, final String key, final ImageListener listener) {
        get(url, key, listener, 0, 0);
    }

    /**
     * The image of a view, as get(url, key, listener), fitted to width x height (0 keeps its
     * size); the caller matches the answer's key against what the view shows by then.
     */
    public void get(View view, String url, String key, ImageListener listener, int width, int height, int position) {
        get(url, key, listener, width, height);
    }

    private void get(String url, final String key, final ImageListener listener, final int width, final int height) {
        Bitmap cached = getCachedBitmap(key);
        if (cached != null) {
            if (listener != null) {
                listener.onResponse(new ImageContainer(cached, key), true);
            }
            return;
        }
        if (key != null && new File(key).isFile()) {
            deliver(key, get(key, width, height), listener, "bad image file");
            return;
        }
        if (url == null || url.length() == 0 || key == null) {
            deliver(key, null, listener, "no url");
            return;
        }
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object param) {
                if (event == 7) {
                    deliver(key, get(key, width, height), listener, "bad image");
                } else if (event == 0) {
                    deliver(key, null, listener, String.valueOf(param));
                }
            }
        });
        request.downloadFile(url, key);
    }

    private void deliver(final String key, final Bitmap bitmap, final ImageListener listener, final String error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onResponse(new ImageContainer(bitmap, key), false);
                } else {
                    listener.onErrorResponse(new ErrorVolley(key, error));
                }
            }
        });
    }
}
