package com.torbedor.iReader.app.ui;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * The menus built in code.
 */
public class IMenu {

    /**
     * The shelf's sort choices in the order the sort dialog lists them: by reading time (id 4),
     * by name (1), folders first (2).
     */
    public static ArrayList<MenuItem> initBookShelSortfMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_time), 4));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_name), 1));
        items.add(new MenuItem(APP.getString(R.string.bookshelf_sort_by_folder), 2));
        return items;
    }

    /** The icon crop page's confirm (id 1). */
    public static ArrayList<MenuItem> initIconEditEnter() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.upload_icon_ok), 1));
        return items;
    }

    /** The icon crop page's choose-again (id 0). */
    public static ArrayList<MenuItem> initIconEditReelect() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.upload_icon_reselect), 0));
        return items;
    }
}
