package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Receives an image asked of VolleyLoader, on the main thread.
 */
public interface ImageListener {
    /** isImmediate: the image was in memory and is handed over within the call */
    void onResponse(ImageContainer response, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
