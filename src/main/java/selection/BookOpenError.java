package selection;

/**
 * The state of the page's text handling: the error the engine last reported for the book (code and
 * message, 0 for none), shown when the book cannot open.
 */
public class BookOpenError {
    public int errorCode;
    public String errorMessage;
}
