package ideas;

/**
 * A row of the notes lists: an idea of this reader or a note from the server; the lists pick the
 * row's layout by its type.
 */
public interface IdeaExtras {

    int getUIType();
}
