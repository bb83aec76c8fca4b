package adapter;

/**
 * One row of the shelfitem table: a single book (type 1) or a folder (type 2), in shelf order.
 */
public class ShelfItem {

    public static final int TYPE_BOOK = 1;
    public static final int TYPE_FOLDER = 2;

    public long id;
    public int type;
    public String folderName;
    public int order;
}
