package book;

/**
 * A store book in the EBK3 format (.ebk3): type 9, as the EBK2 books.
 */
public class Ebk3Book extends OnlineBookBase {

    public Ebk3Book(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 9;
    }
}
