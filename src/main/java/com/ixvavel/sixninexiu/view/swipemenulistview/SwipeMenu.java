package com.ixvavel.sixninexiu.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons shown when a row of a SwipeMenuListView is swiped to the left. */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
