package app.bookdetail;

/**
 * Told that a detail page was tapped (it opens the book's store page).
 */
public interface ClickListener {

    void onClick();
}
