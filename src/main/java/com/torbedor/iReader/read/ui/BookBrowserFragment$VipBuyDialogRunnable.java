package com.torbedor.iReader.read.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

import app.reading.fee.FeeOrderPresenter;

/**
 * Builds and shows the VIP or super VIP buy dialog, then logs one expose event for the variant
 * shown.
 */
public class BookBrowserFragment$VipBuyDialogRunnable implements Runnable {
    public final BookBrowserFragment fragment;
    public final int flagBits;
    public final int mask;
    public final boolean isSuperVip;

    public BookBrowserFragment$VipBuyDialogRunnable(BookBrowserFragment bookBrowserFragment, int flagBits, int mask, boolean isSuperVip) {
        this.fragment = bookBrowserFragment;
        this.flagBits = flagBits;
        this.mask = mask;
        this.isSuperVip = isSuperVip;
    }

    @Override
    public void run() {
        // The fragment's activity must be an ActivityBase, or this cast throws.
        AlertDialogController alertDialogController = ((ActivityBase) this.fragment.getActivity()).getAlertDialogController();
        ViewGroup vipBuyView = (ViewGroup) LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.alert_vip_buy, null);
        Util.applyAlertDialogCenterMargin(vipBuyView);
        TextView alert_change_user = (TextView) vipBuyView.findViewById(R.id.alert_vip_buy);
        // The result listener is set before the dialog is shown.
        alertDialogController.setListenerResult(new BookBrowserFragment$VipBuyDialogRunnable$VipBuyResultListener(this));
        if (this.isSuperVip) {
            alert_change_user.setText(this.fragment.getString(R.string.super_vip_buy_tip));
        } else {
            alert_change_user.setText(this.fragment.getString(R.string.vip_buy_tip));
        }
        alertDialogController.showDialog(this.fragment.getActivity(), vipBuyView, this.isSuperVip ? this.fragment.getString(R.string.super_vip_buy_title) : this.fragment.getString(R.string.vip_buy_title), this.fragment.getString(R.string.cancel), this.fragment.getString(R.string.vip_buy_yes), true);
        // Exactly one expose event is logged per run. The VIP branch returns early, so the super
        // VIP event is skipped.
        if (!this.isSuperVip) {
            EventMapData data = new EventMapData();
            data.page_type = "reading";
            data.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipExposeName(this.fragment)).getBookName();
            data.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipExposeKey(this.fragment)).getBookId2();
            data.cli_res_type = "expose";
            data.block_type = "window";
            data.block_name = "vip购买书籍弹窗";
            Util.showEvent(data);
            return;
        }
        EventMapData data2 = new EventMapData();
        data2.page_type = "reading";
        data2.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipExposeName(this.fragment)).getBookName();
        data2.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipExposeKey(this.fragment)).getBookId2();
        data2.cli_res_type = "expose";
        data2.block_type = "window";
        data2.block_name = "svip购买书籍弹窗";
        Util.showEvent(data2);
    }
}
