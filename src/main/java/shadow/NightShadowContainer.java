package shadow;

/** A layout that lays a dark shadow over its children in night mode. */
public interface NightShadowContainer {

    /** The shadow's colour: black at half strength. */
    int NIGHT_SHADOW_COLOR = 0x80000000;

    void setNightMode(boolean night);

    /** Same as setNightMode; redraws only when the mode changed. */
    void updateShadow(boolean night);
}
