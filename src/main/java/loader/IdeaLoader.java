package loader;

import java.util.ArrayList;

import ideas.IdeaBase;

/**
 * Loading a list of ideas page by page (of a page, a paragraph or a highlight).
 */
public class IdeaLoader {

    /**
     * Told when a page of ideas came (or failed): the ideas, the list's state (1: the first page),
     * the offset of the next page, and whether this page was the last.
     */
    public interface ListLoadCallback {
        void onListLoaded(boolean success, ArrayList<IdeaBase> list, int state, int offset, boolean isAtLast);
    }
}
