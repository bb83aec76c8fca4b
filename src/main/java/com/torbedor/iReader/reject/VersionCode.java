package com.torbedor.iReader.reject;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks what belongs to the app of the given version code and older (kept for migrating its data).
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface VersionCode {
    int value();
}
