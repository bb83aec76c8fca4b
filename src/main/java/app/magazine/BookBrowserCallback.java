package app.magazine;

import android.graphics.RectF;

/**
 * What the reader page offers the engine's painter and the magazine panel: the rect of an ad
 * image the page shows, whether the page may be closed with a swipe, and the day/night switch.
 */
public interface BookBrowserCallback {
    void activeAdImageRect(RectF rectF);

    boolean enableGesture();

    void onNightChanged();
}
