/*
 * Detects notched or cutout screens through vendor checks and, in portrait, pushes given views
 * down by 65% of the system status bar height. hasNotchScreen runs the checks in a fixed order:
 * OPPO's system feature first, then a full-screen window returns false, then the Xiaomi property
 * read through getInt, Huawei's reflective call, hasNotchAtVivo and finally the API 28 display
 * cutout. disposFrings and disposLiveDrawer do nothing unless hasNotchScreen is true. The isNotch_
 * methods are a separate Context-based set, combined by isNotch_Sreen, that ignores the
 * full-screen flag. Each reflective check returns false when the vendor class or method is absent.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.application.NsApp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 屏幕刘海适配
 */
public class FringeAdapterHelper {

    public static final int VIVO_FILLET = 0x00000008;// 是否有圆角
    /**
     * Feature id passed to FtFeature.isFeatureSupport by hasNotchInVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;        //是否有刘海


    /**
     * Sets only the top margin and zeroes left, right and bottom, so other margins set in the
     * layout are lost. The view's layout params must be MarginLayoutParams or the cast throws
     * ClassCastException.
     */
    public static void disposFrings(Activity activity, View top) {


        // 无刘海屏时 不需要执行以下代码

        if (!hasNotchScreen(activity)) {

            return;

        }

        // 设置 top 高度


        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        // Stays 0 when the dimen lookup fails, which makes the applied margin 0.
        int statusBarHeight = 0;

        if (resourceId > 0) {

            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        }

        int orientation = activity.getResources().getConfiguration().orientation;

        // Only portrait changes layout, so a landscape view keeps its existing margins.
        switch (orientation) {

            case Configuration.ORIENTATION_PORTRAIT://竖屏

                ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) top.getLayoutParams();

                // Integer math truncates. For example, 72 px gives 72*65/100 = 4680/100 = 46 px.
                topLayoutParams.setMargins(0,statusBarHeight*65/100,0,0);

                top.setLayoutParams(topLayoutParams);

                break;

        }

    }


    /**
     * Same gating and offset as disposFrings, but it also places a second view a fixed 227dp below
     * the first one's offset. Both views need MarginLayoutParams.
     */
    public static void disposLiveDrawer(Activity activity, View layout, View layout1) {


        // 无刘海屏时 不需要执行以下代码

        if (!hasNotchScreen(activity)) {

            return;

        }

        // 设置 top 高度


        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        int statusBarHeight = 0;

        if (resourceId > 0) {

            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        }

        int orientation = activity.getResources().getConfiguration().orientation;

        switch (orientation) {

            case Configuration.ORIENTATION_PORTRAIT://竖屏

                ViewGroup.MarginLayoutParams topLayoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                int gg = statusBarHeight*65/100;
                topLayoutParams.setMargins(0, gg, 0, 0);

                layout.setLayoutParams(topLayoutParams);


                ViewGroup.MarginLayoutParams lLayoutParams = (ViewGroup.MarginLayoutParams) layout1.getLayoutParams();
                // For example, gg = 46 px plus 227dp converted by Utils.dip2px gives layout1's top
                // margin, so layout1 moves whenever gg changes.
                lLayoutParams.setMargins(0,gg + Utils.dip2px(activity, 227.0F), 0, 0);

                layout1.setLayoutParams(lLayoutParams);

                break;

        }

    }

    /**
     * Reads an int system property reflectively from android.os.SystemProperties.getInt. It does
     * so only when Build.MANUFACTURER equals "Xiaomi" exactly, case included. Other devices, a
     * missing key and any caught reflection failure all return 0, which is both the initial value
     * and the default passed to getInt.
     */
    public static int getInt(String key, Activity activity) {
        int ret = 0;
        if ("Xiaomi".equals(Build.MANUFACTURER)) {
            try {
                ClassLoader cl = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] typeArgs = new Class[2];
                typeArgs[0] = String.class;
                typeArgs[1] = int.class;
                Method m = SystemProperties.getMethod("getInt", typeArgs);
                //参数
                Object[] valueArgs = new Object[2];
                valueArgs[0] = new String(key);
                valueArgs[1] = new Integer(0);
                // getInt is static, so the receiver passed to invoke is ignored.
                ret = (Integer) (m.invoke(SystemProperties, valueArgs));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    /*
     * 是否有刘海屏
     */

    public static boolean hasNotchScreen(Activity activity) {

        // Checked before the full-screen test, so an OPPO device with this feature reports a notch
        // even for a full-screen window.
        if (hasNotchAtOPPO())    //是否OPPO的挖孔屏

            return true;

        // Every later check is skipped when the window has FLAG_FULLSCREEN.
        if (isFullScreen(activity)) {

            return false;  //全屏时不做刘海适配

        }

        if (getInt("ro.miui.notch", activity) == 1)   //是否为小米刘海屏

            return true;

        if (hasNotchAtHuawei())    //是否为华为刘海屏 或者 水滴屏

            return true;

        if (hasNotchAtVivo())   //是否为vivo刘海屏

            return true;

        // Last check: true on API 28 and above when the decor view's root insets report a display cutout.
        if (isAndroidP(activity))    //Android P 及以上的判断

            return true;

        return false;

    }

    /*
     * 华为刘海屏，或水滴全面屏判断
     */

    public static boolean hasNotchAtHuawei() {

        // The return inside finally discards any exception, unchecked ones included, so the method
        // yields false unless invoke succeeded. It needs NsApp.applicationContext to be set.
        boolean ret = false;

        try {

            ClassLoader classLoader = NsApp.applicationContext.getClassLoader();

            // Absent on devices without the Huawei framework, which leads to the
            // ClassNotFoundException branch and false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");

            ret = (boolean) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {

            NSLog.e("hasNotchAtHuawei ClassNotFoundException");

        } catch (NoSuchMethodException e) {

            NSLog.e("hasNotchAtHuawei NoSuchMethodException");

        } catch (Exception e) {

            NSLog.e("hasNotchAtHuawei Exception");

        } finally {

            return ret;

        }

    }


    /*
     * vivo刘海屏，折半屏判断
     */
    public static boolean hasNotchInVivo() {

        // Same swallow-everything pattern as hasNotchAtHuawei, querying FtFeature with VIVO_NOTCH.
        boolean ret = false;

        try {

            ClassLoader classLoader = NsApp.applicationContext.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);


        } catch (ClassNotFoundException e) {

            NSLog.e("hasNotchAtVivo ClassNotFoundException");

        } catch (NoSuchMethodException e) {

            NSLog.e("hasNotchAtVivo NoSuchMethodException");

        } catch (Exception e) {

            NSLog.e("hasNotchAtVivo Exception");

        } finally {

            return ret;

        }

    }


    /*

     * OPPO挖孔屏判断

     */

    public static boolean hasNotchAtOPPO() {

        // Has no try block, so it depends on NsApp.applicationContext being non-null.
        return NsApp.applicationContext.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");

    }

    /**
     * getRootWindowInsets is null until the decor view is attached to a window, so an early call,
     * such as during onCreate, returns false even on a cutout device. Below API 28 it is always
     * false.
     */
    public static Boolean isAndroidP(Activity activity) {

        View decorView = activity.getWindow().getDecorView();

        if (decorView != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {

            if (decorView.getRootWindowInsets() != null && decorView.getRootWindowInsets().getDisplayCutout() != null) {

                return true;

            }

        }

        return false;

    }


    public static boolean isFullScreen(Activity activity) {

        // Masks only the window attribute flag, so immersive modes set through system UI
        // visibility are not counted as full screen.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;

    }

    /**
     * Uses the given Context's class loader instead of the application's. Exceptions are printed,
     * other Throwables are ignored, and both give false.
     */
    @SuppressLint("PrivateApi")
    public static boolean isNotch_HUAWEI(Context context) {
        boolean ret = false;
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static boolean isNotch_OPPO(Context context) {
        boolean ret = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static boolean isNotch_VIVO(Context context) {
        boolean ret = false;
        // Local constant that shadows the static field and has the same value.
        int VIVO_NOTCH = 0x00000020;//是否有刘海
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static boolean isNotch_XIAOMI(Context context) {
        boolean ret = false;
        try {
            Class SystemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // The null receiver works because getInt is static. A value of 1 means a notch, and
            // the default 0 means none.
            ret = (int) get.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return ret;
    }

    public static boolean isNotch_Sreen(Context context) {
        // Short-circuits at the first vendor that reports true. Unlike hasNotchScreen, it never
        // looks at the full-screen flag or the API 28 cutout.
        return isNotch_VIVO(context) || isNotch_OPPO(context) || isNotch_HUAWEI(context) || isNotch_XIAOMI(context);


    }

    /**
     * Empty no-argument overload. It shares only its name with the three-argument
     * disposLiveDrawer.
     */
    public static void disposLiveDrawer() {

    }

    // 始终返回 false
    public static boolean hasNotchAtVivo() {
        return false;
    }
}
