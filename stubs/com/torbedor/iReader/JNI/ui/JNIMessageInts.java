package com.torbedor.iReader.JNI.ui;

import android.graphics.Point;

/** Stand-in for the native engine's two-number message payload. */
public class JNIMessageInts extends Point {
}
