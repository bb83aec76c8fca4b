package refresh;

import sync.SyncManager;

/**
 * The shelf's pull to refresh: while refreshing, a sync of the shelf and its header runs.
 */
public class RefreshManager {

    public static RefreshManager instance;
    public boolean refreshing;

    public static synchronized RefreshManager getInstance() {
        if (instance == null) {
            instance = new RefreshManager();
        }
        return instance;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void startRefresh() {
        if (refreshing) {
            refreshing = false;
            SyncManager.getInstance().startSync(true);
        }
    }
}
