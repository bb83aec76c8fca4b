package tab;

/**
 * Which page of the main tabs is in front: 0 shelf, 1 store, 2 mine. The shelf is in front until
 * a tab page says otherwise.
 */
public class TabSelectionState {

    public static final int TAB_BOOKSHELF = 0;
    public static final int TAB_LIBRARY = 1;
    public static final int TAB_MINE = 2;

    public static int selectedTab = TAB_BOOKSHELF;
    public static boolean bookOpenAnimEnabled = true;

    public static void select(int tab) {
        selectedTab = tab;
    }

    public static boolean isBookshelfSelected() {
        return selectedTab == TAB_BOOKSHELF;
    }

    public static boolean isLibrarySelected() {
        return selectedTab == TAB_LIBRARY;
    }

    public static boolean isMineSelected() {
        return selectedTab == TAB_MINE;
    }

    public static boolean isBookOpenAnimEnabled() {
        return bookOpenAnimEnabled;
    }
}
