/*
 * Shows the home page lucky-bag dialogs: one for logged-in users, whose draw button calls the
 * server, one for guests, whose button starts login, and a follow-up dialog shown after a draw. A
 * parsed draw response writes a preference flag, broadcasts "action_home_page_draw_option" with
 * draw set to 1 and replaces the draw dialog with the follow-up, while closing the draw dialog
 * sends the same action with no bundle. The fields mContext, views and dialog hold the most
 * recently opened dialog, and dismissDialog relies on mContext, so one of the two dialog methods
 * must run first.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.OperationGiftResultInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

/**
 * 首页福袋弹出
 */
public class NewGiftBagDialogUtils extends BaseManagerBroadcasterListener {
    public static final String SP_KEY = "-HOME_PAGE";
    public static final String SP_GIFT_DRAW_KEY = "SP_GIFT_DRAW_KEY";

    public Context mContext;
    public View views;

    public final SPUtil sp = new SPUtil(NsApp.applicationContext, "nslive");
    /**
     * Most recently opened main dialog; each call to greenGiftDraw or greenGiftDrawNotLogIn
     * replaces it.
     */
    public AlertDialog dialog;

    @Override
    public void unregisterReceiver() {

    }

    /**
     * Back and outside touches do not cancel this dialog, so it closes only through its close
     * button or the draw request's callbacks.
     */
    public void greenGiftDraw(Context context) {
        mContext = context;
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        views = LayoutInflater.from(context).inflate(R.layout.dialog_home_draw_bag, null);
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(context);
        this.dialog.getWindow().setAttributes(params);
        window.setContentView(views);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        final View draw = views.findViewById(R.id.iv_draw);
        View iv_dismiss = views.findViewById(R.id.iv_close_bt);
        draw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is handed to the request so the response callbacks can close it; the
                // statistics event is logged right away, before any response arrives.
                operationGift(dialog);
                StatisticsUtil.onEvent("86004");

            }
        });
        iv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing without drawing sends the draw-option action with no bundle, unlike the
                // success path, which adds draw set to 1.
                sendBroadcast();
                StatisticsUtil.onEvent("86005");
                dialog.dismiss();
            }
        });
    }

    public static void sendBroadcast(){
        AppBroadcastHelper.getInstance().sendBroadcast("action_home_page_draw_option", 0, null);
    }

    /**
     * Guest variant: the login button closes the dialog and, if there is still no user, calls the
     * partner login listener, or shows a toast when no listener is set.
     */
    public void greenGiftDrawNotLogIn(Activity context) {
        mContext = context;
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        views = LayoutInflater.from(context).inflate(R.layout.dialog_home_not_log_in_draw_bag, null);
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(context);
        this.dialog.getWindow().setAttributes(params);
        window.setContentView(views);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        final View draw = views.findViewById(R.id.iv_login);
        View iv_dismiss = views.findViewById(R.id.iv_close_bt);
        draw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("86006");
                dialog.dismiss();
                // If a user has logged in in the meantime, the tap only closes the dialog.
                if (NsApp.mUserBase == null) {
                    TDLoginListener loginListener = NsLive.loginListener;
                    if (loginListener != null) {
                        loginListener.stratLogin();
                    } else {
                        MyToast.makeToastMiddle(context, "调起合作方登录");
                    }
                }
            }
        });
        iv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("86007");
                dialog.dismiss();
            }
        });
    }

    /**
     * Follow-up dialog shown after a successful draw; it is built on mContext from the last dialog
     * method, and both buttons only close it, the affirm button after logging an event.
     */
    public void dismissDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        View rootViews = LayoutInflater.from(mContext).inflate(R.layout.dialog_collect_the_gift_wrap, null);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(mContext);
        dialog.getWindow().setAttributes(params);
        if (window != null) {
            window.setContentView(rootViews);
        }
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View tv_cancel = rootViews.findViewById(R.id.tv_cancel);
        View tv_affirm = rootViews.findViewById(R.id.tv_affirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_affirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent("86010");
                dialog.dismiss();

            }
        });
    }

    /**
     * Sends the channel as the only parameter; a parsed bean closes the dialog and opens the
     * follow-up, with the server message shown only for code 200; a null bean gives an error
     * toast; and a failed request closes the dialog with no message.
     */
    private void operationGift(final AlertDialog dialog) {
        NSRequestParams params = new NSRequestParams();
        params.put("channel", NsApp.UMENG_CHANNEL);

        NSAsyncHttpClient.getInstance().get("https://api.service.example/guide/guide/operationGift", params, new BaseJsonHttpResponseHandler<OperationGiftResultInfo>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, OperationGiftResultInfo bean) {
                if (bean != null) {
                    // Clears SP_SHOW_GUIDE_OVER_TAG in the nslive preferences on every parsed
                    // response, whatever its code.
                    sp.writeBooleanValue("SP_SHOW_GUIDE_OVER_TAG", false);
                    Bundle bundle = new Bundle();
                    bundle.putInt("draw", 1);
                    AppBroadcastHelper.getInstance().sendBroadcast("action_home_page_draw_option", 0, bundle);
                    // The draw dialog is dismissed before the follow-up opens, so the two are
                    // never stacked.
                    dialog.dismiss();
                    dismissDialog();
                    if (bean.getCode() == 200)
                        MyToast.MakeToast(mContext, bean.getMessage());
                } else {
                    MyToast.MakeToast(mContext, "服务器异常");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, OperationGiftResultInfo bean) {
                dialog.dismiss();

            }

            @Override
            public OperationGiftResultInfo parseResponse(String s, boolean b) throws Throwable {
                OperationGiftResultInfo bean = null;
                Gson gson = new GsonBuilder().create();
                try {
                    bean = gson.fromJson(s, OperationGiftResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return bean;
            }
        });
    }
}
