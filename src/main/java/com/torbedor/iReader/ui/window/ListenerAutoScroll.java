package com.torbedor.iReader.ui.window;

/**
 * Told when the auto-scroll window changes the speed (with how it was changed) or starts or stops
 * the scrolling.
 */
public interface ListenerAutoScroll {
    void changeSpeed(int speed, int clickType);

    void changeScrollStatus(boolean isRunning);
}
