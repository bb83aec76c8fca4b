package com.ixvavel.sixninexiu.common.inter;

/** The confirm button of an input dialog, with the text typed. */
public interface BaseInputDialogOnclickListener {

    void onConfirm(String result);
}
