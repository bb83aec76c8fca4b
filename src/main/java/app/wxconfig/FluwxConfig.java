/*
 * Compile-time constants that name the com.jarvan.fluwx package and mark the build as release,
 * with DEBUG off.
 */
package app.wxconfig;

public final class FluwxConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.jarvan.fluwx";

    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.jarvan.fluwx";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "";
}
