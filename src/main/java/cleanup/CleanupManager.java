package cleanup;

import app.bookshelf.cover.BookShelfManager;
import channel.manager.ChannelManager;

/**
 * Lets go of what the reading pages held when their host page goes: the channel pages and the
 * shelf's selection.
 */
public class CleanupManager {

    public static CleanupManager instance;

    public static synchronized CleanupManager getInstance() {
        if (instance == null) {
            instance = new CleanupManager();
        }
        return instance;
    }

    public void cleanUp() {
        ChannelManager.getInstance().releaseFragments(null);
        BookShelfManager.getInstance().clear();
    }
}
