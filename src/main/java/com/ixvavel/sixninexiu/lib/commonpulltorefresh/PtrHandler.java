package com.ixvavel.sixninexiu.lib.commonpulltorefresh;

import android.view.View;

/** Decides when a pull may start and is told when a refresh begins. */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
