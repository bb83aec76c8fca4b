package com.torbedor.iReader.app;

/** Keys shared by the reading SDK. */
public class CONSTANT {
    /** How many times the SDK's main page was set up: 0, 1, then 2. */
    public static final String IREADER_RUN_TIMES = "ireader_run_times";
}
