package app.sync;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * What the cloud sync of the shelf remembers between runs (the time of the last sync). A new
 * account on the device (a phone bound to it) starts the sync over.
 */
public class SyncCache {

    public static final String PREF_NAME = "ireader_sync";

    public static void reset() {
        APP.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
