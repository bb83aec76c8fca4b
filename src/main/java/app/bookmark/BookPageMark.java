/*
 * Plain mutable holder pairing a page index with its title.
 */
package app.bookmark;

public class BookPageMark {

    public int    index;
    public String title;

}
