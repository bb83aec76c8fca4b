package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Told while a Line_SeekBar is dragged or stepped (adjust) and when a value is settled (onSeek).
 */
public interface ListenerSeek {
    void adjust(View view, int value, int max);

    void onSeek(View view, int value, int max);
}
