package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.app.GlobalObserver;

/**
 * Changes the reading settings: each call writes the new value into the settings of ConfigMgr,
 * which keeps it.
 */
public class ConfigChanger {

    public static final String KEY_AUTO_SCROLL_MODE = "AutoScrollMode";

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

    public void changeHVLayout(boolean vertical) {
        set("mIsVLayout", vertical);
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
     * before, and the open screens are told.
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
