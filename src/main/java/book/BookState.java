package book;

/**
 * Download state of a shelf book: code and downloadStatus tell the state (0 none, 4 done), progress
 * runs from 0 to 1.
 */
public class BookState {

    public int code;
    public int downloadStatus;
    public float progress;
}
