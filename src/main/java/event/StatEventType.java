package event;

/**
 * The kinds of reading statistics StatLogger records.
 */
public class StatEventType {
    /** a book opened, or failed to open */
    public static final int OPEN_BOOK = 1;
}
