package book;

/**
 * A MOBI book (.mobi): type 25.
 */
public class MobiBook extends ChapterBook {

    public MobiBook(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 25;
    }
}
