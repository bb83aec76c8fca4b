package net;

import com.torbedor.iReader.app.Device;

/**
 * Whether the device is online (a network type other than -1).
 */
public class NetUtil {

    public static boolean isNetworkAvailable() {
        return Device.getNetType() != -1;
    }
}
