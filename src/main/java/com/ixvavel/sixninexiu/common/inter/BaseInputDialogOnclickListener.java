package com.ixvavel.sixninexiu.common.inter;

/** The buttons of an input dialog: confirm, with the text typed, or cancel. */
public interface BaseInputDialogOnclickListener {

    void onConfirm(String result);

    void onCancel();
}
