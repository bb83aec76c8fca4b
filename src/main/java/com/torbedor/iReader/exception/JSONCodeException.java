package com.torbedor.iReader.exception;

/**
 * A JSON text that does not hold what it was read as.
 */
public class JSONCodeException extends Exception {

    public JSONCodeException(Throwable cause) {
        super(cause);
    }
}
