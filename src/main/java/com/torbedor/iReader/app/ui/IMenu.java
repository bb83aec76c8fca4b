package com.torbedor.iReader.app.ui;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

/**
 * The menus built in code.
 */
public class IMenu {

    /** the height of the status bar the read menu's head is padded by when the bar is shown */
    public static final int MENU_HEAD_HEI = (int) (25 * android.content.res.Resources.getSystem().getDisplayMetrics().density);

    /**
     * The reading menu's bottom bar: catalogue (5), progress (6), brightness (3), night mode (14)
     * and the font and style settings (1).
     */
    public static ArrayList<MenuItem> initReadMenu() {
        ArrayList<MenuItem> items = new ArrayList<>();
        items.add(new MenuItem(APP.getString(R.string.menu_catalog), 5, R.drawable.menu_catalog_icon));
        items.add(new MenuItem(APP.getString(R.string.menu_progress), 6, R.drawable.menu_page_curr_icon));
        items.add(new MenuItem(APP.getString(R.string.menu_brightness), 3, R.drawable.menu_light_icon1));
        items.add(new MenuItem(APP.getString(R.string.menu_setting_read_mode_night), 14, R.drawable.menu_night_icon));
        items.add(new MenuItem(APP.getString(R.string.menu_setting), 1, R.drawable.icon_settings));
        return items;
    }

    /** whether the reading progress is set to show as a percentage of the book */
    public static boolean isSetReadProgPercent() {
        return com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 1;
    }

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
