package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.read.Core.RenderConfig;

import style.LayoutSummary;
import style.StyleSummary;
import theme.ReadTheme;

/** The reader's settings: page look and behaviour, brightness, fonts, bars. */
public class Config_Read extends ConfigBase {

    public enum ReadMode {Read, Scroll}

    /** the night theme's key; every theme whose key starts with it is a night theme */
    public static final String THEME_NIGHT = "theme_bg_yejian";
    public static final String THEME_DEFAULT = "theme_bg1";

    public String mUseTheme = THEME_DEFAULT;
    public String mUseLayout = "style_default";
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
    /** The text size in px; 0 for the default size of the screen. */
    public int mFontSize = 0;
    /** The reader's own theme and spacing (the "theme_user" entries). */
    public int mUserBgColor = 0xFFF6F1E7;
    public int mUserFontColor = 0xFF333333;
    public String mUserBgImgPath = "";
    public boolean mUserUseBgImg = false;
    public float mUserLineSpace = 0.5f;
    public float mUserSectSpace = 0.8f;
    public float mUserPaddingLR = 0.05f;
    public float mUserPaddingTop = 0.04f;
    public float mUserPaddingBottom = 0.04f;
    /** the spacing of the style in use, as buildRenderConfig last worked it out */
    public transient StyleSummary mRead_Style = StyleSummary.fromName(mUseStyle);

    public boolean isNightMode() {
        return mUseTheme != null && mUseTheme.startsWith(THEME_NIGHT);
    }

    /**
     * The page as the settings draw it: the theme's colours (or the reader's own), the style's
     * spacing, the layout's blanks, and the text size.
     */
    public RenderConfig buildRenderConfig() {
        RenderConfig r = new RenderConfig();
        float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
        r.defFontSize = Math.round(18 * density);
        r.fontSize = mFontSize > 0 ? mFontSize : r.defFontSize;
        r.infobarFontSize = Math.round(11 * density);
        r.infoBarHeight = Math.round(24 * density);
        if (mUseTheme != null && mUseTheme.startsWith(ReadTheme.USER)) {
            r.bgColor = mUserBgColor;
            r.fontColor = mUserFontColor;
            r.bgImgPath = mUserBgImgPath;
            r.useBgImgPath = mUserUseBgImg;
        } else {
            ReadTheme theme = ReadTheme.parse(mUseTheme);
            r.bgColor = theme.color;
            r.fontColor = theme.fontColor;
            r.bgImgPath = theme.hasImage ? theme.imagePath : "";
            r.useBgImgPath = theme.hasImage;
        }
        if (mUseStyle != null && mUseStyle.startsWith(ReadTheme.USER)) {
            mRead_Style = new StyleSummary();
            mRead_Style.name = mUseStyle;
            mRead_Style.lineSpace = mUserLineSpace;
            mRead_Style.sectSpace = mUserSectSpace;
        } else {
            mRead_Style = StyleSummary.fromName(mUseStyle);
        }
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        float lr, top, bottom;
        if (mUseLayout != null && mUseLayout.startsWith(ReadTheme.USER)) {
            lr = mUserPaddingLR;
            top = mUserPaddingTop;
            bottom = mUserPaddingBottom;
        } else {
            LayoutSummary layout = LayoutSummary.fromName(mUseLayout, mScreenDirection);
            lr = layout.paddingLR;
            top = layout.paddingTop;
            bottom = layout.paddingBottom;
        }
        r.paddingLeft = r.paddingRight = Math.round(dm.widthPixels * lr);
        r.paddingTop = Math.round(dm.heightPixels * top);
        r.paddingBottom = Math.round(dm.heightPixels * bottom);
        r.fontFamily = mFontFamily;
        return r;
    }

    /**
     * The engine's switches as bits: 1 top info bar, 2 bottom info bar, 4 battery number, 8 the
     * position by pages, 16 two pages, 32 the system bar shown, 64 immersive.
     */
    public int getEnableFlag() {
        int flag = 0;
        if (mEnableShowTopInfobar) flag |= 1;
        if (mEnableShowBottomInfobar) flag |= 2;
        if (mEnableShowBatteryNumber) flag |= 4;
        if (mEnableShowPositionByPage) flag |= 8;
        if (mEnableTwoPage) flag |= 16;
        if (mEnableShowSysBar) flag |= 32;
        if (mEnableShowImmersive) flag |= 64;
        return flag;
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
