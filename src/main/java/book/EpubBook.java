package book;

/**
 * An EPUB book (.epub): type 5.
 */
public class EpubBook extends ParagraphBook {

    public EpubBook(String file) {
        super(file);
    }

    @Override
    public int getBookType() {
        return 5;
    }
}
