package sort;

import java.util.Comparator;

import book.BookHolder;

/**
 * Orders shelf books by their place on the shelf, first place first.
 */
public class ShelfOrderComparator implements Comparator<BookHolder> {

    @Override
    public int compare(BookHolder a, BookHolder b) {
        return Long.compare(a.shelfOrder, b.shelfOrder);
    }
}
