package com.torbedor.iReader.JNI.ui;

/** Stand-in for the native engine's two-string message payload. */
public class JNIMessageStrs {
    public String str1;
    public String str2;
}
