package jointable;

import com.torbedor.iReader.app.APP;

import book.BookHolder;
import router.ActivityRouter;

/**
 * Puts a shelf book on the reading desk, which the reading-desk plug-in shows.
 */
public class JoinTableHelper {

    public static boolean join(BookHolder book) {
        return ActivityRouter.open(APP.getCurrActivity(),
                ActivityRouter.getPluginPath("pluginwebdiff_readtable") + "?bookId=" + book.bookId, null);
    }
}
