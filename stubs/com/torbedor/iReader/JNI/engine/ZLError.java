package com.torbedor.iReader.JNI.engine;

/** Stand-in for the native engine's error record (its code and message). */
public class ZLError {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "ZLError{code=" + code + ", msg=" + msg + "}";
    }
}
