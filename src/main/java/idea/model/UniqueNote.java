package idea.model;

/**
 * An idea written on a whole page of a chapter rather than on selected text: it is placed by its
 * percent in the chapter, and its unique key ("percent_uuid") names it on the server.
 */
public class UniqueNote extends NoteIdea {
    public static final long serialVersionUID = 1L;

    public float percent;
    public int chapterId;
    /** 1 private, 2 public */
    public int type;

    @Override
    public boolean isPrivate() {
        return type != 2;
    }

    @Override
    public boolean isPercent() {
        return true;
    }

    @Override
    public int getChapterId() {
        return chapterId;
    }

    @Override
    public int getUIType() {
        return 1;
    }
}
