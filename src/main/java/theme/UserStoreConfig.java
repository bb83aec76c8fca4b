package theme;

/**
 * The reader's own theme: page colour or page picture, and text colour.
 */
public class UserStoreConfig {
    public int bgColor = 0xFFF6F1E7;
    public String bgImgPath;
    public int fontColor = 0xFF333333;
    public boolean useBgImg;
}
