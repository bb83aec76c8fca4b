package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.GlobalObserver;

/**
 * Changes the reading settings: each call writes the new value into the settings of ConfigMgr,
 * which keeps it.
 */
public class ConfigChanger {

    public static final String KEY_AUTO_SCROLL_MODE = "AutoScrollMode";

    /** Told when the page's colours change. */
    public interface OnThemeChangeListener {
        void onThemeChange();
    }

    /** the open book's engine, which each change is handed to at once; null outside the reader */
    public com.torbedor.iReader.JNI.runtime.LayoutCore mLayoutCore;
    public OnThemeChangeListener mThemeListener;

    public ConfigChanger() {
    }

    public ConfigChanger(com.torbedor.iReader.JNI.runtime.LayoutCore layoutCore) {
        mLayoutCore = layoutCore;
    }

    public void setOnThemeChangeListener(OnThemeChangeListener listener) {
        mThemeListener = listener;
    }

    public com.torbedor.iReader.read.Core.RenderConfig getRenderConfig() {
        return read().buildRenderConfig();
    }

    /** The engine draws the page in the colours (or on the picture) of the settings. */
    private void applyTheme() {
        com.torbedor.iReader.read.Core.RenderConfig r = getRenderConfig();
        if (mLayoutCore != null) {
            mLayoutCore.setConfigBg(r.getBgColor(), r.getBgImgPath(), r.isUseBgImgPath());
            mLayoutCore.setConfigFontColor(r.getFontColor());
        }
        if (mThemeListener != null) {
            mThemeListener.onThemeChange();
        }
    }

    /** The engine lays the book out again with the size, spacing and blanks of the settings. */
    private void applyLayout() {
        com.torbedor.iReader.read.Core.RenderConfig r = getRenderConfig();
        if (mLayoutCore != null) {
            Config_Read c = read();
            mLayoutCore.setConfigFontSize(r.getFontSize());
            mLayoutCore.setConfigLineSpacePer(c.mRead_Style.lineSpace);
            mLayoutCore.setConfigSectSpacePer(c.mRead_Style.sectSpace);
            mLayoutCore.setConfigPadding(r.getPaddingLeft(), r.getPaddingTop(), r.getPaddingRight(), r.getPaddingBottom());
            mLayoutCore.onRefreshPage(true);
        }
    }

    private void setString(String field, String value) {
        try {
            Config_Read c = read();
            Config_Read.class.getField(field).set(c, value);
            c.save(field);
        } catch (Exception e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    public void themeTo(String key) {
        setString("mUseTheme", key);
        applyTheme();
    }

    public void styleTo(String key) {
        setString("mUseStyle", key);
        applyLayout();
    }

    /** The layout of the key; the blanks follow the screen's width and orientation. */
    public void layoutTo(String key, int type, int width, boolean landscape) {
        setString("mUseLayout", key);
        applyLayout();
    }

    public void sizeTo(int size) {
        set("mFontSize", size);
        applyLayout();
    }

    /** the reader's own page colour, used in place of its page picture */
    public void bgColorTo(int color) {
        set("mUserBgColor", color);
        set("mUserUseBgImg", false);
        applyTheme();
    }

    public void bgImgTo(String path) {
        setString("mUserBgImgPath", path);
        applyTheme();
    }

    public void useBgImg(boolean use) {
        set("mUserUseBgImg", use);
        applyTheme();
    }

    public void fontColorTo(int color) {
        set("mUserFontColor", color);
        applyTheme();
    }

    public void lineSpaceTo(float space) {
        set("mUserLineSpace", space);
        applyLayout();
    }

    public void sectSpaceTo(float space) {
        set("mUserSectSpace", space);
        applyLayout();
    }

    /** the reader's own blank above the text, px of this screen */
    public void paddingTopTo(int px, boolean landscape) {
        set("mUserPaddingTop", px / (float) screenSide(false));
        applyLayout();
    }

    public void paddingBottomTo(int px, boolean landscape) {
        set("mUserPaddingBottom", px / (float) screenSide(false));
        applyLayout();
    }

    public void paddingLRTo(int px, boolean landscape) {
        set("mUserPaddingLR", px / (float) screenSide(true));
        applyLayout();
    }

    private int screenSide(boolean width) {
        android.util.DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
        return Math.max(1, width ? dm.widthPixels : dm.heightPixels);
    }

    /** the page-turn effect: 0 none, 1 slide, 2 cover, 3 curl */
    public void turnBookEffectTo(int mode) {
        set("mBookEffectMode", mode);
        if (mLayoutCore != null) {
            mLayoutCore.setConfigEffectMode(mode);
        }
    }

    private Config_Read read() {
        return ConfigMgr.getInstance().getReadConfig();
    }

    private Config_General general() {
        return ConfigMgr.getInstance().getGeneralConfig();
    }

    private void set(String field, boolean value) {
        try {
            Config_Read c = read();
            Config_Read.class.getField(field).setBoolean(c, value);
            c.save(field);
        } catch (Exception e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    private void set(String field, int value) {
        try {
            Config_Read c = read();
            Config_Read.class.getField(field).setInt(c, value);
            c.save(field);
        } catch (Exception e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    private void set(String field, float value) {
        try {
            Config_Read c = read();
            Config_Read.class.getField(field).setFloat(c, value);
            c.save(field);
        } catch (Exception e) {
            throw new IllegalArgumentException(field, e);
        }
    }

    public void enableShowSysBar(boolean enable) {
        set("mEnableShowSysBar", enable);
    }

    public void enableShowImmersive(boolean enable) {
        set("mEnableShowImmersive", enable);
    }

    public void enableShowTopInfoBar(boolean enable) {
        set("mEnableShowTopInfobar", enable);
    }

    public void enableShowBottomInfoBar(boolean enable) {
        set("mEnableShowBottomInfobar", enable);
    }

    public void enableShowBatteryNumber(boolean enable) {
        set("mEnableShowBatteryNumber", enable);
    }

    public void enableTwoPage(boolean enable) {
        set("mEnableTwoPage", enable);
    }

    public void enableVolumeKey(boolean enable) {
        set("mEnableVolumeKey", enable);
    }

    public void enableFullScreenNextPage(boolean enable) {
        set("mEnableFullScreenNextPage", enable);
    }

    public void enableGlobalRealBook(boolean enable) {
        set("mEnableRealBook", enable);
    }

    public void enableCloud(boolean enable) {
        set("mEnableAutoCloud", enable);
    }

    public void enableAutoBrightness(boolean enable) {
        set("mEnableAutoBrightness", enable);
    }

    public void enableNeightAutoBrightness(boolean enable) {
        set("mEnableAutoBrightnessForNight", enable);
    }

    public void brightnessTo(float value) {
        set("mBrightness", value);
    }

    public void neightBrightnessTo(float value) {
        set("mBrightnessForNight", value);
    }

    public void changeLauguage(boolean traditional) {
        set("mLanguage", traditional);
    }

    /** The engine lays the book out again in the new direction. */
    public void changeHVLayout(boolean vertical) {
        set("mIsVLayout", vertical);
        if (mLayoutCore != null) {
            mLayoutCore.setConfigIsVerticalLayout(vertical);
            mLayoutCore.onRefreshPage(true);
        }
    }

    public void screenDirectionTo(int direction) {
        set("mScreenDirection", direction);
    }

    public void readModeTo(Config_Read.ReadMode mode) {
        set("mReadMode", mode.ordinal());
    }

    public void autoScrollSpeedTo(int speed) {
        set("mAutoScrollSpeed", Math.max(1, Math.min(100, speed)));
    }

    /** The auto-scroll effect, kept also under "AutoScrollMode" where the reader reads it. */
    public void autoScrollEffectTo(int mode) {
        set("mAutoScrollMode", mode);
        Config_Read c = read();
        if (c.mPrefs != null) c.mPrefs.edit().putInt(KEY_AUTO_SCROLL_MODE, mode).apply();
    }

    public void customLightUpTimeTo(int minutes) {
        set("mCustomLightUpTime", minutes);
    }

    public void restMindTimeTo(int minutes) {
        set("mRestMindTime", minutes);
    }

    public void restReadProgStyleTo(int style) {
        set("mCustomReadProgressMode", style);
    }

    /** tabType 0 sets the Chinese font, 1 the Latin one. */
    public void fontFamilyTo(String font, int tabType) {
        Config_Read c = read();
        if (tabType == 1) {
            c.mFontEnFamily = font;
            c.save("mFontEnFamily");
        } else {
            c.mFontFamily = font;
            c.save("mFontFamily");
        }
    }

    /**
     * Night mode on or off: the reader switches to the night theme and back to the theme it had
     * before, the engine draws the page in that theme, and the open screens are told.
     */
    public void enableNightMode(boolean night, boolean isFineBook) {
        Config_General g = general();
        Config_Read c = read();
        if (night && !c.isNightMode()) {
            g.changeReadStyleRec(c.mUseTheme);
            c.changeReadNight(Config_Read.THEME_NIGHT);
        } else if (!night && c.isNightMode()) {
            c.changeReadNight(g.mReaderSkin == null || g.mReaderSkin.length() == 0 ? Config_Read.THEME_DEFAULT : g.mReaderSkin);
        }
        g.changeNight(night);
        applyTheme();
        GlobalObserver.getInstance().notifyNightChange();
    }

    public void enablePushSwitch(boolean enable) {
        general().enablePush(enable);
    }

    public void enableCommunityTipSwitch(boolean enable) {
        general().enableCommunityTip(enable);
    }

    public void disableAnimation(boolean disable) {
        general().disableAnimation(disable);
    }
}
