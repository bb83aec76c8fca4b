package idea;

/**
 * An entry of the chapter's idea lists; the lists pick a row layout by its type.
 */
public interface IdeaExtras {

    int getUIType();
}
