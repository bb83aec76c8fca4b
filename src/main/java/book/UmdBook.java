package book;

/**
 * A UMD book (.umd): type 2.
 */
public class UmdBook extends ChapterBook {

    public UmdBook(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 2;
    }
}
