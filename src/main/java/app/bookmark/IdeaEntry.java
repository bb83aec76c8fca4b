package app.bookmark;

import idea.model.NoteIdea;

/**
 * An idea kept in its own file under the book's idea folder (see IdeaFiles), named by its uuid.
 */
public class IdeaEntry extends NoteIdea {
    public static final long serialVersionUID = 1L;

    public String uuid;
    public String bookPath;
    public int chapterId;
    /** 1 private, 2 public */
    public int type;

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
        return 4;
    }
}
