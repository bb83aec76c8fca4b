package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.reading.fee.FeeOrderPresenter;

/**
 * Handles the buy dialog buttons. Event 11 opens the chapter and logs a buy click. Event 12 logs a
 * cancel, but only for super VIP. Other ids do nothing.
 */
public class BookBrowserFragment$VipBuyDialogRunnable$VipBuyResultListener implements IDefaultFooterListener {
    public final BookBrowserFragment$VipBuyDialogRunnable dialog;

    public BookBrowserFragment$VipBuyDialogRunnable$VipBuyResultListener(BookBrowserFragment$VipBuyDialogRunnable dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        if (eventId != 11) {
            if (eventId == 12 && this.dialog.isSuperVip) {
                EventMapData data = new EventMapData();
                data.page_type = "reading";
                data.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipCancelName(this.dialog.fragment)).getBookName();
                data.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipCancelKey(this.dialog.fragment)).getBookId2();
                data.cli_res_type = "cancel";
                data.block_type = "window";
                data.block_name = "svip购买书籍弹窗";
                Util.clickEvent(data);
            }
        } else {
            // Passes only the bits set in both fields. For example, flagBits 0b0110 with mask
            // 0b0011 gives 0b0010.
            this.dialog.fragment.showChapter(this.dialog.mask & this.dialog.flagBits);
            if (!this.dialog.isSuperVip) {
                EventMapData data2 = new EventMapData();
                data2.page_type = "reading";
                data2.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipBuyName(this.dialog.fragment)).getBookName();
                data2.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForVipBuyKey(this.dialog.fragment)).getBookId2();
                data2.cli_res_type = "buy";
                data2.block_type = "window";
                data2.block_name = "vip购买书籍弹窗";
                Util.clickEvent(data2);
            } else {
                EventMapData data3 = new EventMapData();
                data3.page_type = "reading";
                data3.page_name = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipBuyName(this.dialog.fragment)).getBookName();
                data3.page_key = ((FeeOrderPresenter) BookBrowserFragment.getPresenterForSvipBuyKey(this.dialog.fragment)).getBookId2();
                data3.cli_res_type = "buy";
                data3.block_type = "window";
                data3.block_name = "svip购买书籍弹窗";
                Util.clickEvent(data3);
            }
        }
    }
}
