/*
 * Static helpers for views and resources: resource lookups, Fresco image loading that sizes a view
 * to the image's aspect ratio, digit-to-drawable tables, foreground and navigation bar checks, and
 * visibility and property animations. Image loading builds a new controller on each call and
 * attaches it to the view; width is adjusted later, in the listener's final-image callback.
 * Navigation bar detection combines a platform resource flag, an override read by reflection from
 * system properties, and a hardware-key fallback. The animation helpers attach listeners that fix
 * visibility or background at the end, then start at once.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ixvavel.sixninexiu.application.NsApp;

import app.annotations.PureHint;

import java.lang.reflect.Method;
import java.util.List;

public class UIUtils {

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels and gives at least 1 for a
     * non-zero size.
     */
    public static int getPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Uses the deprecated Resources.getDrawable with no theme applied.
     */
    public static Drawable getDrawableByResId(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
    /**
     * 不规则图片
     *
     * @param cdv
     * @param uri
     */
    public static void reSetControllerListener(final SimpleDraweeView cdv, Uri uri) {
        // The same LayoutParams object is captured and changed later in the callback, so its
        // height must already be an exact pixel size.
        final ViewGroup.LayoutParams layoutParams = cdv.getLayoutParams();
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo == null) {
                    return;
                }
                int viewHeight = layoutParams.height;
                int imageHeight = imageInfo.getHeight();
                int imageWidth = imageInfo.getWidth();
                // Width is height times imageWidth over imageHeight, truncated: a 100 px tall view
                // showing a 300×150 image becomes 200 px wide.
                layoutParams.width = viewHeight * imageWidth / imageHeight;
                cdv.setLayoutParams(layoutParams);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On failure the layout is left unchanged.
                throwable.printStackTrace();
            }
        };
        //重新设置控制器
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        // Auto-play starts animated images as soon as they load; setting the new controller
        // replaces any earlier request on this view.
        draweeControllerBuilder.setControllerListener(controllerListener);
        draweeControllerBuilder.setUri(uri);
        draweeControllerBuilder.setAutoPlayAnimations(true);
        DraweeController controller = draweeControllerBuilder.build();
        cdv.setController(controller);
    }
    
    /**  
    * 显示不规则图片(重写重设图片的宽和高，根据网络图片来设置显示图片的宽和高)
     * @param cdv
     * @param url
    */  
    public static void reSetControllerListener(final SimpleDraweeView cdv, String url) {
		// Same as the Uri overload except that the string is converted with Uri.parse, which does
		// not validate it.
		final ViewGroup.LayoutParams layoutParams = cdv.getLayoutParams();
       ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            }
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            	if (imageInfo == null) {
                    return;
                }

                int imageHeight = imageInfo.getHeight();
                int imageWidth = imageInfo.getWidth();
				// Height is read when the callback fires, so it reflects any change made to the
				// params after this method returned.
				layoutParams.width = layoutParams.height * imageWidth / imageHeight;
                cdv.setLayoutParams(layoutParams);
            }
            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }
        };
        //重新设置控制器
        PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        draweeControllerBuilder.setControllerListener(controllerListener);

        draweeControllerBuilder.setUri(Uri.parse(url));
        draweeControllerBuilder.setAutoPlayAnimations(true);
        DraweeController controller = draweeControllerBuilder.build();
        cdv.setController(controller);
    	
    }

    /**
     * Maps one digit, 0 to 9, to its countdown drawable; any other value falls back to the zero
     * image, so callers pass one digit at a time.
     */
    public static int getGMCountDownNum(int num) {
        int id = R.drawable.gm_countdown_n_0;
        switch (num) {
            case 0:
                id = R.drawable.gm_countdown_n_0;
                break;
            case 1:
                id = R.drawable.gm_countdown_n_1;
                break;
            case 2:
                id = R.drawable.gm_countdown_n_2;
                break;
            case 3:
                id = R.drawable.gm_countdown_n_3;
                break;
            case 4:
                id = R.drawable.gm_countdown_n_4;
                break;
            case 5:
                id = R.drawable.gm_countdown_n_5;
                break;
            case 6:
                id = R.drawable.gm_countdown_n_6;
                break;
            case 7:
                id = R.drawable.gm_countdown_n_7;
                break;
            case 8:
                id = R.drawable.gm_countdown_n_8;
                break;
            case 9:
                id = R.drawable.gm_countdown_n_9;
                break;
        }
        return id;
    }


    /**派发红包玩法数额显示
     * @param gift
     * @return
     */
    public static int getGiftNumDrawableID(int gift) {
        // Maps a digit from 0 to 9 to its gift count drawable; unlike the countdown table, an
        // out-of-range value falls back to the digit 1 image, not 0.
        int id = R.drawable.live_gift_count_1;
        switch (gift) {
            case 0:
                id = R.drawable.live_gift_count_0;
                break;
            case 1:
                id = R.drawable.live_gift_count_1;
                break;
            case 2:
                id = R.drawable.live_gift_count_2;
                break;
            case 3:
                id = R.drawable.live_gift_count_3;
                break;
            case 4:
                id = R.drawable.live_gift_count_4;
                break;
            case 5:
                id = R.drawable.live_gift_count_5;
                break;
            case 6:
                id = R.drawable.live_gift_count_6;
                break;
            case 7:
                id = R.drawable.live_gift_count_7;
                break;
            case 8:
                id = R.drawable.live_gift_count_8;
                break;
            case 9:
                id = R.drawable.live_gift_count_9;
                break;
        }
        return id;
    }

    /**
     * 重设根布局padding
     *
     * @param context
     * @param rootView
     */
    public static void resetRootViewPading(Context context, View rootView) {
        // Keeps left, top and right padding and replaces only the bottom, with 48 dp converted by
        // Utils.dip2px; a null view is ignored.
        if (rootView != null)
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                    Utils.dip2px(context, 48.0F));
    }


    /**
     * 判断指定的Activity是否处于前台
     *
     * @param context
     * @return
     */
    public static boolean isForeground(Context context, String className) {
        // className must be fully qualified, since it is compared with ComponentName.getClassName
        // of the top activity of the most recent task.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, and from API 21 it returns only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**View 是否不可见
     * 返回true说明不可见
     */
    @PureHint("null -> false")
    public static boolean isInvisible(View view) {
        // Only INVISIBLE counts; a GONE view returns false here.
        return view != null && view.getVisibility() == View.INVISIBLE;
    }

    @PureHint("null -> false")
    public static boolean isViewVisible(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both return false.
        return view != null && view.getVisibility() == View.VISIBLE;
    }


    /**显示View
     * @param view 控件
     */
    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
    /**通过资源名称拿 int*/
    public static int getImageResourceId(String fieldName) {
        // R.drawable fields are static, so reflection ignores the instance passed to get. An
        // unknown name throws, the exception is caught and logged, and the result stays 0, which
        // is never a valid resource id.
        R.drawable res = new R.drawable();
        int resourceId = 0;
        try {
            resourceId = (Integer) R.drawable.class.getField(fieldName).get(res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resourceId;
    }

    public static void goneView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void inVisibleView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @param type 显示标签
     * @return 资源R，int
     */
    public static int getLableIcon(int type) {
        // Only types 4, 5 and 12 have icons; every other type returns 0, which callers must check
        // before using it as a drawable id.
        int lableIcon = 0;
        switch (type) {
            case 4:
                lableIcon = R.drawable.icon_anchor_lable_heart;
                break;
            case 5:
                lableIcon = R.drawable.icon_anchor_lable_103;
                break;
            case 12:
                lableIcon = R.drawable.fragment_live_voice_icon;//语音
                break;
        }
        return lableIcon;
    }

    public static void nsLoadGif(SimpleDraweeView view, Uri uri) {
        // Builds a plain controller with animation auto-play that replaces the view's current one;
        // with no listener attached, the view keeps its size.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true);
        AbstractDraweeController controller = controllerBuilder.build();
        view.setController(controller);
    }

    public static int[] getLocationInWindows(View v) {
        // getLocationInWindow fills the array as [x, y] in pixels, relative to the window rather
        // than the screen.
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        return loc;
    }

    public static int getScreenHeight(Context context) {
        // When isMiDevices is true and the global setting force_fsg_nav_bar is non-zero, adds the
        // resource-only navigation bar height to NsApp.getScreenHeight; otherwise that value is
        // returned unchanged.
        if (isMiDevices()
                && Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            return NsApp.getScreenHeight(context) + getNavigationBarHeight();
        }
        return NsApp.getScreenHeight(context);
    }

    public static boolean isMiDevices() {
        // Exact, case-sensitive comparison of Build.MANUFACTURER with the literal.
        if (TextUtils.equals(Build.MANUFACTURER, "Xiaomi")) {
            return true;
        }
        return false;
    }

    public static int getNavigationBarHeight() {
        int result = 0;
        // Reads through the application context, so no Context is needed, and reports the platform
        // dimension whether or not a bar is shown; returns 0 when the resource is absent.
        Resources res = NsApp.applicationContext.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static int getNavigationBarHeight(final Context context) {
        // Returns the bar height only when hasNavBar reports a bar, otherwise 0.
        boolean hasNavigationBar = hasNavBar(context);
        if (hasNavigationBar) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public static String getNavBarOverride() {
        String navBarOverride = null;
        // android.os.SystemProperties is hidden, so it is reached by reflection; any failure is
        // swallowed and null is returned, as it is before KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                navBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                // ignored
            }
        }

        return navBarOverride;
    }

    public static boolean hasNavBar(final Context context) {
        final Resources res = context.getResources();
        boolean hasNav = true;
        // When config_showNavigationBar exists, its value is the starting point and the
        // qemu.hw.mainkeys override takes priority: "1" gives false, "0" gives true, and anything
        // else, including null, keeps the flag.
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            hasNav = res.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            // Without that resource, a bar is assumed exactly when the device lacks a permanent
            // menu key.
            return  !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    public static boolean isNavigationBarAvailable() {
        // True unless the device reports both a hardware back key and a home key; having only one
        // of them still returns true.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        return !(hasBackKey && hasHomeKey);
    }

    /**以扩散效果切换背景颜色*/
    public static void setBackgroundWithRipple(View parent, final View backgroundView, final View ripple, final int newColor, int duration) {
        //获取坐标
        int centerX = (int) (parent.getX() + parent.getMeasuredWidth() / 2);
        int centerY = parent.getMeasuredHeight() / 2;
        //动画
        Animator anim = null;
        //半径
        int radius = backgroundView.getWidth();
        // clearAnimation stops legacy view animations only; it does not cancel an Animator started
        // by an earlier call.
        backgroundView.clearAnimation();
        ripple.clearAnimation();
        //element, name, defult ,radius
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the ripple grows as a circle from radius 0; older versions fade it in
            // from transparent.
            anim = ViewAnimationUtils.createCircularReveal(ripple, centerX, centerY, 0, radius);
        } else {
            ripple.setAlpha(0);
            anim = ObjectAnimator.ofFloat(ripple, "alpha", 0, 1);
        }
        anim.setDuration(duration);//时间
        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                onCancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also dispatches onAnimationEnd, so a cancel runs this handler
                // twice; it only sets the final colour and hides the ripple, so the second run
                // changes nothing.
                onCancel();
            }

            private void onCancel() {
                backgroundView.setBackgroundColor(newColor);
                ripple.setVisibility(View.GONE);
            }
        });
        // make the view visible and start the animation
        ripple.setBackgroundColor(newColor);
        ripple.setVisibility(View.VISIBLE);
        anim.start();
    }
    /**
     * 创建由底部进入底部动画
     */
    public static void startAnimEnterFromBottom( final View viewAnim, float height) {

        // Starts at translationY equal to height, in pixels below the laid-out position, and
        // returns to 0 over 350 ms.
        ObjectAnimator mAnimator = ObjectAnimator.ofFloat(viewAnim, "translationY",
                height, 0.0F);
        mAnimator.addListener(new Animator.AnimatorListener() {  //内部类

            public void onAnimationStart(Animator animation) {  // 动画开始时
                viewAnim.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animator animation) {  // 动画播放时

            }

            public void onAnimationEnd(Animator animation) {   //动画结束时
                // Visibility is set when the animation starts, so a view hidden beforehand is
                // seen sliding in. Cancelling leaves visibility and translation as they
                // are.
                viewAnim.setVisibility(View.VISIBLE);
            }

            public void onAnimationCancel(Animator animation) {// 动画取消时

            }
        });
        mAnimator.setDuration(350);
        mAnimator.start();
    }

    /**
     * 创建退出底部动画（复用）
     *
     */
    public static void startAnimOutToBottom(final View viewAnim, float height) {
        // Slides down by height pixels over 350 ms and leaves translationY at height, so showing
        // the view again needs a reset, which startAnimEnterFromBottom gives by starting from
        // height.
        ObjectAnimator mAnimator = ObjectAnimator
                .ofFloat(viewAnim, "translationY", 0.0F, height);
        mAnimator.addListener(new Animator.AnimatorListener() {  //内部类

            public void onAnimationStart(Animator animation) {  // 动画开始时

            }

            public void onAnimationRepeat(Animator animation) {  // 动画播放时

            }

            public void onAnimationEnd(Animator animation) {   //动画结束时
                // Because cancel also dispatches onAnimationEnd, a cancelled exit still ends with
                // the view GONE.
                viewAnim.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animation) {// 动画取消时

            }
        });
        mAnimator.setDuration(350);
        mAnimator.start();
    }
}
