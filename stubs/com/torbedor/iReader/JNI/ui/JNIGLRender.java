package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/** Stand-in for the native engine's render target: the view's touchable shapes. */
public interface JNIGLRender {
    void addRectF(RectF rect);

    void delRectF(RectF rect);

    void clrShap();
}
