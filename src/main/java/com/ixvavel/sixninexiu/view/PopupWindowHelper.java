package com.ixvavel.sixninexiu.view;

/** The popup helper the active-fans page keeps a field of; the page calls none of its members. */
public class PopupWindowHelper {
}
