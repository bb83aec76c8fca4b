package gift;

/**
 * The book a gift is being sent for, kept while the gift page is open.
 */
public class GiftBookCache {

    public static String bookId;
    public static String bookName;

    public static void setBook(String id, String name) {
        bookId = id;
        bookName = name;
    }
}
