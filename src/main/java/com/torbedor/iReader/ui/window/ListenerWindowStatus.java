package com.torbedor.iReader.ui.window;

/**
 * Told when a window of a WindowControl opens and when it closes, with the window's id.
 */
public interface ListenerWindowStatus {
    void onOpened(int id);

    void onClosed(int id);
}
