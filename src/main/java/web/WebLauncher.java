package web;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.ActivityOnline;

/**
 * Opens a web page (store, reward or order page) on a screen of its own, over the given activity.
 */
public class WebLauncher {

    /**
     * @param forResult the page's screen reports back to the activity (request code 4096)
     * @param noAnimation the screen opens without its slide-in
     */
    public static void open(Activity activity, String url, boolean forResult, boolean noAnimation) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityOnline.class);
        intent.putExtra("url", url);
        if (forResult) {
            activity.startActivityForResult(intent, 4096);
        } else {
            activity.startActivity(intent);
        }
        if (noAnimation) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
