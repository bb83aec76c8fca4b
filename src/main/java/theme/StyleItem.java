package theme;

/**
 * One entry of the reading themes, styles or layouts: its key (as the read config keeps it), the
 * name shown for it, and the address of its picture when it has one.
 */
public class StyleItem {
    public String key;
    public String name;
    public String imageUrl;

    public StyleItem(String key, String name) {
        this.key = key;
        this.name = name;
    }
}
