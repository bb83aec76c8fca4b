package com.torbedor.iReader.JNI.ui;

/** Stand-in for the native engine's DRM token request to the reader. */
public interface JNITokenLoader {
    byte[] loadToken(int bookId, int chapterId);
}
