package book;

/**
 * What the shelf animates after a book was added: animType 1 moves the book at bookPath to the
 * front.
 */
public class AnimConfig {

    public int animType;
    public boolean animate;
    public boolean forceFinish;
    public String bookPath;
}
