package com.torbedor.iReader.JNI.ui;

/** Stand-in for the native engine's inserted html page: its content and path. */
public class JNIHtmlItem {
    public byte[] htmlData;
    public String htmlPath;
}
