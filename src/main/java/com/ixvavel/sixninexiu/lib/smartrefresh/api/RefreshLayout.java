package com.ixvavel.sixninexiu.lib.smartrefresh.api;

import com.ixvavel.sixninexiu.lib.smartrefresh.listener.OnRefreshLoadMoreListener;

/** A layout that refreshes when its content is pulled down and loads more when it is pulled up. */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
