package com.torbedor.iReader.ui.extension.pop.item;

/**
 * One entry of a menu: its title and the id its handler tells it by.
 */
public class MenuItem {

    public String mName;
    public int mId;
    /** the icon drawn beside the title */
    public int mImageId;
    /** View.VISIBLE, or GONE for an entry that is left out */
    public int mVISIBLE = android.view.View.VISIBLE;

    public MenuItem(String name, int id) {
        mName = name;
        mId = id;
    }

    public MenuItem(String name, int id, int imageId) {
        this(name, id);
        mImageId = imageId;
    }
}
