package com.ixvavel.sixninexiu.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.ixvavel.sixninexiu.R;

/**
 * The room's dialogs: a subclass names its layout (getContentView) and its width as a share of the
 * screen (setDialogWith), and fills initView, initDatas and initEvents, which run in that order
 * when the dialog is first shown. Its buttons report to onClickCallback; it hears its own dismiss
 * and cancel.
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    public OnClickCallback onClickCallback;
    public OnContentTypeClickCallback onContentTypeClickCallback;

    public BaseDialog(Context context) {
        super(context, R.style.CustomBgTransparentDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        setOnDismissListener(this);
        setOnCancelListener(this);
        getWindows(getWindow());
        initView();
        initDatas();
        initEvents();
    }

    public abstract int getContentView();

    /** The dialog's width as a share of the screen width. */
    public float setDialogWith() {
        return 0.8f;
    }

    public void getWindows(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * setDialogWith());
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void initView() {
    }

    public void initDatas() {
    }

    public void initEvents() {
        setCanceledOnTouchOutside(setOnBackgroundDismiss());
        setCancelable(setOnKeyDown());
    }

    /** Whether a touch outside closes the dialog. */
    public boolean setOnBackgroundDismiss() {
        return true;
    }

    /** Whether the back key closes the dialog. */
    public boolean setOnKeyDown() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    public BaseDialog setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }

    public BaseDialog setOnContentTypeClickCallback(OnContentTypeClickCallback onContentTypeClickCallback) {
        this.onContentTypeClickCallback = onContentTypeClickCallback;
        return this;
    }

    /** type: 1 cancel, 2 confirm (and the dialog's own further choices). */
    public interface OnClickCallback {
        void onClickType(int type);
    }

    public interface OnContentTypeClickCallback {
        void onContentTypeClick(int time, String reason);
    }
}
