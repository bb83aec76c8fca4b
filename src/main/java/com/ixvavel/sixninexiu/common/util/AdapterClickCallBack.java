package com.ixvavel.sixninexiu.common.util;

/**
 * The music lists' row actions: play the row, add it to the play list, delete it. Each list
 * overrides the actions its rows offer.
 */
public abstract class AdapterClickCallBack {

    public void clickItem(int position) {
    }

    public void additemClick(int position) {
    }

    public void deleteitemClick(int position) {
    }
}
