package shelf;

/**
 * Whether a shelf edit (a batch move or delete) is running or waiting; a load of the local books
 * first stops the cloud sync while one is.
 */
public class BookEditManager {

    public static BookEditManager instance;
    public boolean busy;
    public boolean pending;

    public static synchronized BookEditManager getInstance() {
        if (instance == null) {
            instance = new BookEditManager();
        }
        return instance;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isPending() {
        return pending;
    }
}
