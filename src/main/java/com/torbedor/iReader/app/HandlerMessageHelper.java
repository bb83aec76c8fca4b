/*
 * Routes messages posted to its own Handler through a chain. The caller's callback sees each
 * message first, then built-in UI cases (progress and alert dialogs, tips, download toasts,
 * opening a book, fragment float and dialog checks), then, unless isWebPage is set, payment-flow
 * cases. Payment results come in through onActivityResult or through broadcasts caught by the
 * inner receiver. They are turned into success or failure codes and end as a tip message on the
 * activity's handler. The activity, callback and controller are held by weak references, so the
 * helper does not keep them reachable, and handling stops once they are collected. mFeePurpose and
 * mIsFullOrder are shared payment state: they are set when a payment starts and are passed along
 * with later result codes.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import pay.DownloadCommandDispatcher;
import pay.PayManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import util.ApkInstaller;
import util.StorageUtil;
import util.StringUtil;

import app.account.login.SsoLogin;

import book.BookItemOpener;

import tip.TipHelper;

/**
 * T is the controller type. It matters only when the controller is a BaseFragment, which the cases
 * 920010 to 920013 need.
 */
public class HandlerMessageHelper<T> implements Handler.Callback {
    //监听器
    public Handler mHandler;
    //支付相关
    public int mFeeResult = -1;
    /**
     * Set to 2 when a payment starts (cases 611, 616 and 617) or when a pay_result extra arrives.
     * It is sent as arg1 with result codes 614 and 615.
     */
    public int mFeePurpose;
    /**
     * Reset to 0 when a payment starts, and sent as arg2 with result codes 614 and 615.
     */
    public int mIsFullOrder;

    /**
     * Code put into the default result JSON when a failure message carries no result of its own.
     */
    public static final int PAY_RESULT_CODE_UNHANDLE = -8000;

    /**
     * Only these two codes get a localized message in getPayResultJson; any other code gets an
     * empty message.
     */
    public static final int PAY_RESULT_CODE_USER_CANCEL = -9000;
    public static final int PAY_RESULT_CODE_NET_ERROR = -9001;
    //微信回调
    public HandlerMessageHelper<T>.WxBroadcastReceiver mWxBroadcastReceiver;
    /**
     * First handler for every message. If it returns true, the built-in cases below are skipped.
     */
    public WeakReference<Handler.Callback> mCallback;

    public WeakReference<T> mControler;

    public WeakReference<Activity> mActivity = null;
    /**
     * 为 true 时不处理支付相关消息
     **/
    public boolean isWebPage = false;

    /**
     * The no-argument Handler binds to the looper of the thread that calls the constructor, so the
     * helper must be built on a thread that has a looper. Every message sent to mHandler ends up
     * in handleMessage below.
     */
    public HandlerMessageHelper(Activity activity, Handler.Callback callback, T controller) {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                HandlerMessageHelper.this.handleMessage(msg);
            }
        };
        mActivity = new WeakReference<Activity>(activity);
        mCallback = new WeakReference<Handler.Callback>(callback);
        mControler = new WeakReference<T>(controller);
    }

    /**
     * activity回调支付宝支付结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The missing-extras check also guards the pay_result branch, which reads the extras
        // again.
        if (data == null || data.getExtras() == null)
            return;
        String action = data.getAction();
        // An action that is exactly the success action posts 614. Any other action containing the
        // prefix posts 615. Both carry the current purpose and full-order values.
        if (!StringUtil.isEmpty(action) && action.indexOf("com.alipay.android.app.pay") > -1) {
            if (action.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS")) {
                APP.sendMessage(614, mFeePurpose, mIsFullOrder);// 支付成功
            } else {
                APP.sendMessage(615, mFeePurpose, mIsFullOrder);// 取消支付
            }
        } else if (!TextUtils.isEmpty(data.getExtras().getString("pay_result"))) {
            // This branch only records the result locally and sends no message. mFeeResult becomes
            // 1 when the value equals "success" in any case ("SUCCESS" gives 1, "fail" gives 0).
            String result = data.getExtras().getString("pay_result");
            mFeeResult = 0;
            mFeePurpose = 2;
            if (result.equalsIgnoreCase("success"))
                mFeeResult = 1;
        }

    }

    /**
     * Copies the named asset into the cache directory under the same relative name, then hands the
     * copy to ApkInstaller. For example, "alipay.apk" is copied to PATH.getCacheDir() +
     * "alipay.apk". If the asset cannot be opened, it logs and returns without installing.
     */
    private void installFromAssets(String path) {
        InputStream is = null;
        try {
            is = APP.getAppContext().getAssets().open(path);
        } catch (Exception e) {
            LOG.E("ireader2", "huaFuBaoInstall error");
            return;
        }
        String toPath = PATH.getCacheDir() + path;
        FILE.copy(is, toPath);
        ApkInstaller.install(getActivity().getApplicationContext(), toPath);
    }


    /**
     * The path travels as the dialog's object and comes back as obj in the listener. The right
     * button installs that asset. Any other button posts a failure code: 615 for "alipay.apk" and
     * 603 for anything else.
     */
    public void apkInstallConfirm(String content, String path) {
        APP.showDialog(content, new IDefaultFooterListener() {

            @Override
            public void onEvent(int id, Object obj) {
                if (obj == null)
                    return;
                String url = (String) obj;
                // 11: 确认按钮
                if (id == IDefaultFooterListener.EVENT_RIGHT) {
                    installFromAssets(url);
                } else {
                    if (url.equals("alipay.apk")) {
                        APP.sendEmptyMessage(615);
                    } else {
                        APP.sendEmptyMessage(603);
                    }
                }
            }
        }, path);
    }


    /**
     * Returns null once the activity has been collected, so callers that dereference the result
     * need a live activity.
     */
    public Activity getActivity() {
        if (mActivity != null && mActivity.get() != null) {
            return mActivity.get();
        } else {
            return null;
        }
    }

    /**
     * Order of checks: if the callback is gone, or the activity is gone, the method returns true
     * and does nothing. If the callback consumes the message, the method returns true. Only after
     * these checks do the built-in switches run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mCallback != null && mCallback.get() != null) {
            if (mActivity == null || mActivity.get() == null) {
                return true;
            }
            if (null != mCallback && null != mCallback.get() && mCallback.get().handleMessage(msg)) {
                return true;
            }
            // A child activity hosted in a parent uses the parent as the host for the alert
            // dialogs in cases 3100 to 3103.
            Activity act = mActivity.get();
            if (mActivity.get().getParent() != null) {
                act = mActivity.get().getParent();
            }
            // Starts as true. Every case that leaves it false reports the message as not consumed
            // unless the payment switch below matches it.
            boolean handled = true;
            // msg.obj must match the case: a String for 2, 3, 123, 120 and their aliases; an
            // Integer resource id for 9; a Spanned for 20; a String[] for 3100 to 3103. A value of
            // the wrong type throws ClassCastException.
            switch (msg.what) {
                case 3:
                    if (mActivity.get() instanceof ActivityBase) {
                        ActivityBase activity = (ActivityBase) mActivity.get();
                        activity.showProgressDialog((String) msg.obj);
                    }
                    break;
                case 5:
                    if (mActivity.get() instanceof ActivityBase) {
                        ((ActivityBase) mActivity.get()).cancelProgressDialog();
                    }
                    break;
                case 4:

                    if (mActivity.get() instanceof ActivityBase) {
                        ((ActivityBase) mActivity.get()).hideProgressDialog();
                    }
                    break;
                case 2:
                    TipHelper.showTip((String) msg.obj);
                    break;
                case 6:
                    SsoLogin.handleLogin();
                    break;
                case 9:
                    TipHelper.showTip(((Integer) msg.obj).intValue());
                    break;
                case 20:
                    TipHelper.showTip((Spanned) msg.obj);
                    break;
                case 3100: {
                    if (mActivity.get() instanceof ActivityBase) {
                        // The array needs at least two elements, and obj[1] is passed before
                        // obj[0].
                        String[] obj = (String[]) msg.obj;
                        AlertDialogController controller = ((ActivityBase) mActivity.get()).getAlertDialogController();
                        if (controller != null) {
                            controller.showDialog(act, obj[1], obj[0]);
                        }
                    }
                }
                break;
                case 3101: {
                    if (mActivity.get() instanceof ActivityBase) {
                        String[] obj = (String[]) msg.obj;
                        AlertDialogController controller = ((ActivityBase) mActivity.get()).getAlertDialogController();
                        if (controller != null) {
                            controller.showDialog(act, obj[1], obj[0], R.id.btn_ok);
                        }
                    }
                }
                break;
                case 3102: {
                    if (mActivity.get() instanceof ActivityBase) {
                        String[] obj = (String[]) msg.obj;
                        AlertDialogController controller = ((ActivityBase) mActivity.get()).getAlertDialogController();
                        if (controller != null) {
                            controller.showDialog(act, obj[1], obj[0], R.id.btn_cancel);
                        }
                    }
                }
                break;
                case 3103: {
                    if (mActivity.get() instanceof ActivityBase) {
                        // The last dialog argument is true when arg2 is 0 or less: arg2 0 gives
                        // true, arg2 5 gives false. arg1 is forwarded unchanged.
                        int idile = 0;
                        if (msg.arg2 <= 0) {
                            idile = 1;
                        }
                        String[] obj = (String[]) msg.obj;
                        AlertDialogController controller = ((ActivityBase) mActivity.get()).getAlertDialogController();
                        if (controller != null) {
                            controller.showDialog(act, obj[1], obj[0], msg.arg1, idile == 1);
                        }
                    }
                }
                break;
                case 123:
                case 920026: {
                    // The toast text is the file name without its extension followed by the
                    // localized download-complete string.
                    APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + mActivity.get().getResources().getString(R.string.download_complete));
                    break;
                }
                case 120:
                case 920023:
                    // The failure cases also hide the app-wide progress dialog before showing the
                    // toast.
                    APP.hideProgressDialog();
                    APP.showToast(FILE.getNameNoPostfix((String) msg.obj) + mActivity.get().getResources().getString(R.string.download_fail));

                    break;
                case 110:
                    if (mActivity.get() instanceof ActivityBase) {
                        ((ActivityBase) mActivity.get()).hideProgressDialog();
                    }
                    // The book opens only when a current activity exists and it is not the TXT
                    // reader. Otherwise the message counts as unhandled. The book fields come from
                    // the message's Bundle under the keys read here.
                    if (APP.getCurrActivity() != null && !(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT)) {
                        // The flag is set before the book is opened.
                        Activity_BookBrowser_TXT.openFromOutside = true;
                        BookItemOpener.openBook(msg.getData().getString("BookPathName"), msg.getData().getInt("BookId"),
                                msg.getData().getInt("ChapID"), msg.getData().getBoolean("OnlineRead"), false, msg.getData().getBoolean("FromWeb"));
                        APP.clearBookStatus();
                    } else {
                        handled = false;
                    }
                    break;
                // 以下浮层、弹窗消息处理后仍视为未消费
                case 920013:
                    if (null != mControler.get() && mControler.get() instanceof BaseFragment) {
                        GlobalDialogMgr.getInstance().checkToShowDialog(mControler.get().getClass().getSimpleName(), ((BaseFragment) mControler.get()).getFragmentKey());
                    }
                    handled = false;
                    break;
                case 920010:
                    if (null != mControler.get() && mControler.get() instanceof BaseFragment) {
                        // The float check gets the fragment itself, its simple class name, its key
                        // and true.
                        GlobalDialogMgr.getInstance().checkToShowFloat((BaseFragment) mControler.get(), mControler.get().getClass().getSimpleName(), ((BaseFragment) mControler.get())
                                .getFragmentKey(), true);
                    }
                    handled = false;
                    break;
                case 920012: {
                    if (null != mControler.get() && mControler.get() instanceof BaseFragment) {
                        // Case 920012 makes the fragment's float view visible and case 920011
                        // hides it. Both do nothing when the fragment has no float view.
                        FloatViewGroup fV = ((BaseFragment) mControler.get()).mFloatView;
                        if (fV != null) {
                            fV.setVisible(true);
                        }
                    }
                }
                handled = false;
                break;
                case 920011: {
                    if (null != mControler.get() && mControler.get() instanceof BaseFragment) {
                        FloatViewGroup fV = ((BaseFragment) mControler.get()).mFloatView;
                        if (fV != null) {
                            fV.setVisible(false);
                        }
                    }
                }
                handled = false;
                break;
                default:
                    handled = false;
                    break;
            }

            // Every message reaches this switch after the first one. Codes it does not list return
            // the handled value from above. Codes it does list end with handled = true, except 612
            // without an SD card and 613, which return early with the value from above. Neither of
            // those codes is listed in the first switch, so that value is false.
            if (!isWebPage) {
                switch (msg.what) {
                    case 611:
                        APP.hideProgressDialog();
                        // These values are set before the payment starts, so later result codes
                        // carry purpose 2 and full-order 0.
                        mFeePurpose = 2;
                        mIsFullOrder = 0;
                        PayManager feeManager = PayManager.getInstance();
                        feeManager.startAlipayPay((String) msg.obj);
                        break;
                    case 612:
                        hideProgressDialog();
                        // Without a mounted SD card, only a toast is shown and no install dialog
                        // appears.
                        if (!StorageUtil.isSdcardMounted()) {
                            APP.showToast(R.string.zhifubao_install_error_no_sdcard);
                            return handled;
                        }
                        String content = APP.getString(R.string.zhifubao_install_tip);
                        apkInstallConfirm(content, "alipay.apk");
                        break;
                    case 613:
                        String data = (String) msg.obj;
                        int flag = 0;
                        // Success means the text contains ';' and its first segment contains
                        // "9000". "9000;ok" gives 614, "abc;9000" gives 615, and "9000" with no
                        // ';' also gives 615.
                        if (data != null && data.indexOf(";") >= 0) {
                            String[] result_msg = data.split(";");
                            if (result_msg != null && result_msg.length > 0) {
                                if (result_msg[0].indexOf("9000") >= 0) {
                                    flag = 1;
                                }
                            }
                        }
                        int msgTag = 615;
                        if (flag == 1) {
                            msgTag = 614;
                        }
                        APP.sendMessage(msgTag, mFeePurpose, mIsFullOrder);
                        return handled;
                    case 614:
                        sendPayResult(true);
                        hideProgressDialog();
                        break;
                    case 615:
                        Object obj = msg.obj;
                        String result = null;
                        // A null obj is replaced by the default result JSON.
                        if (obj == null) {
                            result = getPayResultDefaultJson();
                        } else {
                            result = String.valueOf(obj);
                        }
                        // Whatever the result text, the user sees the failure tip and the progress
                        // dialog is hidden.
                        sendPayResult(false);
                        hideProgressDialog();
                        break;
                    case 616:
                        APP.hideProgressDialog();
                        mFeePurpose = 2;
                        mIsFullOrder = 0;
                        PayManager pm = PayManager.getInstance();
                        pm.startWxPay((String) msg.obj);
                        break;
                    case 617:
                        APP.hideProgressDialog();
                        mFeePurpose = 2;
                        mIsFullOrder = 0;
                        DownloadCommandDispatcher dispatcher = new DownloadCommandDispatcher();
                        // The dispatcher runs against the current activity, with the purpose and
                        // full-order values just set.
                        dispatcher.dispatch(APP.getCurrActivity(), (String) msg.obj, mFeePurpose, mIsFullOrder);
                        break;
                    case 624:
                        // Code 624 comes from the receiver's WX OK broadcast. The receiver is
                        // removed before the success tip so that no further result broadcasts
                        // arrive.
                        unregisterWxReceiver();
                        hideProgressDialog();
                        sendPayResult(true);
                        break;
                    case 625:
                        Object oj = msg.obj;
                        String json = null;
                        if (oj == null) {
                            json = getPayResultDefaultJson();
                        } else {
                            json = String.valueOf(oj);
                        }
                        // Code 625 comes from the WX FAIL broadcast, and its obj is the
                        // KEY_PAY_RESULT_JSON extra.
                        unregisterWxReceiver();
                        hideProgressDialog();
                        sendPayResult(false);
                        break;
                    case 626:
                        APP.hideProgressDialog();
                        // Codes 626 and 631 start listening for result broadcasts. Each
                        // registration creates a new receiver and replaces the field, so
                        // unregister removes only the latest one.
                        registerWxReceiver();
                        break;
                    case 629:
                        // Code 629 comes from the QQ OK broadcast and is handled the same way as
                        // 624.
                        unregisterWxReceiver();
                        hideProgressDialog();
                        sendPayResult(true);
                        break;
                    case 630:
                        Object object = msg.obj;
                        String qqResult = null;
                        if (object == null) {
                            qqResult = getPayResultDefaultJson();
                        } else {
                            qqResult = String.valueOf(object);
                        }
                        // Code 630 comes from the QQ FAIL broadcast. Its result text is logged
                        // before the failure tip is sent.
                        unregisterWxReceiver();
                        hideProgressDialog();
                        LOG.I("GlobalPay", "qq fail : " + qqResult);
                        sendPayResult(false);
                        break;
                    case 631:
                        APP.hideProgressDialog();
                        registerWxReceiver();
                        break;
                    default:
                        return handled;
                }
                // Any listed payment code counts as consumed, even when the first switch left
                // handled false.
                handled = true;
            }
            return handled;
        } // endif
        // A message that arrives after the callback is gone is reported as consumed even though
        // nothing was done.
        return true;
    }

    public static String getPayResultDefaultJson() {
        return getPayResultJson(PAY_RESULT_CODE_UNHANDLE);
    }

    /**
     * Builds {"code": resultCode, "msg": text}. For example, -8000 gives {"code":-8000,"msg":""},
     * while -9000 and -9001 get their localized text.
     */
    public static String getPayResultJson(int resultCode) {
        JSONObject result_json = new JSONObject();
        String msg = "";
        switch (resultCode) {
            case PAY_RESULT_CODE_USER_CANCEL:
                msg = APP.getString(R.string.pay_result_fail_user_cancel);
                break;
            case PAY_RESULT_CODE_NET_ERROR:
                msg = APP.getString(R.string.pay_result_fail_net_error);
                break;
            default:
                break;
        }

        try {
            result_json.put("code", resultCode);
            result_json.put("msg", msg);
        } catch (JSONException e) {
            LOG.e(e);
        }

        return result_json.toString();
    }

    /**
     * The message is obtained from this helper's handler but sent through the activity's handler,
     * where code 2 shows a tip. The activity must therefore be an ActivityBase.
     */
    private void sendPayResult(boolean result) {
        Message msg = getHandler().obtainMessage();
        msg.what = 2;
        msg.obj = result ? "支付成功" : "充值失败";
        ((ActivityBase) getActivity()).getHandler().sendMessage(msg);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void hideProgressDialog() {
        // Code 4 goes through APP. When that message reaches this helper, case 4 hides the
        // ActivityBase progress dialog.
        APP.sendEmptyMessage(4);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Only pending dialog and progress messages are dropped, so none of them runs against a
        // torn-down activity. Other queued codes stay in the queue.
        mHandler.removeMessages(3102);
        mHandler.removeMessages(3101);
        mHandler.removeMessages(3100);
        mHandler.removeMessages(3103);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
    }


    public void onStop() {
    }

    /**
     * description ：微信/QQ支付广播接受者
     */
    public class WxBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // WX actions are sent to the activity's handler, while QQ actions go to this helper's
            // own handler. Each failure action carries the KEY_PAY_RESULT_JSON extra as obj.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK")) {
                ((ActivityBase) getActivity()).getHandler().sendEmptyMessage(624);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL")) {
                Message msg = getHandler().obtainMessage();
                msg.what = 625;
                msg.obj = intent.getStringExtra("KEY_PAY_RESULT_JSON");
                ((ActivityBase) getActivity()).getHandler().sendMessage(msg);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK")) {
                getHandler().sendEmptyMessage(629);
            } else if (action.equals("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL")) {
                Message msg = getHandler().obtainMessage();
                msg.what = 630;
                msg.obj = intent.getStringExtra("KEY_PAY_RESULT_JSON");
                getHandler().sendMessage(msg);
            }
        }
    }

    public void registerWxReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_FAIL");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_OK");
        intentFilter.addAction("com.torbedor.iReader.RECEIVER_FEE_QQ_REGISTER_FAIL");
        mWxBroadcastReceiver = new WxBroadcastReceiver();
        // Registers on the activity, so the receiver's lifetime is tied to that activity's
        // context.
        getActivity().registerReceiver(mWxBroadcastReceiver, intentFilter);
    }

    public void unregisterWxReceiver() {
        // Android throws IllegalArgumentException for a receiver that was never registered or was
        // already removed. That exception is swallowed here, so repeated result codes can call
        // this safely.
        try {
            getActivity().unregisterReceiver(mWxBroadcastReceiver);
        } catch (Exception e) {
        }
    }
}
