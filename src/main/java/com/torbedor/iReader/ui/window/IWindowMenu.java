package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Told when an entry of a menu window's bottom row is clicked or held.
 */
public interface IWindowMenu {
    void onClickItem(MenuItem item, View view);

    void onLongClickItem(MenuItem item, View view);
}
