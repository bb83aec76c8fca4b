package book;

/**
 * A serial book: its chapters are files of their own, added as they come out.
 * lastRewardChapter is the chapter a reward video last unlocked.
 */
public abstract class SerializedBook extends OnlineBookBase {

    public int lastRewardChapter = Integer.MIN_VALUE;

    public SerializedBook(String file) {
        super(file);
    }
}
