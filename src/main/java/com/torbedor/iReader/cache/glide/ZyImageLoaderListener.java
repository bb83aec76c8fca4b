package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Hears the image asked of ZyImageLoader (on the main thread): the bitmap with its url and
 * whether it came from the memory cache, or the error.
 */
public interface ZyImageLoaderListener {

    void onResponse(Bitmap bitmap, String url, boolean fromCache);

    void onError(Exception e, String url, Drawable drawable);
}
