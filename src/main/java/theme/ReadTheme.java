package theme;

import java.util.LinkedHashMap;

/**
 * A reading theme: the page colour and the text colour (and a page picture when it has one), by
 * the theme's key. The night theme's key starts with "theme_bg_yejian"; "theme_user" is the
 * reader's own colours (UserStoreConfig).
 */
public class ReadTheme {

    public static final String NIGHT = "theme_bg_yejian";
    public static final String USER = "theme_user";
    public static final LinkedHashMap<String, ReadTheme> THEMES = new LinkedHashMap<>();

    static {
        put("theme_bg1", 0xFFF6F1E7, 0xFF333333);
        put("theme_bg2", 0xFFE6F1DE, 0xFF2F3B2A);
        put("theme_bg3", 0xFFEADCC0, 0xFF3D3222);
        put("theme_bg4", 0xFFDDE7F0, 0xFF26323D);
        put(NIGHT, 0xFF1E1E1E, 0xFF7A7A7A);
    }

    public String key;
    public int color;
    public int fontColor;
    public boolean hasImage;
    public String imagePath;

    public static void put(String key, int color, int fontColor) {
        ReadTheme c = new ReadTheme();
        c.key = key;
        c.color = color;
        c.fontColor = fontColor;
        THEMES.put(key, c);
    }

    /** the theme under the key; an unknown key gives the first (default) theme */
    public static ReadTheme parse(String key) {
        ReadTheme c = key == null ? null : THEMES.get(key);
        return c != null ? c : THEMES.values().iterator().next();
    }
}
