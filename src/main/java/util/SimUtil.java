package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The phone number of the device's SIM card, when the app may read it.
 */
public class SimUtil {

    /** The number, or null without a SIM, a known number or the permission. */
    @SuppressWarnings("MissingPermission")
    public static String getPhoneNumber(Activity activity) {
        if (activity == null || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
