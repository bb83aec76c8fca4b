package com.torbedor.iReader.ui.extension.pop.item;

/**
 * One entry of a menu: its title and the id its handler tells it by.
 */
public class MenuItem {

    public String mName;
    public int mId;

    public MenuItem(String name, int id) {
        mName = name;
        mId = id;
    }
}
