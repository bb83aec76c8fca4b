package tip;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;

/**
 * The text of the progress dialog while something loads.
 */
public class Tips {
    public static String loadingText = APP.getString(R.string.dealing_tip);
}
