package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.OpenBookView;

/**
 * Small helpers of the shelf screen.
 */
public class BookSHUtil {

    /**
     * The shelf sort mode 3 orders by the time a book was last read (the sort dialog's first
     * option).
     */
    public static final int SORT_BY_TIME = 3;

    public static boolean isTimeSort() {
        return ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode == SORT_BY_TIME;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The open-book animation view leaves the screen and drops its pictures.
     */
    public static void recycleOpenBookView(OpenBookView view) {
        view.clearCache();
        removeFromParent(view);
    }
}
