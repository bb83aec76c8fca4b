package notemodel;

import idea.model.NoteIdea;

/**
 * The date row above one day's notes in a cloud note list: it has no position, and style is the
 * day's last moment so that it sorts before the notes of that day.
 */
public class NoteLabel extends NoteIdea {
    public static final long serialVersionUID = 1L;

    public NoteLabel(long style) {
        this.style = style;
    }

    @Override
    public boolean isPrivate() {
        return true;
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public int getUIType() {
        return 0;
    }
}
