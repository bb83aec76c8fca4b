package book;

/**
 * A book of the store: it has a store id and its chapters come from the server.
 */
public abstract class OnlineBookBase extends ChapterBook {

    public OnlineBookBase(String file) {
        super(file);
    }

    @Override
    public boolean hasDownload() {
        return bookItem.mBookID > 0 && bookItem.mDownStatus != 0;
    }
}
