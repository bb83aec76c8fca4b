package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

/**
 * Loads an image by url for a listener: through VolleyLoader, kept in the icon file of that url,
 * fitted to width x height (0 keeps its size) and in the asked pixel format.
 */
public class ZyImageLoader {

    public static ZyImageLoader instance;

    public static synchronized ZyImageLoader getInstance() {
        if (instance == null) {
            instance = new ZyImageLoader();
        }
        return instance;
    }

    public void get(final String url, final ZyImageLoaderListener listener, int width, int height, final Bitmap.Config config) {
        if (url == null || url.length() == 0) {
            listener.onError(new IllegalArgumentException("no url"), url, null);
            return;
        }
        VolleyLoader.getInstance().get(null, url, FileDownloadConfig.getDownloadFullIconPath(url), new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.mBitmap;
                if (config != null && bitmap.getConfig() != config) {
                    bitmap = bitmap.copy(config, false);
                }
                listener.onResponse(bitmap, url, isImmediate);
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                listener.onError(new Exception(String.valueOf(error)), url, null);
            }
        }, width, height, 0);
    }
}
