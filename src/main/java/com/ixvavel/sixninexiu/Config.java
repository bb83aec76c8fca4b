package com.ixvavel.sixninexiu;

/**
 * Build switches of the live SDK. isDebug turns on the debug logs and debug-only room timers.
 */
public class Config {

    public static boolean isDebug = false;
}
