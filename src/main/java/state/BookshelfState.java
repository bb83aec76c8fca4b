package state;

/**
 * The shelf's state that outlives one page: whether the free-mode recommendation dialog is up, so
 * that no second one opens over it.
 */
public class BookshelfState {

    private static BookshelfState instance;

    public volatile boolean freeDialogShowing;

    public static synchronized BookshelfState getInstance() {
        if (instance == null) {
            instance = new BookshelfState();
        }
        return instance;
    }

    public void setFreeDialogShowing(boolean showing) {
        freeDialogShowing = showing;
    }
}
