package cloud;

/**
 * The shelf's cloud sync; a local load stops it (cancel) while a shelf edit is under way.
 */
public class CloudSyncHelper {

    public static CloudSyncHelper instance;
    public boolean cancelled;

    public static synchronized CloudSyncHelper getInstance() {
        if (instance == null) {
            instance = new CloudSyncHelper();
        }
        return instance;
    }

    public void cancel() {
        cancelled = true;
    }
}
