package shelfstate;

/**
 * While locked (a book is being opened) the shelf keeps its scroll position as it is.
 */
public class ShelfState {

    public static ShelfState instance;
    public boolean locked;

    public static synchronized ShelfState getInstance() {
        if (instance == null) {
            instance = new ShelfState();
        }
        return instance;
    }

    public boolean isLocked() {
        return locked;
    }
}
