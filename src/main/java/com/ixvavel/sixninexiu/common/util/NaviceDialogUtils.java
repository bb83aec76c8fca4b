/*
 * Shows two promotional dialogs, a novice recharge offer and an AR gift offer, and sends both to a
 * bottom payment sheet that starts TranslucentPayActivity with a pay type picked from the tapped
 * row. As a broadcast listener it handles two pay-success actions: one turns the novice dialog
 * into its reward view with the coin count, and the other closes the AR offer. The dialogs and the
 * receiver share the instance fields mContext, views, dialog, arDialog, payType and isGoPayEnd, so
 * greenGift must have run before goGainCoin can change any view.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.values.Global;
import com.ixvavel.sixninexiu.view.NSGifView;

public class NaviceDialogUtils extends BaseManagerBroadcasterListener {
    /**
     * Set by goGainCoin and never cleared here; while it is false, dismissing the novice dialog
     * broadcasts "navice_layout_dismiss".
     */
    public boolean isGoPayEnd = false;
    public Context mContext;
    /**
     * Root of the novice dialog's layout, kept so goGainCoin can swap its children after payment;
     * it is null until greenGift runs.
     */
    public View views;

    public final SPUtil sp = new SPUtil(NsApp.applicationContext, "nslive");
    /**
     * Computed once, when the class loads, from the user id and the formatted current date. The id
     * part is empty if no user was logged in at that moment, e.g. "123-" followed by the date. The
     * AR dialog's don't-show flag is stored under a key of this form, built by getSpKey at the
     * time of use, so it holds for the current user and date only.
     */
    public static final String SP_KEY = (NsApp.mUserBase == null ? "" : NsApp.mUserBase.getUid()) + "-" + Utils.refFormatNowDate();
    /**
     * The payment rows and getPayType write this value, and only the recharge button reads it, so
     * 182 is sent if no row was tapped; a value chosen in one sheet carries over to later sheets
     * opened by this instance.
     */
    public int payType = 182;
    /**
     * Novice dialog opened by greenGift; the claim button that goGainCoin adds dismisses it.
     */
    public AlertDialog dialog;
    /**
     * AR offer opened by showOneRmbArGiftDialog; the AR pay-success broadcast, the tv_day link or
     * the confirmation closes it.
     */
    public AlertDialog arDialog;


    /**
     * Reads the current user and date on every call, so a login or a new day yields a different
     * key from the one SP_KEY captured.
     */
    private static String getSpKey() {
        return (NsApp.mUserBase == null ? "" : NsApp.mUserBase.getUid()) + "-" + Utils.refFormatNowDate();
    }

    /**
     * Stores the code for the chosen provider in payType; with isArGift true the result is 172 for
     * Alipay and 171 for WeChat, otherwise the matching Global charge-type constant.
     */
    private void getPayType(boolean isAlipay,boolean isArGift){
        if (isAlipay) {
            payType=getAlipayType(isArGift);
        } else {
            payType=getWechatType(isArGift);
        }
    }
    private int getWechatType(boolean isArGift){
        return  isArGift?171:Global.WEIXIN_CHARGE_TYPE;
    }
    private int getAlipayType(boolean isArGift){
        return  isArGift?172:Global.ALIPAY_CHARGE_TYPE;
    }

    /**
     * Opens the novice recharge dialog at full screen width and wires its buttons; the recharge
     * button leads to showPayDialog with rid 0 and an empty subtype, so the pay intent carries
     * formType 10002.
     */
    public void greenGift(Context context) {
        mContext = context;
        // The window is configured after show(), and setContentView on it replaces the
        // AlertDialog's default layout.
        dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        views = LayoutInflater.from(context).inflate(R.layout.dialog_novice_rechrge, null);
        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(context);
        this.dialog.getWindow().setAttributes(params);
        window.setContentView(views);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets views inside the dialog work with the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After a successful payment the close is not announced, so this broadcast is only
                // sent for closes that happen without payment.
                if (!isGoPayEnd) {
                    AppBroadcastHelper.getInstance().sendBroadcast("navice_layout_dismiss", 0, null);
                }
            }
        });

        views.findViewById(R.id.rl_novice_token);
        views.findViewById(R.id.iv_dialog_novice_title);
        views.findViewById(R.id.iv_dialog_novice_title2);
        final View iv_dialog_novice_rechrge_token = views.findViewById(R.id.iv_token);
        final View ll_dialog_novice_token = views.findViewById(R.id.ll_token);

        final View dialog_novice_rechrge_btn = views.findViewById(R.id.dialog_novice_rechrge_btn);

        View iv_dismiss = views.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_dialog_novice_rechrge_token.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the token panel between VISIBLE and INVISIBLE; INVISIBLE keeps its
                // space, so the rest of the layout does not shift.
                if (ll_dialog_novice_token.getVisibility() == View.VISIBLE) {
                    ll_dialog_novice_token.setVisibility(View.INVISIBLE);
                } else {
                    ll_dialog_novice_token.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the open panel itself also hides it.
        ll_dialog_novice_token.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_dialog_novice_token.setVisibility(View.INVISIBLE);
            }
        });

        dialog_novice_rechrge_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPayDialog(context, 0, "");
            }
        });
    }

    /**
     * 选择支付方式弹窗
     */
    public void showPayDialog(final Context mContext, final int rid, final String subtype) {
        // A new local dialog is created on every call, so the dialog field keeps pointing at the
        // novice offer; the sheet sits at the bottom at full width, with the decor padding removed
        // so it reaches the screen edges.
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        final View view = LayoutInflater.from(mContext).inflate(R.layout.active_fans_pay_layout, null);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(view);
        final ImageView pay_ali_checked = (ImageView) view.findViewById(R.id.pay_ali_checked);
        final ImageView pay_wechat_checked = (ImageView) view.findViewById(R.id.pay_wechat_checked);
        RelativeLayout rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wechat = (RelativeLayout) view.findViewById(R.id.rl_wechat);
        Button bt_recharge = (Button) view.findViewById(R.id.bt_recharge);
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.VISIBLE);
                pay_wechat_checked.setVisibility(View.GONE);
                // For subtype "oneAr" this stores getAlipayType(true), which is 172; any other
                // subtype stores 182.
                payType = TextUtils.equals(subtype, "oneAr") ? getAlipayType(true) : 182;
            }
        });

        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.GONE);
                pay_wechat_checked.setVisibility(View.VISIBLE);
                // Same rule for WeChat: 171 for "oneAr", otherwise 181.
                payType = TextUtils.equals(subtype, "oneAr") ? getWechatType(true) : 181;
            }
        });

        bt_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TranslucentPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("count", "1");
                bundle.putInt("type", payType);
                // formType is 10002 for an empty subtype and 10003 for "oneAr"; any other subtype
                // puts no formType in the bundle.
                if (TextUtils.isEmpty(subtype)) {
                    bundle.putInt("formType", 10002);
                } else {
                    if (TextUtils.equals(subtype, "oneAr")) {
                        bundle.putInt("formType", 10003);
                    }
                }

                bundle.putInt("rid", rid);
                bundle.putString("subtype", subtype);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                MyToast.MakeSysToast(NsApp.applicationContext, "正在启动支付,请稍等...");
                // The sheet closes as soon as the pay activity is launched and does not wait for a
                // payment result.
                dialog.cancel();

            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    @Override
    public void onReceive(String action, int id, Bundle response) {
        super.onReceive(action, id, response);
        if ("navice_pay_succeed".equals(action)) {
            int number = response.getInt("number");
            goGainCoin(number);
        } else if ("action_on_ar_pay_succes".equals(action)) {
            if (arDialog != null && arDialog.isShowing()) {
                arDialog.dismiss();
            }
        }
    }

    /**
     * Switches the novice dialog from its offer stage to its reward stage by hiding the first
     * title, button and icons, showing the second set and writing the coin count into the text, so
     * number 50 gives a message containing 50; isOneBag is reset on the user even when views is
     * null.
     */
    public void goGainCoin(int number) {
        isGoPayEnd = true;
        NsApp.mUserBase.setIsOneBag(0);
        if (views != null) {
            views.findViewById(R.id.rl_novice_token).setVisibility(View.GONE);
            views.findViewById(R.id.iv_dialog_novice_title).setVisibility(View.INVISIBLE);
            views.findViewById(R.id.dialog_novice_rechrge_btn).setVisibility(View.INVISIBLE);
            views.findViewById(R.id.ll_icos).setVisibility(View.INVISIBLE);
            views.findViewById(R.id.iv_dialog_novice_title2).setVisibility(View.VISIBLE);
            views.findViewById(R.id.dialog_novice_rechrge_btn_2).setVisibility(View.VISIBLE);
            views.findViewById(R.id.ll_icos_2).setVisibility(View.VISIBLE);
            ((TextView) views.findViewById(R.id.tv_text_number_token)).setText("您在宝箱中抽到" + number + "九币");
            views.findViewById(R.id.dialog_novice_rechrge_btn_2).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MyToast.MakeToast(mContext, "领取成功！九币已经添加至您的账户！");
                    // Closes the novice dialog; because isGoPayEnd is now true, its dismiss
                    // listener sends no broadcast.
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void unregisterReceiver() {
        // Unregisters the inherited receiver from the helper's broadcast object.
        AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);

    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // The two added actions are the ones onReceive checks; the super call keeps whatever
        // actions the base class adds.
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("navice_pay_succeed");
        intentFilter.addAction("action_on_ar_pay_succes");
    }

    /**
     * 显示一元AR礼物的弹窗
     */
    public void showOneRmbArGiftDialog(final Context mContext, final int rid) {
        // Computed at call time, so this check and the tv_day link's later write use the same
        // user-and-date key.
        final String spKey = getSpKey();
        NSLog.d(spKey);

        // Once "don't remind" was tapped under this key, the offer is not shown again under
        // that key.
        if (sp.getBooleanValue(spKey, false)) {
            return;
        }
        this.mContext = mContext;
        // The context is cast to Activity, so callers must pass an Activity, and no dialog is
        // attached to one that is finishing; mContext is already replaced even when this returns
        // early.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        arDialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
        arDialog.show();
        arDialog.setCancelable(false);
        // Neither back nor an outside touch closes the offer; only the confirmation, the tv_day
        // link or the AR pay-success broadcast does.
        arDialog.setCanceledOnTouchOutside(false);
        Window window = arDialog.getWindow();
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_rmb_ar, null);
        WindowManager.LayoutParams params = arDialog.getWindow().getAttributes();
        params.width = NsApp.getScreenWidth(mContext);
        arDialog.getWindow().setAttributes(params);
        window.setContentView(view);
        NSGifView iv_agency_anchor = (NSGifView) view.findViewById(R.id.iv_agency_anchor);
        // The animated avatar loads only when a URL string is set; otherwise the layout's own
        // image stays.
        if (!TextUtils.isEmpty(NsApp.arAgencyAnchorAvatar)) {
            UIUtils.nsLoadGif(iv_agency_anchor, Uri.parse(NsApp.arAgencyAnchorAvatar));
        }
        view.findViewById(R.id.iv_buy_ar_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtype "oneAr" makes the sheet store 172 or 171 and send formType 10003
                // together with this rid.
                showPayDialog(mContext, rid, "oneAr");
            }
        });

        view.findViewById(R.id.iv_buy_ar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not close the offer itself; the confirmation decides whether to cancel it
                // or go to payment.
                showOneRmbArSureDialog(mContext, rid,arDialog);
            }
        });

        ((TextView)view.findViewById(R.id.tv_day)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Writes the don't-show flag under the current key before cancelling, so later calls return at the
        // first check.
        view.findViewById(R.id.tv_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arDialog != null) {
                    sp.writeBooleanValue(getSpKey(), true);
                    arDialog.cancel();
                }
            }
        });
    }

    /**
     * The passed dialog is the AR offer: the confirm callback cancels it, while the cancel
     * callback opens the payment sheet for the AR gift and leaves the offer open.
     */
    private void showOneRmbArSureDialog(final Context mContext, final int rid,final Dialog dialog) {
        Utils.remindUserDialog(mContext, mContext.getResources().getString(R.string.dialog_buy_one_rmb_ar_cancle), mContext.getResources().getString(R.string.dialog_buy_one_rmb_ar_sure_gold), mContext.getResources().getString(R.string.dialog_buy_one_rmb_ar_live), 1, 1, false, new Utils.CustomDialogListenner() {
            @Override
            public void confirm(String str) {
                if (dialog!=null){
                    dialog.cancel();
                }
            }

            @Override
            public void cancle() {
                showPayDialog(mContext, rid, "oneAr");

            }
        });
    }
}
