package style;

import java.util.LinkedHashMap;

/**
 * A reading style: the space between lines and between paragraphs, as a share of the font size.
 */
public class StyleSummary {

    public static final float maxLineSpace = 3.0f;
    public static final float maxSectSpace = 3.0f;
    public static final LinkedHashMap<String, StyleSummary> STYLES = new LinkedHashMap<>();

    static {
        put("style_default", 0.5f, 0.8f);
        put("style_publish", 0.7f, 1.0f);
        put("style_web", 0.35f, 0.6f);
        put("style_fresh", 0.9f, 1.2f);
    }

    public String name;
    public float lineSpace;
    public float sectSpace;

    public static void put(String name, float lineSpace, float sectSpace) {
        StyleSummary s = new StyleSummary();
        s.name = name;
        s.lineSpace = lineSpace;
        s.sectSpace = sectSpace;
        STYLES.put(name, s);
    }

    /** the style of the name; an unknown name gives the default style */
    public static StyleSummary fromName(String name) {
        StyleSummary s = name == null ? null : STYLES.get(name);
        return s != null ? s : STYLES.get("style_default");
    }
}
