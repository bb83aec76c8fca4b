package pack;

/**
 * What a chapter-pack request (order, token, download) came back with: the back end's code and
 * message, and the book and chapters it was for.
 */
public class PackResult {
    public int code;
    public String msg;
    public int bookId;
    public int startChapter;
    public int endChapter;
}
