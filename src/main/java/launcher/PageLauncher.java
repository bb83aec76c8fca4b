package launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the cloud notes page, the shelf menu's last entry.
 */
public class PageLauncher {

    public static final String CLOUD_NOTES = "com.torbedor.iReader.cloud3.ui.ActivityMyCloudNoteList";

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent().setClassName(activity, CLOUD_NOTES));
        }
    }
}
