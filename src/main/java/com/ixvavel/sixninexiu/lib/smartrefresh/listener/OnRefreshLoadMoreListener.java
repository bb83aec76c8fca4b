package com.ixvavel.sixninexiu.lib.smartrefresh.listener;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.lib.smartrefresh.api.RefreshLayout;

public interface OnRefreshLoadMoreListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
