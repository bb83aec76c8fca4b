package com.ixvavel.sixninexiu.bean;

/**
 * Told which item of a props list was picked, with its position.
 */
public interface CallBack {

    void doClick(String item, int position);
}
