package app.main.base;

/**
 * Network switches of the live SDK: USE_DEFAULT_HTTP_PROXY sends its requests through the
 * system's default proxy.
 */
public class NSConfig {

    public static boolean USE_DEFAULT_HTTP_PROXY = false;
}
