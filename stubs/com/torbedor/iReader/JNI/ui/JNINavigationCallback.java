package com.torbedor.iReader.JNI.ui;

/** Stand-in for the native engine's navigation callback. */
public interface JNINavigationCallback {
    void onNavigationSuccess();
}
