package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

/** The device's model and screen. */
public class DeviceInfor {

    public enum ScreenType {PHONE, PAD}

    public static String mBrand = Build.BRAND;
    public static String mModelNumber = Build.MODEL;
    public static ScreenType mScreenType = ScreenType.PHONE;

    private static DisplayMetrics metrics(Context context) {
        return (context != null ? context.getResources() : APP.getResources()).getDisplayMetrics();
    }

    public static int DisplayWidth() {
        return DisplayWidth(null);
    }

    public static int DisplayWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int DisplayHeight() {
        return DisplayHeight(null);
    }

    public static int DisplayHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The device's id for the server: the model with a hash of the build, as no phone id is read. */
    public static String getIMEI() {
        return Integer.toHexString((Build.BRAND + Build.MODEL + Build.FINGERPRINT).hashCode());
    }

    public static int getNetTypeImmediately(Context context) {
        return Device.getNetType(context);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null || !hasNavigationBar(activity)) return 0;
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Content can go under a translucent status bar from Android 4.4 on. */
    public static boolean isCanImmersive(Context context) {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory || am.isLowRamDevice();
    }
}
