package com.torbedor.iReader.ui.window;

/**
 * Told when the brightness is changed, when the system's brightness is switched on or off, and
 * when night mode is switched.
 */
public interface ListenerBright {
    void onChangeBright(float progress);

    void onSwitchSys(boolean isAuto);

    void onSwitchNight(boolean isChecked);
}
