package download;

/**
 * A chapter block (a chapter fetched to repair or complete a book): it starts, then is appended
 * to the book (success) or fails.
 */
public interface ChapBlockListener {

    void onStart();

    void onSuccess();

    void onFail();
}
