package pay;

import com.torbedor.iReader.app.APP;

/**
 * Stand-in for the pay services (Alipay, WeChat pay). They are billing services that this build
 * does not reach, so every payment answers unpaid: Alipay as cancelled by the user (message 613
 * with result status 6001), WeChat as failed (message 625 with the user-cancel result).
 */
public class PayManager {

    /** The pay result of a payment the user cancelled. */
    public static final String USER_CANCEL_JSON = "{\"code\":-9000,\"msg\":\"\"}";

    private static final PayManager sInstance = new PayManager();

    public static PayManager getInstance() {
        return sInstance;
    }

    public void startAlipayPay(String orderInfo) {
        APP.sendMessage(613, "resultStatus={6001};memo={};result={}");
    }

    public void startWxPay(String orderInfo) {
        APP.sendMessage(625, USER_CANCEL_JSON);
    }
}
