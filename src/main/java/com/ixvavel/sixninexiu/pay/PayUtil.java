/*
 * Wraps the payment server's order calls and a client-side poll for order status. The static
 * request methods post form parameters with an async HTTP client. They report back through small
 * listener interfaces from the response callbacks. An instance runs the poll: checkOrder saves a
 * Handler and period and schedules a Runnable, and doCheck then calls the caller's
 * OrderRequest.checkOrder on each tick until a count is reached, when it stops and reports
 * failure. Ending the loop sooner needs a call to stopCheck. The remaining constants are message
 * codes, query intervals and type numbers.
 */
package com.ixvavel.sixninexiu.pay;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import org.json.JSONObject;

/**
 * 支付工具类
 */

public class PayUtil {

    public static final String GET_EBANK_DEBUG = "http://api.streamapp.example/" +"common/ebankdebug";

    /**
     * PAY_PATH is declared further down, but it is a compile-time constant, so this concatenation
     * already sees its value.
     */
    public static final String CREATE_ORDER = PayUtil.PAY_PATH + "/mobile/pay/createorder";
    public static final String CHECK_ORDER = PayUtil.PAY_PATH + "/mobile/pay/checkorder";
    public static final String CHARGE_SUB_TYPE_ONEAR = "oneAr";
    public static final int ONE_RED_ENVELOPE = 10002;
    public static final int TYPE_FROM_ONEAR = 10003;

    /**
     * Delay in milliseconds between polling ticks, set by checkOrder and read by doCheck each time
     * it reposts the Runnable.
     */
    public long period;
    public Handler handler;
    public Runnable runnable;
    /**
     * Counts ticks for the poll; checkOrder does not reset it, so a second poll on the same
     * instance continues from where the previous one left off.
     */
    public int checkCount = 0;
    public static final int MIN_CHARGE_NUM = 10;

    public interface PayEndListener {
        void failure();

        void success(int type, int money);
    }

    public interface CreateOrderListener {
        void success(String responseString);

        void failure();
    }

    /**
     * Posts amount, type and, when non-zero, rid to the create-order endpoint and hands the raw
     * response text to the listener; any HTTP failure calls listener.failure.
     */
    public static void createOrderRequest(String amount, String type, UserBase user, int rid, Context context, final CreateOrderListener listener) {
        // With no token the method returns before any request is made, and neither listener method
        // is called.
        if (user.getToken() == null) {
            return;
        }
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("amount", amount);
        params.put("type", type);
        // A rid of 0 means none, so the parameter is left out of the request.
        if(rid != 0) {
            params.put("rid", rid);
        }
        client.post(CREATE_ORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.success(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable error) {
                listener.failure();
            }
        });
    }

    public interface CheckOrderListener {
        void success(int firstCharge);

        void failure();
    }

    /**
     * Posts the order id to the check-order endpoint and turns the JSON reply into a callback.
     */
    public static void checkOrderRequest(final String orderID, UserBase user, final CheckOrderListener listener) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("orderid", orderID);
        client.post(CHECK_ORDER, params, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        // Success fires only when code is "200" and data.is_pay is true; a reply
                        // with another code, or with is_pay false or absent, calls neither
                        // listener method.
                        if ("200".equals(json.optString("code"))) {
                            // A missing data object makes getJSONObject throw, and the catch turns
                            // that into failure; a missing firstcharge reads as 0.
                            boolean isPay = json.getJSONObject("data").optBoolean("is_pay");
                            int firstCharge= json.getJSONObject("data").optInt("firstcharge");
                            if (isPay) {
                                listener.success(firstCharge);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.failure();
                    }
                } else {
                    listener.failure();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable error) {
                listener.failure();
            }
        });
    }

    public interface NotifyUserInfoListener {
        void success(String responseString);
        void failure();
    }

    /**
     * Posts an empty parameter set to the user-info endpoint and passes the raw response text, or
     * the failure, straight to the listener.
     */
    public static void notifyUserInfoRequest(UserBase user, final NotifyUserInfoListener listener) {
        NSAsyncHttpClient client = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        client.post("http://api.streamapp.example/" + "user/getuserinfo", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.success(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable error) {
                listener.failure();
            }
        });
    }

    public interface OrderRequest {
        void checkOrder();
        void failure();
    }

    public static final int COUNT = 20;

    /**
     * Starts polling, with the first tick after delayMillis and later ones every periodMillis. On
     * a fresh instance with count 3, delay 0 and period 1000, checkOrder runs at 0 and 1000 ms and
     * failure at 2000 ms, so a poll makes count - 1 checks.
     */
    public void checkOrder(OrderRequest request, int periodMillis, int delayMillis, int count, Handler handler) {
        this.handler = handler;
        this.period = periodMillis;
        final OrderRequest orderRequest = request;
        final int finalCount = count;
        // The Runnable captures the request and count, and doCheck reposts this same object, which
        // is what lets stopCheck remove it by reference.
        runnable = new Runnable() {
            @Override
            public void run() {
                doCheck(orderRequest, finalCount);
            }
        };
        this.handler.postDelayed(runnable, delayMillis);
    }

    private void doCheck(OrderRequest request, int maxCount) {
        checkCount++;
        // The increment comes first, so the tick that reaches maxCount does not check; it cancels
        // and reports failure instead.
        if (checkCount < maxCount) {
            request.checkOrder();
            handler.postDelayed(runnable, period);
        } else {
            stopCheck();
            request.failure();
        }
    }

    /**
     * Removes any pending tick of the Runnable; it does nothing before checkOrder has set a
     * handler.
     */
    public void stopCheck() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public static final String PAY_PATH = "https://pay.streamapp.example";
    public static final String UNION_PAY_MODE = "00";
    // 微信支付消息与查询间隔
    public static final int MSG_PAY_SUCCESS = 200;
    public static final int MSG_PAY_TO_WX = 1;
    public static final int PERIOD_THIRE = 1000;

    // 支付宝支付消息与查询间隔
    public static final int MSG_ZHIFUBAO = 2;
    public static final int PERIOD_ZHIFUBAO = 5 * 1000;

    // 手机卡充值消息与查询间隔
    public static final int MSG_NOTIFY_MONEY = 3;
    public static final int MSG_MOBILE_CARD_SUCCESS = 4;
    public static final int MSG_MOBILE_CARD_FAILURE = 5;
    public static final int PERIOD_MOBILECARD = 1 * 1000;

    // check order
    public static final int MSG_CHECK_SUCCESS = 6;
    public static final int MSG_CHECK_FAILURE = 7;
    public static final int MSG_CHECK_CANCLE = 8; // 充值取消
    public static final int MSG_PAY_THIRD = 23; // 第三方充值

    public static final int TRUE_LOVE_POWDER = 10001;
    // 支付类型
    public static final int PAY_TYPE_BD_ALIPAY = 155; // 支付宝
    public static final int PAY_TYPE_BD_WXPAY = 153; // 微信支付
    public static final int PAY_TYPE_JX_WXPAY = 126;
    public static final int PAY_TYPE_JX_ALIPAY = 110;
    public static final int PAY_TYPE_JX_WX_KUAIPAY = 146;
    public static final int PAY_TYPE_KF_APP_WXPAY = 181; // 微信支付
    public static final int PAY_TYPE_YGX_WXPAY = 179; // 微信支付
    public static final int PAY_TYPE_YGX_ALIPAY = 178; // 支付宝支付
}
