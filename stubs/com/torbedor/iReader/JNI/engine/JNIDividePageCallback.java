package com.torbedor.iReader.JNI.engine;

/** Stand-in for the native engine's paging callback: paging starts, goes on (percent done) and ends. */
public interface JNIDividePageCallback {
    void onStart();

    void onChange(int percent);

    void onEnd();
}
