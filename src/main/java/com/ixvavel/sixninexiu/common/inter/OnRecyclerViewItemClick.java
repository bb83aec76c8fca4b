package com.ixvavel.sixninexiu.common.inter;

import android.view.View;

public interface OnRecyclerViewItemClick {

    void onItemClick(int position, View view);
}
