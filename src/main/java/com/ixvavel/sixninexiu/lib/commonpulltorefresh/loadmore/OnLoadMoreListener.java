package com.ixvavel.sixninexiu.lib.commonpulltorefresh.loadmore;

/** Told when the content of a PtrFrameLayout reaches its end with load more enabled. */
public interface OnLoadMoreListener {

    void loadMore();
}
