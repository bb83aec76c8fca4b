package com.ixvavel.sixninexiu.common.util.down;

import android.content.Context;

/**
 * Remembers the gift animations whose download failed (animation id to url), so they can be
 * fetched again; a later success clears the entry.
 */
public class OkhttpDownloadStatus {

    public static final String SP_FILE = "ns_download_failure_gift";

    public static void putDownloadFailureGift(Context context, String url, String animationId) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(animationId, url).apply();
    }

    public static void clearDownloadFailreGift(Context context, String url, String animationId) {
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().remove(animationId).apply();
    }
}
