package com.torbedor.iReader.cartoon.danmu.model;

import android.graphics.drawable.Drawable;

/**
 * One bullet comment shown over a cartoon page: its text, the background drawn behind it (none for
 * plain text), and whether the writer's photo stands at its left.
 */
public class Danmu {

    public CharSequence content;
    public Drawable background;
    public boolean showUserPhoto;

    public CharSequence getContent() {
        return content;
    }

    public Drawable getBackground() {
        return background;
    }

    public boolean isShowUserPhoto() {
        return showUserPhoto;
    }
}
