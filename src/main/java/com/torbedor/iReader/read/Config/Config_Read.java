package com.torbedor.iReader.read.Config;

/** The reader's settings: page look and behaviour, brightness, fonts, bars. */
public class Config_Read extends ConfigBase {

    public enum ReadMode {Read, Scroll}

    public static final String THEME_NIGHT = "theme_night";
    public static final String THEME_DEFAULT = "theme_bg1";

    public String mUseTheme = THEME_DEFAULT;
    public String mUseLayout = "layout_default";
    public String mUseStyle = "style_default";
    public String mFontFamily = "";
    public String mFontEnFamily = "跟随中文";
    public int mBookEffectMode = 0;
    public int mScreenDirection = 0;
    public int mAutoScrollSpeed = 50;
    public int mBookShelfSortMode = 1;
    public int mCustomLightUpTime = 5;
    public int mCustomReadProgressMode = 0;
    public int mReadMode = 0;
    /** How auto scroll moves: 0 by page, 1 smoothly. */
    public int mAutoScrollMode = 0;
    /** The gap between the two pages of a two-page spread, in dp. */
    public int mMiddleRidgeWidth = 10;
    /** Minutes of reading after which a rest is suggested; 0 for never. */
    public int mRestMindTime = 0;
    public float mBrightness = 0.5f;
    public float mBrightnessForNight = 0.2f;
    public boolean mEnableAutoBrightness = true;
    public boolean mEnableAutoBrightnessForNight = true;
    public boolean mEnableAutoCloud = false;
    public boolean mEnableEpubChangeFont = false;
    public boolean mEnableFullScreenNextPage = false;
    public boolean mEnableRealBook = false;
    public boolean mEnableSendIdeaOnlyForself = false;
    public boolean mEnableShowBatteryNumber = false;
    public boolean mEnableShowBottomInfobar = true;
    public boolean mEnableShowTopInfobar = true;
    public boolean mEnableShowImmersive = false;
    public boolean mEnableShowPositionByPage = false;
    public boolean mEnableShowSysBar = false;
    public boolean mEnableTwoPage = false;
    public boolean mEnableVolumeKey = true;
    public boolean mEnableCartoonDanmu = true;
    public boolean mIsVLayout = false;
    /** True reads in traditional Chinese. */
    public boolean mLanguage = false;

    public boolean isNightMode() {
        return THEME_NIGHT.equals(mUseTheme);
    }

    public boolean isImmersive() {
        return mEnableShowImmersive;
    }

    public boolean isCartoonDanmuOpened() {
        return mEnableCartoonDanmu;
    }

    public void changeReadNight(String theme) {
        mUseTheme = theme;
        save("mUseTheme");
    }

    public void changeEpubFont(boolean enable) {
        mEnableEpubChangeFont = enable;
        save("mEnableEpubChangeFont");
    }

    public void changeSendIdeaOnlyForself(boolean onlyForSelf) {
        mEnableSendIdeaOnlyForself = onlyForSelf;
        save("mEnableSendIdeaOnlyForself");
    }

    public void enableAutoBrightness(boolean enable) {
        if (isNightMode()) {
            mEnableAutoBrightnessForNight = enable;
            save("mEnableAutoBrightnessForNight");
        } else {
            mEnableAutoBrightness = enable;
            save("mEnableAutoBrightness");
        }
    }

    public void setBookShelfSortMode(int mode) {
        mBookShelfSortMode = mode;
        save("mBookShelfSortMode");
    }
}
