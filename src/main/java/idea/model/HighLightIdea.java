package idea.model;

/**
 * The idea written on a highlight (BookHighLight.mIdea): its chapter and paragraph, whether it is
 * shared, and the highlight's id it was saved under.
 */
public class HighLightIdea extends NoteIdea {
    public static final long serialVersionUID = 1L;

    public int chapterId;
    /** 1 private, 2 public */
    public int type;
    public long noteId;
    public int paragraphId;
    public int paragraphOffset;

    @Override
    public boolean isPrivate() {
        return type != 2;
    }

    @Override
    public int getChapterId() {
        return chapterId;
    }

    @Override
    public int getUIType() {
        return 2;
    }
}
