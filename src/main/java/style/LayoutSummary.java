package style;

import java.util.LinkedHashMap;

/**
 * A page layout: the blank at the sides, the top and the bottom, as a share of the page's width
 * and height. Each reading style has the layout of the same key.
 */
public class LayoutSummary {

    public static final float maxPaddingLR = 0.2f;
    public static final float maxPaddingTB = 0.2f;
    public static final LinkedHashMap<String, LayoutSummary> LAYOUTS = new LinkedHashMap<>();

    static {
        put("style_default", 0.05f, 0.04f, 0.04f);
        put("style_publish", 0.07f, 0.05f, 0.05f);
        put("style_web", 0.03f, 0.03f, 0.03f);
        put("style_fresh", 0.08f, 0.06f, 0.06f);
    }

    public String name;
    public float paddingLR;
    public float paddingTop;
    public float paddingBottom;

    public static void put(String name, float lr, float top, float bottom) {
        LayoutSummary l = new LayoutSummary();
        l.name = name;
        l.paddingLR = lr;
        l.paddingTop = top;
        l.paddingBottom = bottom;
        LAYOUTS.put(name, l);
    }

    /** the layout of the name; an unknown name gives the default layout */
    public static LayoutSummary fromName(String name, int orientation) {
        LayoutSummary l = name == null ? null : LAYOUTS.get(name);
        return l != null ? l : LAYOUTS.get("style_default");
    }
}
