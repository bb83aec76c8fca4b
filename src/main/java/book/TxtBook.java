package book;

/**
 * A plain text file (.txt, and any file of no known type): type 1.
 */
public class TxtBook extends ChapterBook {

    public TxtBook(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 1;
    }
}
