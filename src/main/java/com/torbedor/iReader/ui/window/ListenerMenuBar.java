package com.torbedor.iReader.ui.window;

/**
 * Told when a button of the read menu's top bar is clicked: the bar's id, the button's type, and
 * where the bar is.
 */
public interface ListenerMenuBar {
    void onMenuBar(int barId, int type, int orientation, int top);
}
