package com.torbedor.iReader.exception;

/**
 * A server answer that came back with an error code (mCode) instead of data.
 */
public class JSONCodeException extends Exception {

    public final int mCode;

    public JSONCodeException(int code, String message) {
        super(message);
        mCode = code;
    }
}
