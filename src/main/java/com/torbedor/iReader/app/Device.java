package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The app's version and channel, and the kind of network the device is on. */
public class Device {

    /** The SDK's version, a plain number (the reader counts tips from it); version-bound tasks run once per value. */
    public static final String APP_UPDATE_VERSION = "700";
    public static final String CHANNEL_ID = "10071";

    public static final int NET_NONE = -1;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 3;

    /** -1 without a connected network, 3 on wifi, 1 on any other network. */
    public static int getNetType() {
        return getNetType(APP.getAppContext());
    }

    public static int getNetType(Context context) {
        if (context == null) return NET_NONE;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NET_NONE;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }

    public static int getNetworkState() {
        return getNetType();
    }

    public static int getDeviceType() {
        return getNetType();
    }
}
