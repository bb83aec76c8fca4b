package navigation;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

import router.ActivityRouter;

/**
 * Opens a web page of the reading back end, titled, over the page in front.
 */
public class WebNavigator {

    public static boolean openUrl(Activity activity, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("channelName", title);
        return ActivityRouter.open(activity, url, bundle);
    }

    public static boolean openUrl(String url, String title) {
        return openUrl(APP.getCurrActivity(), url, title);
    }

    public static boolean openUrl(String url) {
        return openUrl(url, null);
    }
}
