package com.ixvavel.sixninexiu.common.inter;

import android.view.KeyEvent;

/** A fragment that handles the key events of its activity. */
public interface OnKeyDownListener {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
