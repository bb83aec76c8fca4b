package theme;

/**
 * A page picture the reader chose for the own theme.
 */
public class CustomBgItem {
    public String imagePath;

    public CustomBgItem(String imagePath) {
        this.imagePath = imagePath;
    }
}
