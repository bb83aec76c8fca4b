package com.torbedor.iReader.theme.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;

/**
 * The resources of the app's look (skin). Skins are separate packages that this build does not
 * load, so every value comes from the app's own resources.
 */
public class ThemeManager {

    private static final ThemeManager sInstance = new ThemeManager();

    public static ThemeManager getInstance() {
        return sInstance;
    }

    private Resources res() {
        return APP.getResources();
    }

    public int getColor(int resId) {
        return res().getColor(resId);
    }

    public boolean getBoolean(int resId) {
        return res().getBoolean(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return res().getDimensionPixelSize(resId);
    }

    public Drawable getDrawable(int resId) {
        return res().getDrawable(resId);
    }

    /** The id of a resource by name and type; 0 when there is none. */
    public int getIdentifier(String name, String type) {
        return res().getIdentifier(name, type, APP.getPackageName());
    }
}
