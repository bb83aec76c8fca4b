package com.torbedor.iReader.exception;

/**
 * A server answer that came back with an error code (mCode) instead of data, or a JSON text that
 * does not hold what it was read as.
 */
public class JSONCodeException extends Exception {

    public final int mCode;

    public JSONCodeException(int code, String message) {
        super(message);
        mCode = code;
    }

    public JSONCodeException(Throwable cause) {
        super(cause);
        mCode = 0;
    }
}
