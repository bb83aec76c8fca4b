package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Where a behaviour event was started from; the position's ordinal is sent.
 */
public class BID {

    public enum Position {
        bookview_bottom_menu,
        bookview_top_menu
    }
}
