/*
 * Static entry points for a host app that embeds the live module. It keeps one login listener and
 * one pay listener, initialises the NsApp singleton, runs the SDK login and reports the outcome as
 * a numeric code with a message, opens a room by id, and passes pay results and balance refreshes
 * on as in-app broadcasts. loginIxvaVel reports through the stored login listener, so
 * addLoginListener has to be called before it.
 */
package com.ixvavel.sixninexiu.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.ServerException;

public class NsLive {


    /**
     * These are the values callers pass to payResult, which puts them unchanged into the
     * broadcast's result extra.
     */
    public static final int PAY_RESULT_OK = 1;  //支付结果
    public static final int PAY_RESULT_FAIL = 2;
    public static final int PAY_RESULT_CANCLE = 3;

    public static final int PAY_SDKWX = 181;
    public static final int PAY_SDKZHIFUBAO = 182;

    /**
     * Only one login listener is held, so each addLoginListener call replaces the one before it.
     */
    public static TDLoginListener loginListener;

    /**
     * 支付成功监听
     */
    public static TDPayListener payListener;

    public static void addLoginListener(TDLoginListener _loginListener) {
        loginListener = _loginListener;
    }

    public static void addPayListener(TDPayListener _payListener) {
        payListener = _payListener;
    }


    /**
     * 初始化sdk
     *
     */
    public static void initSDK(Application application) {
        NsApp.getInstance().init(application);
    }


    /**
     * 登录
     *
     */
    public static void loginIxvaVel(final String userName, final String userPassword, final View view) {
        // An empty name or password is reported as 400 straight away, and any signed-in session is
        // logged out, without sending any request.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword)) {
            loginListener.LoginResult(400, "参数错误");
            if (NsApp.mUserBase != null)
                Utils.logout();
            return;
        }

        // The request is posted to the view's message queue, so it starts on the UI thread after
        // the current work there is done.
        view.post(new Runnable() {
            @Override
            public void run() {
                LoginRequest.loginSDKRequest(userName, userPassword, new LoginRequest.CallBack() {
                    @Override
                    public void success(Object data) {
                        // Other screens are told first through the nslive_loginresult broadcast,
                        // and only then does the host get 200.
                        AppBroadcastHelper.getInstance().sendBroadcast("nslive_loginresult", 1048581, null);
                        loginListener.LoginResult(200, "登录成功");
                    }

                    @Override
                    public void error(int code) {
                        // Any error code reaches the host as 500 with a timeout message, and the
                        // code itself is dropped.
                        loginListener.LoginResult(500, "链接超时");

                    }

                    @Override
                    public void neterror(int code, String msg) {
                        // A toast is shown from the code and message, and then the server message
                        // is passed to the host with 400.
                        ServerException.showErrorToast(view.getContext(), code, msg);
                        loginListener.LoginResult(400, msg);
                    }

                });
            }
        });

    }


    /**
     * 退出登录
     *
     */
    public static void loinOut() {
        Utils.logout();
    }


    /**
     * 打开直播间
     *
     */
    public static void openLiveRidRoom(Context context, String rid, int roomtype) {
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(rid);
        // Only roomtype 1 changes the room type, setting it to 19; any other value leaves the
        // AnchorInfo default.
        if (roomtype == 1)
            anchorInfo.setRoomType(19);
        Utils.openLiveRoomObj(context, anchorInfo);
    }

    /**
     * 发送支付结果
     */
    public static void payResult(int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("result", result);
        // The code goes in the "result" extra, so payResult(PAY_RESULT_OK) sends result=1.
        AppBroadcastHelper.getInstance().sendBroadcast("nslive_payesult", 1048581, bundle);
    }


    /**
     * 刷新钻石数量
     */
    public static void refreshBalance() {
        // Only the action name is sent, with no extras.
        AppBroadcastHelper.getInstance().sendBroadcast("ACTION_USEREXCHANGE_REFRESH");
    }
}
