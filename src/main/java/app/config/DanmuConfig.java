package app.config;

/**
 * Sizes of the comics' floating comments (danmu).
 */
public class DanmuConfig {
    /** the height of one comment line, in pixels */
    public static int itemHeight = 72;
}
