package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

/** A PtrHandler that lets a pull start only when the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
