package bind;

import android.net.Uri;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.app.APP;

/**
 * A launch link that still waits (for a bound account) is opened now on the shelf activity.
 */
public class LaunchUriHandler {

    public static void dispatch(Uri uri) {
        if (APP.getCurrActivity() != null) {
            IreaderApi.startBookShelf(APP.getCurrActivity(), uri);
        }
    }
}
