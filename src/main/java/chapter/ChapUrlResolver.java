package chapter;

/**
 * The url a chapter of a book is fetched from: the chapter urls of the store may leave the book
 * out, and the back end needs it ("bookId").
 */
public class ChapUrlResolver {

    public static ChapUrlResolver instance;

    public static synchronized ChapUrlResolver getInstance() {
        if (instance == null) {
            instance = new ChapUrlResolver();
        }
        return instance;
    }

    public String buildUrl(String url, int bookId) {
        if (url == null || url.length() == 0 || url.contains("bookId=")) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + "bookId=" + bookId;
    }
}
