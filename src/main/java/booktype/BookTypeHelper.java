package booktype;

/**
 * The name of a book type (BookItem.mType) as the statistics and ads name it.
 */
public class BookTypeHelper {

    public static String getBookType(int type) {
        switch (type) {
            case 1:
                return "txt";
            case 2:
                return "umd";
            case 5:
            case 24:
                return "epub";
            case 9:
                return "ebk";
            case 10:
                return "cartoon";
            case 25:
                return "mobi";
            case 30:
                return "opub";
            default:
                return "other";
        }
    }
}
