package shelf;

/**
 * Whether shelf covers may load now (off while the shelf page is not shown).
 */
public class CoverHelper {

    public static boolean active;

    public static void setActive(boolean isActive) {
        active = isActive;
    }
}
