package com.torbedor.iReader.ui.window;

import android.view.View;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

/**
 * Told when an entry of a menu window's bottom row is clicked.
 */
public interface IWindowMenu {
    void onClickItem(MenuItem item, View view);
}
