package book;

/**
 * A store book in the EBK2 format (.ebk2): type 9.
 */
public class Ebk2Book extends OnlineBookBase {

    public Ebk2Book(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 9;
    }
}
