package com.torbedor.iReader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cherry.entertainment.R;

import theme.ThemeColors;

import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

/**
 * Static helpers for status bar translucency, navigation bar color and immersive visibility flags.
 */
public class SystemBarUtil {

    public static final String nightModeViewTag = "night_mode_view_tag";

    /**
     * Opaque white until setDefaultNavigationBarColor records another value. Night mode darkens
     * from this value.
     */
    public static int defaultNavigationBarColor = 0xFFFFFFFF;

    /**
     * 设置状态栏是否透明 if boolean is true ,view in status freestyle
     *
     * @param on
     */
    @TargetApi(19)
    public static void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is toggled. Other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 用于设置日夜间模式下导航栏颜色的兼容（该API>=21）
     * @param viewGroup 建议传入window的根节点
     */
    public static void adjustNavigationBarColorForDayOrNightMode(ViewGroup viewGroup) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        // Only attached night-shadow layouts are handled. All other views are left unchanged.
        if (viewGroup == null || !viewGroup.isAttachedToWindow()) return;

        if (!(
                viewGroup instanceof NightShadowFrameLayout
                        || viewGroup instanceof NightShadowLinearLayout
                        || viewGroup instanceof NightShadowRelativeLayout
        )) return;

        Activity currentActivity;
        // Falls back to APP's current activity when the view's context is not an Activity.
        if (viewGroup.getContext() instanceof Activity) {
            currentActivity = (Activity) viewGroup.getContext();
        } else {
            currentActivity = APP.getCurrActivity();
        }

        if (currentActivity == null) return;
        View rootView = viewGroup.getRootView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && rootView != null && rootView.isAttachedToWindow()) {
            // The window is read from the root view's private mWindow field, so a dialog or popup
            // gets its own window adjusted. If no Window is found, nothing changes.
            Object windowObject = Util.getField(rootView, "mWindow");
            if (!(windowObject instanceof Window)) return;
            Window window = (Window) windowObject;
            // Only the main window of the reader activities keeps its color. Their other windows
            // are still adjusted.
            boolean isCurrentWindowMain = window == currentActivity.getWindow();

            // 阅读器的主窗口不处理
            if ((currentActivity instanceof Activity_BookBrowser_TXT
                    || currentActivity instanceof ActivityCartoon
                    || currentActivity.getClass().getName().equals("com.torbedor.iReader.PDF2.ui.ActivityPDF2"))
                    && isCurrentWindowMain) return;

            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                // 夜间模式下加深导航栏颜色
                int color = blendARGB(defaultNavigationBarColor, 0xff000000, 0.6f);
                setNavigationBarColor(window, color);
            } else {
                setNavigationBarColor(window, defaultNavigationBarColor);
            }
        }
    }

    /**
     * Per-channel linear blend: ratio 0 gives color1 and ratio 1 gives color2. Channels are
     * truncated, not rounded, and ratio is expected in 0..1.
     */
    public static int blendARGB(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float a = (Color.alpha(color1) * inverseRatio) + (Color.alpha(color2) * ratio);
        float r = (Color.red(color1) * inverseRatio) + (Color.red(color2) * ratio);
        float g = (Color.green(color1) * inverseRatio) + (Color.green(color2) * ratio);
        float b = (Color.blue(color1) * inverseRatio) + (Color.blue(color2) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }

    /**
     * 隐藏虚拟按键
     *
     * @param activity
     */
    public static void closeNavigationBar(Activity activity) {
        // Immersive mode is used only when both the reading setting and the device allow it.
        // Otherwise devices with a navigation bar only dim it with LOW_PROFILE.
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(activity.getApplicationContext())) {
            setNavVisibility(false, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext())) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }

    /**
     * 隐藏虚拟按键(整个页面都隐藏)
     *
     * @param activity
     */
    public static void closeNavigationBar(Activity activity, boolean isHideStatusBar) {
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(activity.getApplicationContext())) {
            setNavVisibility(false, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext())) {
                // With isHideStatusBar the status bar is hidden too, and sticky immersive lets a
                // swipe reveal the bars for a while. setSystemUiVisibility replaces any earlier
                // flags.
                int flag = isHideStatusBar
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        : View.SYSTEM_UI_FLAG_LOW_PROFILE;
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(flag);
            }
        }
    }

    /**
     * 打开虚拟按键
     *
     * @param activity
     */
    public static void openNavigationBar(Activity activity) {
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive && DeviceInfor.isCanImmersive(activity.getApplicationContext())) {
            setNavVisibility(true, activity);
        } else {
            if (DeviceInfor.hasNavigationBar(activity.getApplicationContext())) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 记录默认的导航栏颜色，用于夜间模式的加深
     *
     * @param defaultNavigationBarColor
     */
    public static void setDefaultNavigationBarColor(int defaultNavigationBarColor) {
        // Below API 21 the value is not recorded, since the navigation bar color cannot be set
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SystemBarUtil.defaultNavigationBarColor = defaultNavigationBarColor;
        }
    }

    /**
     * 设置虚拟按键显隐
     *
     * @param show 是否显示
     */
    public static void setNavVisibility(boolean show, Activity activity) {
        // Hiding adds the layout flags, so content keeps its position when bars reappear. Showing
        // keeps the layout flags but drops the hide flags, and FLAG_FORCE_NOT_FULLSCREEN takes the
        // window out of fullscreen.
        if (!show) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void setNavigationBarColor(Window window, int colorNavigationBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setNavigationBarColor(colorNavigationBar);
        }
    }

    /**
     * 设置系统StatusBar是否可用
     *
     * @param mTintManager
     * @param enable
     */
    public static void setSystemBarEnabled(SystemBarTintManager mTintManager,
                                           boolean enable) {
        // Does nothing for a null manager or below API 19. Any failure is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                if (mTintManager != null) {
                    mTintManager.setStatusBarTintEnabled(enable);
                }
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Same as the two-argument form without the theme color. Returns null on any failure.
     */
    public static SystemBarTintManager getSystemBar(Activity activity) {

        try {
            return getSystemBar(activity, false);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 设置系统statusbar包括tintManager
     *
     * @param activity
     * @param isBBAMonThemed boolean: 书城是否应用主题色
     * @return
     */
    public static SystemBarTintManager getSystemBar(Activity activity, boolean isBBAMonThemed) {
        // Returns null below API 19 or on any exception. The tint gets a color or the built-in
        // drawable and is then disabled before returning, so the caller turns it on through
        // setSystemBarEnabled.
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                setTranslucentStatus(true, activity);
                SystemBarTintManager mTintManager = new SystemBarTintManager(activity);
                mTintManager.setStatusBarTintEnabled(true);
                mTintManager.setNavigationBarTintEnabled(true);
                // A statusBarColor of 0 counts as unset and falls back to the drawable.
                if (isBBAMonThemed && ThemeColors.statusBarColor != 0) {
                    mTintManager.setStatusBarTintColor(ThemeColors.statusBarColor);
                } else {
                    mTintManager.setStatusBarTintResource(R.drawable.read_menu_bg);// 顶部和导航背景内置
                }
                mTintManager.setStatusBarTintEnabled(false);
                return mTintManager;
            }
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Clears translucent status on API 19 and later. Does not touch any tint manager.
     */
    public static void setSystemBarNoFull(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(false, activity);
        }
    }
}
