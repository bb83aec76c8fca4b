/*
 * Shows a recharge prompt dialog over an Activity and updates its button once the user has
 * recharged. showChargeGuideDialog builds and shows the dialog and keeps it and its button in
 * fields. isShowingDialog can be called later to swap the button background and disable it while
 * the dialog is still up and the app reports a charged account.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.sdk.NsLive;

public class LiveRechargeGuideManager {
    public AlertDialog dialog;
    public Activity activity;
    public LiveRechargeGuideManager(Activity activity) {
        this.activity = activity;
    }
    /*
    已充值时更新充值按钮背景并禁止点击*/
    public  void isShowingDialog() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && NsApp.isCharged()) {
            if (charge_guide_button != null) {
                charge_guide_button.setBackgroundResource(R.drawable.charge_guide_button_cross);
                charge_guide_button.setClickable(false);
            }
        }
    }

    public View charge_guide_button;
    public void showChargeGuideDialog(final RechargeGuideCallBack  callBack) {
        if (activity != null&&(activity != null && !activity.isFinishing())) {

            // Each call builds a new dialog and overwrites the fields, so isShowingDialog only
            // tracks the latest one.
            dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            // This final local copy lets the close listener dismiss this exact dialog even if the
            // field is replaced later.
            final AlertDialog shownDialog = dialog;
            // The dialog is shown first, and its window content is then replaced with the inflated
            // layout.
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            View view = LayoutInflater.from(activity).inflate(R.layout.ns_recharge_guide_dialog, null);
            charge_guide_button = view.findViewById(R.id.charge_guide_button);
            window.setContentView(view);
            view.findViewById(R.id.charge_guide_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shownDialog != null && shownDialog.isShowing()) {
                        shownDialog.dismiss();
                    }
                }
            });
            // Runs the payment hook when one is registered, then always notifies the callback; it
            // does not dismiss the dialog itself.
            charge_guide_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    StatisticsUtil.onEvent("95110");
                    if(NsLive.payListener != null){
                        NsLive.payListener.nsPay();
                    }
                    callBack.dialogDismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });

        }

    }
     public interface RechargeGuideCallBack {
        void dialogDismiss();
    }
}
