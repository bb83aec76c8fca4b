package com.torbedor.iReader.read.Config;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/**
 * Holds the reading SDK's settings: the general ones (SharedPreferences "GeneralSetting") and the
 * reader's (SharedPreferences "ReadSetting"), loaded on first use.
 */
public class ConfigMgr {

    public static final String READ_SETTING = "ReadSetting";
    public static final String GENERAL_SETTING = "GeneralSetting";

    private static ConfigMgr sInstance;

    /** Set while the shelf database is being restored from a backup. */
    public volatile boolean mBakDBBookOpening;

    private final Config_General mGeneralConfig = new Config_General();
    private final Config_Read mReadConfig = new Config_Read();

    public static synchronized ConfigMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigMgr();
            sInstance.load();
        }
        return sInstance;
    }

    /** Reads both groups again from storage (e.g. after a restore). */
    public void load() {
        Context context = APP.getAppContext();
        mGeneralConfig.attach(context.getSharedPreferences(GENERAL_SETTING, APP.getPreferenceMode()));
        mReadConfig.attach(context.getSharedPreferences(READ_SETTING, APP.getPreferenceMode()));
    }

    public Config_General getGeneralConfig() {
        return mGeneralConfig;
    }

    public Config_Read getReadConfig() {
        return mReadConfig;
    }

    /** The reading themes by key, the reader's own ("theme_user") last. */
    public java.util.LinkedHashMap<String, theme.StyleItem> getThemes() {
        java.util.LinkedHashMap<String, theme.StyleItem> map = new java.util.LinkedHashMap<>();
        for (String key : theme.ReadTheme.THEMES.keySet()) {
            map.put(key, new theme.StyleItem(key, key));
        }
        map.put(theme.ReadTheme.USER, new theme.StyleItem(theme.ReadTheme.USER, theme.ReadTheme.USER));
        return map;
    }

    /** The reading styles by key, the reader's own spacing ("theme_user") last. */
    public java.util.LinkedHashMap<String, theme.StyleItem> getStyles() {
        java.util.LinkedHashMap<String, theme.StyleItem> map = new java.util.LinkedHashMap<>();
        for (String key : style.StyleSummary.STYLES.keySet()) {
            map.put(key, new theme.StyleItem(key, key));
        }
        map.put(theme.ReadTheme.USER, new theme.StyleItem(theme.ReadTheme.USER, theme.ReadTheme.USER));
        return map;
    }

    /** The page layouts, under the keys of the styles they go with. */
    public java.util.LinkedHashMap<String, theme.StyleItem> getLayouts() {
        java.util.LinkedHashMap<String, theme.StyleItem> map = new java.util.LinkedHashMap<>();
        for (String key : style.LayoutSummary.LAYOUTS.keySet()) {
            map.put(key, new theme.StyleItem(key, key));
        }
        map.put(theme.ReadTheme.USER, new theme.StyleItem(theme.ReadTheme.USER, theme.ReadTheme.USER));
        return map;
    }

    /** The reader's own theme as the read settings keep it. */
    public theme.UserStoreConfig getConfig_UserStore() {
        theme.UserStoreConfig c = new theme.UserStoreConfig();
        c.bgColor = mReadConfig.mUserBgColor;
        c.bgImgPath = mReadConfig.mUserBgImgPath;
        c.fontColor = mReadConfig.mUserFontColor;
        c.useBgImg = mReadConfig.mUserUseBgImg;
        return c;
    }
}
