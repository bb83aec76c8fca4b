package app.notebook;

import idea.model.NoteIdea;

/**
 * A button of a cloud note card was tapped: 1 delete, 2 edit, 0 share.
 */
public interface NoteActionListener {

    void onAction(NoteIdea note, int which);
}
