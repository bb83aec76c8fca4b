/*
 * Holds the error code constants that LoginRequest reports through CallBack, and shows error text
 * as toasts. Each showErrorToast overload takes its fallback text from getErrorCodeMsg and posts
 * the toast through runOnUiThread, so it can be called from any thread as long as the context is
 * an Activity.
 */
package com.ixvavel.sixninexiu.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 描述：网络请求错误返回数据提示
 */
public class ServerException {

    /**
     * Set once by the constructor and read through getErrorCode.
     */
    public int errorCode;

    // 服务器返回的错误code
    public static final int ERROR_CODE_401 = 401;
    public static final int ERROR_CODE_400 = 400;
    public static final int ERROR_CODE_413 = 413;
    public static final int ERROR_CODE_4100 = 4100;
    public static final int ERROR_CODE_4101 = 4101;
    public static final int ERROR_CODE_4110 = 4110;
    public static final int ERROR_CODE_4111 = 4111;
    public static final int ERROR_CODE_4112 = 4112;
    public static final int ERROR_CODE_4113 = 4113;
    public static final int ERROR_CODE_4114 = 4114;
    public static final int ERROR_CODE_4115 = 4115;
    public static final int ERROR_CODE_4116 = 4116;

    public static final int ERROR_CODE_4120 = 4120;
    public static final int ERROR_CODE_4121 = 4121;
    public static final int ERROR_CODE_4122 = 4122;
    public static final int ERROR_CODE_4123 = 4123;
    public static final int ERROR_CODE_4124 = 4124;
    public static final int ERROR_CODE_4125 = 4125;
    public static final int ERROR_CODE_4126 = 4126;
    public static final int ERROR_CODE_4127 = 4127;
    public static final int ERROR_CODE_4130 = 4130;  // 后台返回JSON数据解析异常
    public static final int ERROR_CODE_4200 = 4200;

    public static final int ERROR_CODE_4201 = 4201;  // 网络异常
    public static final int ERROR_CODE_4400 = 4400;  // 请求失败，后台返回异常

    public static final long serialVersionUID = 1L;

    public ServerException(int errorcode) {
        super();
        errorCode = errorcode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * A non-empty msg replaces the fallback text, and the toast shows both the numeric code and
     * the message.
     */
    public static void showErrorToast(final Context context, final int errorCode, String msg) {
        String errorCodeMsg = getErrorCodeMsg(errorCode);
        final String errorMsg = TextUtils.isEmpty(msg) ? errorCodeMsg : msg;
        // A null context shows nothing; any other context is cast to Activity, so a non-Activity
        // context throws ClassCastException.
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(context, "错误码 ：" + errorCode + "   错误信息 = " + errorMsg , Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Shows only the message text through Utils.MakeToast, without the numeric code.
     */
    public static void showErrorToast(final Context context, int error, String errorMsg, String tips) {
        String errorCodeMsg = getErrorCodeMsg(error);
        final String errorMsg1 = TextUtils.isEmpty(errorMsg) ? errorCodeMsg : errorMsg;
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Utils.MakeToast(errorMsg1);
                }
            });
        }
    }

    /**
     * Shows only the fallback text, since this overload takes no server message.
     */
    public static void showErrorToast(final Context context, int errorcode) {
        String errorCodeMsg = getErrorCodeMsg(errorcode);
        final String errorMsg = errorCodeMsg;
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "" + errorMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns the same fixed text for every code, so the code never changes the wording.
     */
    public static String getErrorCodeMsg(int errorcode) {
        String msg = "连接失败";
        return msg;
    }
}
