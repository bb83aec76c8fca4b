package pay;

import android.app.Activity;

import com.torbedor.iReader.app.APP;

/**
 * Stand-in for the pay channels that a pay command names (QQ pay and the like): billing services
 * this build does not reach, so the command answers unpaid (message 630, user cancel).
 */
public class DownloadCommandDispatcher {

    private static final String USER_CANCEL_JSON = PayManager.USER_CANCEL_JSON;

    public void dispatch(Activity activity, String command, int feePurpose, int isFullOrder) {
        APP.sendMessage(630, USER_CANCEL_JSON);
    }
}
