package com.ixvavel.sixninexiu.common.inter;

/**
 * Told when a room's input layout closes and when the keyboard shows or hides.
 */
public interface InputLayoutDismissListener {

    void onInputLayoutDismiss();

    void onKeyboardShowing(boolean showing);
}
