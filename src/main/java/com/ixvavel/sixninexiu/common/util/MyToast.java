/*
 * Shows brief messages to the user, either as plain system toasts or as toasts built on one of
 * several inflated layouts, and maps numeric result codes to fixed message strings. Each method
 * that takes a context does nothing when it is null, and the custom-layout variants catch any
 * exception and only print its stack trace, so a failed toast is silent to the caller. The helpers
 * without a context parameter read NsApp.applicationContext instead. The variants differ only in
 * layout, duration and placement: default position, screen centre, top with a small offset, or
 * bottom raised by two fifths of the screen height.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * All members are static and the class keeps no fields, so each call builds and shows a brand-new
 * Toast.
 */
public class MyToast {

    /**
     * 系统的Toast
     *
     * @param content
     */
    public static void MakeSysToast(Context context, String content) {
        // A null context skips the toast instead of throwing, and nothing is reported back.
        if (context != null) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 自定义Toast
     *
     * @param content
     */
    public static void MakeToast(Context context, String content) {
        if (context != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A null root means the layout's own root layout params are not applied; the Toast
                // window decides size and placement.
                View view = inflater.inflate(R.layout.ns_toast, null);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void MakeToastSign(Context context, String content) {
        if (context != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_sign_toast, null);
                Toast toast = new Toast(context);
                // Unlike MakeToast, this variant centres the toast, uses its own layout and stays
                // up for the long duration.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(view);
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void MakeToastTop(Context paramContext, String paramString) {
        if (paramContext != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) paramContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_toast, null);
                Toast toast = new Toast(paramContext);
                toast.setView(view);
                SpannableStringBuilder sb = new SpannableStringBuilder(paramString);
                ForegroundColorSpan fcs = new ForegroundColorSpan(paramContext.getResources().getColor(R.color.public_selece_textcolor));
                // The colour covers characters 0 to 3 only, so content must be at least four
                // characters long; a shorter string makes setSpan throw, the catch below swallows
                // it, and no toast appears.
                sb.setSpan(fcs, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                toast.setText(sb);
                toast.setDuration(Toast.LENGTH_LONG);
                // Top gravity with a y offset of whatever Utils.dip2px returns for 10.0f, pushing
                // the toast slightly below the top edge.
                toast.setGravity(Gravity.TOP, 0, Utils.dip2px(paramContext, 10.0f));
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自定义屏幕中央的Toast
     *
     * @param content
     */
    public static void makeToastCenter(Context context, String content) {
        if (context != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_center_toast, null);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_SHORT);
                int screenHeight = NsApp.getScreenHeight(context);
                // The offset is measured up from the bottom edge; with a screen height of 1920 it
                // is 2 * 1920 / 5 = 768 px, so the toast sits at 40% of the height. Multiplying
                // before dividing keeps integer precision, e.g. 1001 gives 400 instead of 0.
                toast.setGravity(Gravity.BOTTOM, 0, 2 * screenHeight / 5);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 自定义屏幕中央的Toast
     *
     * @param content
     */
    public static void makeToastMiddle(Context context, String content) {
        // Fixes the duration to LENGTH_SHORT and reuses the three-argument overload, so both share
        // layout and placement.
        makeToastMiddle(context, content, Toast.LENGTH_SHORT);
    }

    public static void showShort(String content) {
        // Uses the application context so callers without an activity can still show a toast; a
        // null field makes MakeSysToast skip it.
        MyToast.MakeSysToast(NsApp.applicationContext, content);
    }

    public static void showShortMiddle(String content) {
        MyToast.makeToastMiddle(NsApp.applicationContext, content);
    }

    public static void makeToastMiddle(Context context, String content,
                                       int duration) {
        if (context != null) {
            try {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_middle_toast, null);
                Toast toast = new Toast(context);
                toast.setView(view);
                toast.setText(content);
                // The value is passed through unchecked, so callers should pass Toast.LENGTH_SHORT
                // or Toast.LENGTH_LONG.
                toast.setDuration(duration);
                int screenHeight = NsApp.getScreenHeight(context);
                toast.setGravity(Gravity.BOTTOM, 0, 2 * screenHeight / 5);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 系统的Toast 显示资源文件的文字
     *
     * @param res
     */
    public static void showShort(int res) {
        // A res of -1 returns without showing anything; any other value is looked up, and an id
        // with no string resource throws from getString, which nothing here catches.
        if (res == -1) {
            return;
        }

        MyToast.MakeSysToast(NsApp.applicationContext, NsApp.applicationContext.getResources().getString(res));
    }

    /**
     * 自定义Toast
     *
     * @param res
     */
    public static void MakeToast(String res) {
        try {
            // The null check sits inside the try, so every failure after it is also caught and
            // only printed.
            if (NsApp.applicationContext != null) {
                LayoutInflater inflater = (LayoutInflater) NsApp.applicationContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.ns_toast, null);
                Toast toast = new Toast(NsApp.applicationContext);
                toast.setView(view);
                toast.setText(res);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据返回码获取提示文字
     *
     * @param resultHand
     */
    public static String showMessageByCode(int resultHand) {
        // Each listed code maps to one fixed message; every case breaks, so case order has no
        // effect and 600 can sit among the 42xx codes.
        String result = "";
        switch (resultHand) {
            case 4210:
                result = "操作人不存在";
                break;
            case 4211:
                result = "被操作人不存在，可能为游客";
                break;
            case 4212:
                result = "操作人不是主播";
                break;
            case 4213:
                result = "已经是管理员";
                break;
            case 4214:
                result = "不是管理员";
                break;
            case 4215:
                result = "操作人和被操作人为同一个人";
                break;
            case 4216:
                result = "用户已经被踢了";
                break;
            case 4217:
                result = "用户已经被禁言";
                break;
            case 4218:
                result = "用户没有被禁言";
                break;
            case 4219:
                result = "用户为vip，不能被禁言";
                break;
            case 4220:
                result = "用户信息不存在，非法用户";
                break;
            case 4221:
                result = "用户为贵族守护，普通管理员不能被踢";
                break;
            case 4222:
                result = "用户在黑名单中";
                break;
            case 4223:
                result = "普通管理员不能踢vip用户";
                break;
            case 4224:
                result = "低等级的贵族管理员不能踢高等级";
                break;
            case 4225:
                result = "普通管理员不能禁言vip用户";
                break;
            case 4226:
                result = "普通管理员不能禁言贵族用户";
                break;
            case 4227:
                result = "低等级的贵族管理员不能禁言高等级";
                break;
            case 600:
                result = "您的权限不足";
                break;
            case 4230:
                result = "喇叭或者飞屏内容不能为空";
                break;
            case 4250:
                result = "房间编号有误";
                break;
            case 4255:
                result = "用户余额不足";
                break;
            // Any code not listed above, including 0 or a negative value, gets this generic
            // failure text.
            default:
                result = "操作失败";
                break;

        }
        return result;

    }

}
