package theme;

/**
 * A theme chosen in the background window, by its key.
 */
public class ThemeItem extends StyleItem {
    public String themeName;

    public ThemeItem(String themeName) {
        super(themeName, themeName);
        this.themeName = themeName;
    }
}
