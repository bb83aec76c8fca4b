/*
 * Runs a third-party payment from the JSON request in the gamePayRequest extra. onCreate waits 200
 * ms on mHandler, then chargeByThirdPayParams reads orderid and type, and for the web types it
 * loads the given url in a hidden WebView whose client hands weixin and alipays links to the
 * installed app. When the user comes back, onResume does one of two things: for types marked as
 * having no callback it polls the order status through PayUtil in checkOrderThird, and if an SDK
 * payment gave no callback it closes the screen after 300 ms. Results reach mHandler as messages,
 * which show a toast or dialog and finish the activity. onDestroy nulls mHandler, which is why
 * later callbacks test it first.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.pay.BaseHelper;
import com.ixvavel.sixninexiu.pay.PayUtil;
import com.ixvavel.sixninexiu.pay.ResultChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 第三方支付
 *
 */
public class TranslucentThirdPayActivity extends BaseActivity {

    /**
     * Log tag passed to NSLog.
     */
    public String TAG = TranslucentThirdPayActivity.class.getSimpleName();

    /**
     * Created lazily by initKuaiFuPay on the first kuaiFuWXPay call, and destroyed and nulled in
     * onDestroy.
     */
    public WebView pay_webview;
    /**
     * May be null; closeProgress clears it after dismissing, so a second call does nothing.
     */
    public ProgressDialog mProgress;
    /**
     * Holds whichever progress dialog was shown last (loading, checking or querying). Each show
     * replaces the reference, so later code dismisses only the newest one.
     */
    public Dialog mDialog;
    /**
     * Created in onCreate once the request extra is known to be non-empty. Both order checks run
     * through it, and checkOrderSuccess calls stopCheck on it.
     */
    public PayUtil payUtil;
    /**
     * Set from the request's orderid. onResume does nothing while it is empty, and both polls send
     * it to PayUtil.checkOrderRequest.
     */
    public String orderId;
    /**
     * Taken from sign for types 110, 160 and 172, and from transid for every other type.
     */
    public String param;
    //无回调支付，需要轮询查询订单
    //计费点（type）为155/153/179/178/146
    public boolean isNoCallBackPay = false;
    //标记是否使用了支付宝SDK支付
    public boolean isUseALiSdkPay = false;
    //标记 支付宝sdk支付后支付宝是否给回调
    public boolean hasALiSdkCallBack = false;
    //标记是否使用微信SDK支付
    public boolean isUseWxdkPay = false;
    //标记 微信SDK支付后是否给回调
    public boolean hasWXSdkCallBack = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.translucent_pay_layout);
    }

    /**
     * Turns results into UI on the main thread. Message 2 carries an Alipay SDK result string in
     * msg.obj, 23 ends the no-callback poll with an arrival notice, 7 reports failure and 200
     * reports success. Cases 23, 7 and 200 finish the activity, and any exception thrown while
     * handling a message is logged and also finishes it.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                // The cast runs before the switch for every message, so obj must be a String or
                // null; empty messages such as 7 and 23 carry null.
                String strRet = (String) msg.obj;
                switch (msg.what) {
                    case 2: {
                        // Set before parsing so that handlelALiSdkNoCallBack no longer closes the
                        // screen on the next resume.
                        hasALiSdkCallBack = true;
                        closeProgress();
                        // The order is checked only after the result string is parsed and its
                        // sign verified.
                        try {
                            // 剥离支付宝APP返回简单结果
                            String tradeStatus = strRet.substring(strRet.indexOf("resultStatus=") + 14, strRet.indexOf("};memo="));
                            // The status above is cut from 14 characters past the start of
                            // resultStatus= (its 13 characters plus the opening brace) up to
                            // "};memo=". For example, resultStatus={9000};memo=... gives 9000. If
                            // a marker is missing, indexOf returns -1 and the resulting substring
                            // error goes to the catch below, which shows the raw string.
                            ResultChecker resultChecker = new ResultChecker(strRet);
                            int retVal = resultChecker.checkSign();// 对结果验签
                            // A checkSign result of 1 counts as a failed signature: the order is
                            // not checked, and the activity finishes when the dialog is confirmed.
                            if (retVal == 1) {
                                BaseHelper.showDialog(TranslucentThirdPayActivity.this, "提示",
                                        getResources().getString(R.string.check_sign_failed),
                                        android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();// 退出当前Activity
                                            }
                                });
                            } else {
                                // Even a 9000 result is confirmed by checkOrder on the server
                                // before success is shown; any other status shows a failure
                                // dialog.
                                if (tradeStatus.equals("9000")) {// 判断resultStatus
                                    // 判断resultStatus 为“9000”则代表支付成功
                                    checkOrder();
                                } else {
                                    BaseHelper.showDialog(TranslucentThirdPayActivity.this, "提示", "支付失败.",
                                            R.drawable.infoicon, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();// 退出当前Activity
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 解析失败时直接展示返回结果
                            BaseHelper.showDialog(TranslucentThirdPayActivity.this, "提示", strRet,
                                    R.drawable.infoicon, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();// 退出当前Activity
                                }
                            });
                        }
                    }
                    break;
                    case 23:
                        // Sent when the no-callback poll ends without a confirmed payment. Instead
                        // of reporting failure, it tells the user the top-up should arrive within
                        // thirty minutes and to contact support otherwise.
                        MyToast.MakeSysToast(NsApp.applicationContext,
                                "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!");
                        finish();

                        break;
                    case 7:
                        // Cases 7 and 200 cancel any progress dialog before finishing, so it is
                        // not left open over a closing activity.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        finish();
                        Utils.MakeToast("充值失败,请检查网络后重试！");
                        break;
                    case 200:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        finish();
                        Utils.MakeToast("充值成功！");
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                NSLog.e("e",e.getMessage()+"");
                finish();
            }
        }
    };
    /**
     * Start time, reset in onCreate; onResume logs the milliseconds elapsed since then.
     */
    public long tt1 = System.currentTimeMillis();
    public boolean notAllowLoad = false;

    /**
     * Parses the request JSON. It returns early if the activity is already finishing, since it
     * runs 200 ms after onCreate and the user may have left by then. A missing type defaults to
     * -1, which aborts with a message. Types 146, 153, 155, 159, 171, 178 and 179 load their url
     * in the WebView; other types leave only orderId and param set. Malformed JSON finishes the
     * activity.
     */
    private void chargeByThirdPayParams(String gamePayParams) {
        if(isFinishing()){
            return;
        }
        try {
            JSONObject json = new JSONObject(gamePayParams);
            orderId = json.optString("orderid");
            int type = json.optInt("type", -1);
            if (type == -1) {
                showErrMsgAndFinish("支付参数错误！type = " + type);
                return;
            }
            // Only these five types are polled on return; 159 and 171 also load a url but are not
            // polled.
            if (type == 155
                    || type == 153
                    || type == 179
                    || type == 178
                    || type == 146) {
                isNoCallBackPay = true;
            }
            if(type == 110 || type == 160 || type == 172) {
                param = json.optString("sign");
            } else {
                param = json.optString("transid");
            }

            switch (type) {
                case 146:
                case 153:
                case 155:
                    kuaiFuWXPay(json.optString("url"));
                    break;
                case 126:
                case 181:
                    json.optJSONObject("params");

                    break;
                case 159:
                case 171:
                case 178:
                case 179:
                    kuaiFuWXPay(json.optString("url"));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Confirms an Alipay SDK result with the server. It shows a cancelable progress dialog and
     * hands payUtil a request with the arguments 5000, 1000, 20 and mHandler. A confirmed order
     * goes to checkOrderSuccess, which sends message 200. A failed request, or payUtil's own
     * failure, sends message 7.
     */
    private void checkOrder() {
        mDialog = Utils.showProgressDialog(TranslucentThirdPayActivity.this, "正在检查支付结果…", true);
        mDialog.show();
        payUtil.checkOrder(new PayUtil.OrderRequest() {

            @Override
            public void failure() {
                if (mDialog.isShowing())
                    mDialog.dismiss();
                mHandler.sendEmptyMessage(7);
            }
            @Override
            public void checkOrder() {
                PayUtil.checkOrderRequest(orderId, NsApp.mUserBase, new PayUtil.CheckOrderListener() {
                    @Override
                    public void success(int money) {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                        checkOrderSuccess();
                    }

                    @Override
                    public void failure() {
                        if (mDialog.isShowing())
                            mDialog.dismiss();
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(7);
                    }
                });
            }
        }, 5000, 1000, 20, mHandler);
    }

    /**
     * Both success paths end here. Message 200 shows the success toast and finishes on the
     * handler, and payUtil.stopCheck is called after it is queued.
     */
    private void checkOrderSuccess() {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = 200;
            mHandler.sendMessage(message);
        }
        payUtil.stopCheck();
    }

    //无回调支付:轮询查询是否支付成功
    private void checkOrderThird() {
        // Same flow as checkOrder, but with the arguments 1000, 1000 and 5 and a dialog made
        // cancelable. Every non-success path sends message 23 instead of 7, so the user gets the
        // thirty-minute notice rather than a failure. Dismissals also test isFinishing, because
        // the user may leave during polling.
        mDialog = Utils.showProgressDialog(this, "正在查询充值状态……", false);
        mDialog.setCancelable(true);
        mDialog.show();
        payUtil.checkOrder(new PayUtil.OrderRequest() {
            @Override
            public void checkOrder() {
                PayUtil.checkOrderRequest(orderId, NsApp.mUserBase, new PayUtil.CheckOrderListener() {
                    @Override
                    public void success(int money) {
                        if (mDialog.isShowing()&&!isFinishing())
                            mDialog.dismiss();
                        checkOrderSuccess();
                    }

                    @Override
                    public void failure() {
                        if (mDialog.isShowing()&&!isFinishing())
                            mDialog.dismiss();
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(23);
                    }
                });
            }

            @Override
            public void failure() {
                if (mDialog.isShowing()&&!isFinishing())
                    mDialog.dismiss();
                mHandler.sendEmptyMessage(23);
            }
        }, 1000, 1000, 5, mHandler);
    }

    private void closeProgress() {
        // Exceptions from dismiss are only logged, so the rest of onDestroy still runs.
        try {
            if (mProgress != null) {
                mProgress.dismiss();
                mProgress = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 使用了支付宝SDK支付但没有回调时返回true
     */
    private boolean handlelALiSdkNoCallBack() {
        NSLog.e(TAG,"handlelALiSdkNoCallBack = "+isUseALiSdkPay+"hasALiSdkCallBack = "+hasALiSdkCallBack+"mHandler = "+mHandler);
        // Returns true only when an Alipay SDK payment was started and no result arrived as
        // message 2. The activity then finishes after 300 ms, and onResume skips the WeChat check.
        if (isUseALiSdkPay && !hasALiSdkCallBack && mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUseALiSdkPay = false;
                    finish();
                }
            },300);
            return true;
        }
        return false;
    }

    //无回调
    private void handlelWxSdkNoCallBack() {
        NSLog.e(TAG,"handlelWxSdkNoCallBack = "+isUseWxdkPay+"hasWXSdkCallBack = "+hasWXSdkCallBack);
        // Applies the same 300 ms delayed finish to a WeChat SDK payment with no recorded
        // callback.
        if(isUseWxdkPay && !hasWXSdkCallBack && mHandler != null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isUseWxdkPay = false;
                    finish();
                }
            },300);
        }
    }

    /**
     * Builds the WebView on first use, shows a cancelable progress dialog and loads the payment
     * page. onPageFinished dismisses the dialog, and shouldOverrideUrlLoading cancels it when the
     * page redirects to an app scheme.
     */
    private void kuaiFuWXPay(String gamePayRequest) {
        if (pay_webview == null)
            initKuaiFuPay();
        mDialog = Utils.showProgressDialog(this, "正在充值……",
                true);
        mDialog.show();
        pay_webview.loadUrl(gamePayRequest);
    }

    private void showErrMsgAndFinish(String msg) {
        Utils.MakeToast(msg);
        finish();
    }

    @Override
    public void onDestroy() {
        // Removes every pending message and runnable, including the 200 ms and 300 ms ones, then
        // nulls mHandler so that code testing it stops sending.
        super.onDestroy();
        closeProgress();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (pay_webview != null) {
            pay_webview.destroy();
            pay_webview = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public boolean checkWxInstalled() {
        // Installed when the package manager finds an activity for the weixin pay scheme; the next
        // method runs the same test for alipays.
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(NsApp.applicationContext.getPackageManager()) != null;
    }

    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(NsApp.applicationContext.getPackageManager()) != null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initKuaiFuPay() {
        pay_webview = new WebView(this);
        // Kept GONE; the page is only used to follow the payment site's redirects.
        pay_webview.setVisibility(View.GONE);
        WebSettings webSettings = pay_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        pay_webview.setWebChromeClient(new WebChromeClient() {
        });
        pay_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Skips the dismissal once finishing, since the dialog's window may be going away.
                if(!isFinishing()){
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                NSLog.e(TAG,"onPageStarted = "+url);
                super.onPageStarted(view, url, favicon);
            }


            // This overload is only called from API 23 onward.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                NSLog.e(TAG,"onReceivedError = "+error.getDescription());
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书错误时不继续加载
                sslErrorHandler.cancel();
                finish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NSLog.e(TAG,"initKuaiFuPay  url  = "+url);
                // Only the WeChat and Alipay schemes are intercepted; any other url returns false
                // and keeps loading in the WebView. For these two schemes, the progress dialog is
                // cancelled. If the matching app is missing, the user is told and the activity
                // finishes, with isNoCallBackPay cleared so a resume does not start polling.
                // Otherwise the link opens with ACTION_VIEW, and onResume runs when the user comes
                // back.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                    if(mDialog != null && mDialog.isShowing())
                        mDialog.cancel();
                    if (url.startsWith("alipays://platformapi/startApp?")) {
                        if (!checkAliPayInstalled()) {
                            isNoCallBackPay = false;
                            MyToast.MakeSysToast(NsApp.applicationContext, "支付失败!支付宝未安装!");
                            finish();
                            return true;
                        }
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        if (!checkWxInstalled()) {
                            isNoCallBackPay = false;
                            MyToast.MakeSysToast(NsApp.applicationContext, "支付失败!微信未安装!");
                            finish();
                            return true;
                        }
                    }

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Function判断要拉起的app是否是支付宝.
     *
     * @param scheme scheme链接
     */
    public boolean parseScheme(String scheme) {
        // Matches the lowercase substring platformapi/startapp, case-sensitively. Above API 23 it
        // also accepts the two parts anywhere in the string, so a string like
        // platformapi?x=startapp returns true there.
        if (scheme.contains("platformapi/startapp")) {
            return true;
        } else if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && scheme.contains("platformapi") && scheme.contains("startapp")) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restarted here for the timing log in onResume.
        tt1 = System.currentTimeMillis();
        final String gamePayRequest = getIntent().getStringExtra("gamePayRequest");
        // A missing or empty request shows an error and finishes before payUtil is created.
        if (TextUtils.isEmpty(gamePayRequest)) {
            showErrMsgAndFinish("支付参数错误!");
            return;
        }
        payUtil = new PayUtil();
        //延迟200毫秒后再处理支付参数
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chargeByThirdPayParams(gamePayRequest);
                }
            }, 200);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        NSLog.e(TAG," onResume ="+(System.currentTimeMillis() - tt1));
        // The first resume right after onCreate normally finds orderId empty, because parsing is
        // posted 200 ms later. Checks therefore run only on later resumes, such as the return from
        // the payment app. A null NsApp.mUserBase also skips them, since the order check sends it.
        if (TextUtils.isEmpty(orderId) || NsApp.mUserBase == null)
            return;
        if (isNoCallBackPay) {
            //没有回调支付的需要自己去检查
            isNoCallBackPay = false;    //将状态清空
            checkOrderThird();
            NSLog.e(TAG," 开启轮循环");
        } else if(!handlelALiSdkNoCallBack()){
            //检查微信SDK支付是否没有回调
            handlelWxSdkNoCallBack();
        }
    }
}
