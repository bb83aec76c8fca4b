/*
 * Runs one recharge on a transparent screen. onCreate reads the pay type, amount, room id and
 * formType from the Intent, and getOrderdate asks PayUtil for an order. The reply either goes to
 * NsLive.payListener or has its url loaded in a WebView built in code, which hands payment links
 * to an installed payment app. Results arrive as the "nslive_payesult" broadcast and become
 * mHandler messages 6, 7 or 8, which close mDialog, show a toast, may broadcast and finish the
 * activity. mDialog is shared by the order request, the WebView page callbacks and every result
 * path.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.pay.PayUtil;
import com.ixvavel.sixninexiu.sdk.NsLive;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslucentPayActivity extends BaseActivity {


    /**
     * Filled from the Intent in onCreate. payType may be remapped there, and formType picks which
     * extra success broadcast mHandler sends.
     */
    public int rid, payType, formType;
    public String chargeCount,orderId;
    public ProgressDialog mProgress;
    /**
     * Set for payType 159 and on every kuaiFuWXPay call. It is cleared when the needed payment app
     * is missing, or in onResume once an order id exists.
     */
    public boolean isNoCallBackPay = false;
    public Dialog mDialog;
    public WebView pay_webview;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 6:    //充值成功做的操作
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        // Every formType except 10001 gets the generic toast and
                        // "act_love_fans_pay_success" here. 10001 gets its own toast and the same
                        // broadcast below. So formType 10002, for example, sends both that
                        // broadcast and "navice_pay_succeed".
                        if (formType != 10001) {
                            Utils.MakeToast("支付成功!");
                            AppBroadcastHelper.getInstance().sendBroadcast("act_love_fans_pay_success");
                        }
                        switch (formType) {
                            case 10001:
                                NSLog.e("真爱粉支付成功");
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.cancel();
                                }
                                Utils.MakeToast("支付成功!请稍后查看开通状态!");
                                AppBroadcastHelper.getInstance().sendBroadcast("act_love_fans_pay_success");
                                break;
                            case 10002:
                                NSLog.e("一元礼包支付成功");
                                Bundle bundle = new Bundle();
                                // The message built in checkOrderSuccess leaves arg2 at the
                                // obtainMessage default of 0, so that is the "number" sent along.
                                bundle.putInt("number", msg.arg2);
                                AppBroadcastHelper.getInstance().sendBroadcast("navice_pay_succeed",0, bundle);
                                break;
                            case 10003:
                                AppBroadcastHelper.getInstance().sendBroadcast("action_on_ar_pay_succes");
                                break;
                        }
                        // Skips finish when the activity is already closing, for example after a
                        // failure callback raced the success message.
                        if (!TranslucentPayActivity.this.isFinishing()) {
                            TranslucentPayActivity.this.finish();
                        }
                        break;
                    case 7:
                        //充值失败
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        Utils.MakeToast("充值失败,请检查网络后重试！");
                        TranslucentPayActivity.this.finish();
                        break;
                    case 8:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.cancel();
                        }
                        Utils.MakeToast("充值取消");
                        TranslucentPayActivity.this.finish();
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                NSLog.e("e", "" + e.getMessage());
                TranslucentPayActivity.this.finish();
            }
        }
    };

    /**
     * Lets only the first payment-app redirect for an order leave the WebView. getOrderdate sets
     * it to true, and shouldOverrideUrlLoading clears it on the first hit.
     */
    public boolean isClikcPayBtn = true;
    @Override
    public void setContentView() {
        setContentView(R.layout.translucent_pay_layout);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payType = getIntent().getIntExtra("type", 0);
        chargeCount = getIntent().getStringExtra("count");
        rid = getIntent().getIntExtra("rid", 0);
        formType = getIntent().getIntExtra("formType", 0);

        // Stops before any request when type is 0, rid is -1 or count is empty. A missing rid
        // defaults to 0, which passes this check.
        if (payType == 0 || rid==-1 || TextUtils.isEmpty(chargeCount)) {
            MyToast.MakeSysToast(this, "参数错误!");
            finish();
            return;
        }
        if(payType == 159){
            isNoCallBackPay = true;     //用于处理快付微信回调
        }
        // Without an outside listener, types 181 and 182 are remapped before the order is created,
        // so the server gets the new value. For example, 181 is sent as "145".
        if(NsLive.payListener==null){ //外部没有充值回调接口,支付方式转化为旧的
            if(payType == 181){
                payType =  145;
            }else if(payType == 182){
                payType =  155;
            }
        }

        getOrderdate(chargeCount,payType);
    }

    @Override
    public void onDestroy() {
        // Dismisses both dialogs so no dialog window outlives the activity. closeProgress handles
        // mProgress and mDialog is dismissed here.
        super.onDestroy();
        closeProgress();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("nslive_payesult");
    }

    @Override
    public void onReceive(String action, int flag, Bundle bundle) {
        super.onReceive(action, flag, bundle);
        // Result 1 runs checkOrderSuccess, which queues message 6. Result 3 queues cancel (8).
        // Result 2 and every other value, including a missing "result" key (read as 0), queue
        // failure (7).
        if ("nslive_payesult".equals(action)){
            int resultCode = bundle.getInt("result",0);
            if(resultCode==1){
                checkOrderSuccess();
            }else if(resultCode == 2){
                mHandler.sendEmptyMessage(7);
            }else if(resultCode == 3){
                mHandler.sendEmptyMessage(8);
            }else{
                mHandler.sendEmptyMessage(7);
            }
        }

    }

    /**
     * @desc 获取订单
     */

    private void getOrderdate(final String chargeCount, final int type) {
        // Reset for each new order so the next payment-app redirect is allowed through.
        isClikcPayBtn = true;
        mDialog = Utils.showProgressDialog(this, "请稍候...", true);
        mDialog.show();
        // The int type is sent as text, e.g. 155 becomes "155". mUserBase and rid go to PayUtil
        // unchanged.
        PayUtil.createOrderRequest(chargeCount, "" + type, NsApp.mUserBase, rid, getApplicationContext(), new PayUtil.CreateOrderListener() {

            @Override
            public void failure() {
                // The reply can arrive after the user has left. Returning early avoids touching
                // the dialog or finishing again.
                if(TranslucentPayActivity.this.isFinishing()) return;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                TranslucentPayActivity.this.finish();
                Utils.MakeToast("服务器连接超时，请重试");
            }

            @Override
            public void success(String result) {
                if(TranslucentPayActivity.this.isFinishing()) return;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("code");
                        String msg = object.optString("message");
                        // Only "200" moves on to payment. "4001" has its own toast. Any other code
                        // shows the server message with payType appended, e.g. message "x" and
                        // type 145 give "失败：x145".
                        if ("200".equals(code)) {
                            JSONObject data = object.optJSONObject("data");
                            orderId = data.optString("orderid");
                            data.optInt("type",-1);
                            // With a listener set, payment is handed to it and the order's url is
                            // not loaded. The result is then expected through the
                            // "nslive_payesult" broadcast.
                            if(NsLive.payListener != null){
                                NsLive.payListener.nsPay();
                            }else{
                                String url = data.optString("url");
                                kuaiFuWXPay(url);
                            }

                        } else if ("4001".equals(code)) {
                            Utils.MakeToast("第三方生成订单失败");
                            finish();
                        } else {
                            Utils.MakeToast("失败：" + msg+payType);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * The WebView is created on first use, so later calls reuse the same instance and settings.
     */
    private void kuaiFuWXPay(String url){
        isNoCallBackPay = true;
        if(pay_webview == null){
            initKuaiFuPay();
        }
        if(TextUtils.isEmpty(url)){
            MyToast.MakeToast(TranslucentPayActivity.this, "支付参数错误，请重新下单");
            finish();
        }
        pay_webview.loadUrl(url);
    }

    /**
     * 关闭对话框
     */
    public void closeProgress() {
        // Clearing the field makes a second call do nothing. An exception from dismiss, for
        // example when the window is already gone, is only logged.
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
     * Success goes through mHandler like the broadcast-driven failure and cancel results, so all
     * outcomes share the same dialog cleanup and finish path.
     */
    private void checkOrderSuccess(){
        Log.e("checkCount:  ","checkOrderSuccess--");
        Message msg = mHandler.obtainMessage();
        msg.what = 6;
        mHandler.sendMessage(msg);
    }

    /**
     * LOAD_NO_CACHE makes each order's payment page load fresh. JavaScript and DOM storage are
     * turned on for the pages the payment url leads to.
     */
    public void initKuaiFuPay() {
        pay_webview = new WebView(this);
        pay_webview.setVisibility(View.VISIBLE);
        WebSettings settings = pay_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);// 设置允许访问文件数据
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        pay_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the progress dialog once each page loads. The isFinishing check avoids
                // touching a window that is being torn down.
                if(!TranslucentPayActivity.this.isFinishing() && mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                NSLog.i("KuaiFu", "onPageStarted url:"+url);
                //页面开始加载时，加载进度条
                if(mDialog == null){
                    mDialog = Utils.showProgressDialog(TranslucentPayActivity.this, "支付中...", true);
                    mDialog.show();
                }else{
                    if(!TranslucentPayActivity.this.isFinishing() && mDialog != null && !mDialog.isShowing()){
                        mDialog.show();
                    }
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so that page never displays and onPageFinished's
                // dismissal depends on the WebView calling it after the cancel.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                NSLog.i("KuaiFu", "支付 url:"+url);
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                    // Returning false lets the WebView try the link itself instead of launching
                    // the app a second time.
                    if(!isClikcPayBtn){
                        return false;
                    }
                    isClikcPayBtn = false;
                    if(url.startsWith("alipays://platformapi/startApp?")){ //支付宝
                        // When the payment app is missing, the screen closes and true is returned,
                        // so the WebView does not try to open the custom scheme.
                        if(!checkAliPayInstalled()){
                            isNoCallBackPay = false;
                            MyToast.MakeSysToast(NsApp.applicationContext, "支付失败!支付宝未安装!");
                            TranslucentPayActivity.this.finish();
                            return true;
                        }

                    }else{ //微信
                        if(!checkWxInstalled()){
                            isNoCallBackPay = false;
                            MyToast.MakeSysToast(NsApp.applicationContext, "支付失败!微信未安装!");
                            TranslucentPayActivity.this.finish();
                            return true;
                        }
                    }
                    // Sends the full payment URL to the app that handles its scheme through a VIEW
                    // intent.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }
                // Android 7.0网页加载活动跳转适配
                if (parseScheme(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;

            }


        });

    }


    // Android 7.0网页加载活动跳转适配
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT > 23) {
                if (url.contains("platformapi") && url.contains("startapp")) return true;
            }
        }
        return false;
    }
    /**
     * resolveActivity returns null when no activity can handle the scheme, and that is used as the
     * not-installed signal.
     */
    public boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(NsApp.applicationContext.getPackageManager());
        return componentName != null;
    }

    public boolean checkWxInstalled() {
        Uri uri = Uri.parse("weixin://wap/pay?");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(NsApp.applicationContext.getPackageManager());
        // 判断是否安装微信
        return componentName != null;
    }

    @Override
    public void onResume() {
        // The flag is cleared only once an order id exists and a user is logged in; otherwise it
        // keeps its value.
        if(!TextUtils.isEmpty(orderId) && NsApp.mUserBase!=null && isNoCallBackPay){
            isNoCallBackPay = false;
        }
        super.onResume();
    }


}
