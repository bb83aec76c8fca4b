package route;

import android.app.Activity;
import android.content.Intent;

import router.ActivityRouter;

/**
 * Pages of the shelf menu: adding local books (the import plug-in) and the settings.
 */
public class PageRouter {

    public static final String SETTINGS = "com.torbedor.iReader.setting.ui.ActivityMySetting";

    public static boolean openAddBook(Activity activity) {
        return ActivityRouter.open(activity, ActivityRouter.getPluginPath("pluginwebdiff_localbook"), null);
    }

    public static void openMenuEntry(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent().setClassName(activity, SETTINGS));
        }
    }
}
