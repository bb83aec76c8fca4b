package bind;

import android.content.Context;

import sync.SyncManager;

/**
 * After the account was bound the shelf header is read again for that account.
 */
public class BindResultHandler {

    public static void onResult(Context context) {
        SyncManager.getInstance().refresh();
    }
}
