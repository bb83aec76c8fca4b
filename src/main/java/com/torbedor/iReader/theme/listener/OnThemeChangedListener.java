package com.torbedor.iReader.theme.listener;

/** Told when the app's theme (day or night) changes. */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean isNight);
}
