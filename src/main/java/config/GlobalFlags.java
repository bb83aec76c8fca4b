package config;

/**
 * Flags for the app's run: whether the font page still tells of fonts that download by
 * themselves on Wi-Fi (once per run).
 */
public class GlobalFlags {
    public static boolean showFontAutoDownloadTip = true;
}
