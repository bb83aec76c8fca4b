package com.torbedor.iReader.cache.base;

/**
 * Why VolleyLoader could not give the image asked under mCacheKey.
 */
public class ErrorVolley extends Exception {
    public String mCacheKey;

    public ErrorVolley(String cacheKey, String message) {
        super(message);
        mCacheKey = cacheKey;
    }
}
