package com.ixvavel.sixninexiu.common.inter;

/** A pager whose height follows the list shown on the page of the given type. */
public interface ViewPagerResetHeightListener {

    void reset(int type, int height);

    void reset(int type);
}
