/*
 * Gates an action behind an optional slider puzzle check. startShuMei reads a static flag in
 * AccountManager. If the flag is -1 (not yet known), it fetches the on/off status over HTTP,
 * stores it and calls startShuMei again. If it is 0, the caller gets an empty token at once; any
 * other value shows LoginVerDialog on the main thread with a toast. Results and fetch failures
 * reach the caller through OnShuMeiVerListener, and dismissVerDialog closes the dialog later.
 */
package com.ixvavel.sixninexiu.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ShuMeiVerification;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.AccountManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.view.dialog.LoginVerDialog;

public class ShuMeiHelperUtil {

    public Context mContext;
    /**
     * Keeps the last dialog shown, so that dismissVerDialog can close it.
     */
    public LoginVerDialog mVerDialog;
    public OnShuMeiVerListener mOnShuMeiVerListener;

    /**
     * Returns early when the context is an Activity that is finishing, so no dialog appears on a
     * closing screen. Each call creates a new dialog. Success passes on the token as a String with
     * the renew flag, and errors pass on their code.
     */
    private void showVerDialog() {
        if (mContext != null && mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }

        mVerDialog = LoginVerDialog.create(mContext);
        mVerDialog.show();
        mVerDialog.setmOnLoginVerListener(new LoginVerDialog.OnLoginVerListener() {
            @Override
            public void onSuccess(CharSequence vaildate, boolean renew) {
                mOnShuMeiVerListener.onShuMeiValidate(vaildate + "", renew);
            }

            @Override
            public void onError(int code) {
                NSLog.e("onError:code= " + code);
                mOnShuMeiVerListener.onShuMeiError(code);
            }
        });
    }

    /**
     * 易盾验证- 是否开启
     */
    private void shuMeiVerfication() {
        NSLog.e("-----YiDunVerfication");
        // Sends a GET with no parameters. parseResponse turns the body into the object before
        // onSuccess receives it.
        NSAsyncHttpClient.getInstance().get("https://api.live-app.example/common/getNetEaseCodeStatus", null, new BaseJsonHttpResponseHandler<ShuMeiVerification>(){

            @Override
            public ShuMeiVerification parseResponse(String responseString, boolean is) throws Throwable {
                Gson gson = new GsonBuilder().create();
                ShuMeiVerification shuMeiVerification = null;
                try {
                    // Malformed JSON yields null, which onSuccess reports as an error.
                    shuMeiVerification = gson.fromJson(responseString, ShuMeiVerification.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return shuMeiVerification;
            }
  
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, ShuMeiVerification shuMeiVerification){
                NSLog.e("-----YiDunVerfication111");
                // Only a parsed body with code 200 counts. Its isOpen value becomes the flag, and
                // the repeat startShuMei call then takes the 0 branch or the dialog branch. Any
                // other body reports the HTTP status, so a 200 reply whose body code is 500 still
                // reports 200.
                if (shuMeiVerification != null && shuMeiVerification.getCode() == 200) {
                    AccountManager.isYiDunVerfication = shuMeiVerification.getData().getIsOpen();//0关闭 1开启
                    startShuMei(mContext,mOnShuMeiVerListener);
                } else {
                    mOnShuMeiVerListener.onShuMeiError(statusCode);
                }
            }
  
            // On failure the flag stays -1 and the listener receives an error for this attempt. The
            // next startShuMei call asks again.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, ShuMeiVerification shuMeiVerification){
                mOnShuMeiVerListener.onShuMeiError(statusCode);
            }
  
        });
    }

    public interface OnShuMeiVerListener {
        void onShuMeiValidate(String vaildate, boolean renew);

        void onShuMeiError(int code);
    }

    public void dismissVerDialog() {
        if (mVerDialog != null && mVerDialog.isShowing()) {
            mVerDialog.dismiss();
        }
    }

    /**
     * Stores the listener and context first, because the nested callbacks read them from the
     * fields. The -1 path and the background-thread path cast the context to Activity, so both
     * need an Activity.
     */
    public void startShuMei(final Context context, final OnShuMeiVerListener onShuMeiVerListener) {

        mOnShuMeiVerListener = onShuMeiVerListener;
        mContext = context;

        if (mContext == null) {
            return;
        }
        //易盾验证,判断是否开启
        if (AccountManager.isYiDunVerfication == -1) {//未检测过
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shuMeiVerfication();
                }
            });
            return;
        }
        if (AccountManager.isYiDunVerfication == 0) {
            //未开启验证，直接回调
            onShuMeiVerListener.onShuMeiValidate("", false);
            return;
        }

        // Either test confirms the main thread. On any other thread, the dialog is posted through
        // runOnUiThread, because Android views must be created on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread() || Looper.myLooper() == Looper.getMainLooper()) {
            //主线程
            if (mContext != null) {
                showVerDialog();
                MyToast.MakeToast(mContext, "请滑动完成拼图；");
            }
        } else {
            //子线程
            if (mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVerDialog();
                        MyToast.MakeToast(mContext, "请滑动完成拼图；");
                    }
                });
            }
        }
    }
}
