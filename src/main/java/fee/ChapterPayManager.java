package fee;

/**
 * The state of buying chapters from the reader: whether the pay window is up and whether an
 * order is under way (the reader then neither asks to keep the book nor leaves it).
 */
public class ChapterPayManager {

    public static ChapterPayManager instance;
    public boolean showing;
    public boolean orderInProgress;

    public static synchronized ChapterPayManager getInstance() {
        if (instance == null) {
            instance = new ChapterPayManager();
        }
        return instance;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isOrderInProgress() {
        return orderInProgress;
    }
}
