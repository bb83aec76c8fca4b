package listener;

import android.view.View;

/**
 * Told when the reading progress is moved on a menu's seek bar: a page index, or a share of the
 * book in units of the bar's maximum.
 */
public interface SeekChangeListener {
    void onSeekChanged(View view, float progress);
}
