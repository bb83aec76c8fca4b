package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * An image VolleyLoader hands over, with the key it was asked under.
 */
public class ImageContainer {
    public Bitmap mBitmap;
    public String mCacheKey;

    public ImageContainer(Bitmap bitmap, String cacheKey) {
        mBitmap = bitmap;
        mCacheKey = cacheKey;
    }
}
