package book;

/**
 * An OPUB book (.opub): type 30.
 */
public class OpubBook extends ChapterBook {

    public OpubBook(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 30;
    }
}
