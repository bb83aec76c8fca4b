/*
 * Turns setting changes into calls on ConfigChanger or CartoonHelper, one plain delegation per
 * setter. It also stores two page URLs in its own SharedPreferences file. The preferences are
 * opened in the constructor, so every instance reads and writes the same file, named by
 * SETTING_HELPER_NAME.
 */
package app.settings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;

public class SettingHelper {

    /**
     * 配置辅助的SharedPreferences文件名
     */
    public static final String SETTING_HELPER_NAME = "SettingHepler";
    /** 账号安全页URL的存储键 */
    public static final String ACCOUNT_SAFETY_URL_KEY = "AccountSafetyUrl";
    /** 自动购买页URL的存储键 */
    public static final String AUTO_BUY_URL_KEY = "AutoBuyUrl";

    /**
     * Each instance owns its own ConfigChanger; every config setter below goes through it.
     */
    public ConfigChanger configChanger = new ConfigChanger();
    /**
     * Opened with APP's preference mode; Util.setSetting writes both URL keys here.
     */
    public SharedPreferences preferences;

    public SettingHelper() {
        preferences = APP.getAppContext().getSharedPreferences(SETTING_HELPER_NAME, APP.getPreferenceMode());
    }

    /**
     * Always returns the empty string.
     */
    public String getDefaultValue() {
        return "";
    }

    public void setCustomLightUpTime(int value) {
        configChanger.customLightUpTimeTo(value);
    }

    public void setReadProgStyle(int type) {
        configChanger.restReadProgStyleTo(type);
    }

    public void setGlobalRealBook(boolean enable) {
        configChanger.enableGlobalRealBook(enable);
    }

    public void setTwoPage(boolean enable) {
        configChanger.enableTwoPage(enable);
    }

    public void setCartoonSwitch(boolean enable) {
        CartoonHelper.setCartoonSwitch(enable);
    }

    public void setCloud(boolean enable) {
        configChanger.enableCloud(enable);
    }

    public void setBatteryNumber(boolean enable) {
        configChanger.enableShowBatteryNumber(enable);
    }

    public void setBottomInfoBar(boolean enable) {
        configChanger.enableShowBottomInfoBar(enable);
    }

    public void setImmersive(boolean enable) {
        configChanger.enableShowImmersive(enable);
    }

    public void setSysBar(boolean enable) {
        configChanger.enableShowSysBar(enable);
    }

    public void setTopInfoBar(boolean enable) {
        configChanger.enableShowTopInfoBar(enable);
    }

    public void setVolumeKey(boolean enable) {
        configChanger.enableVolumeKey(enable);
    }

    public void setCartoonOption(boolean enable) {
        CartoonHelper.setCartoonOption(enable);
    }

    public void setAnimationDisabled(boolean disable) {
        configChanger.disableAnimation(disable);
    }

    public void setCartoonDefault(boolean enable) {
        CartoonHelper.setCartoonDefault(enable);
    }

    public void setFullScreenNextPage(boolean enable) {
        configChanger.enableFullScreenNextPage(enable);
    }

    public void setMindTime(int value) {
        configChanger.restMindTimeTo(value);
    }

    public void setAccountSafetyUrl(String value) {
        if (!TextUtils.isEmpty(value)
                && (value.startsWith("http://") || value.startsWith("https://"))) {
            Util.setSetting(preferences, ACCOUNT_SAFETY_URL_KEY, value);
        }
    }

    /**
     * Same check as setAccountSafetyUrl, stored under AUTO_BUY_URL_KEY.
     */
    public void setAutoBuyUrl(String value) {
        if (!TextUtils.isEmpty(value)
                && (value.startsWith("http://") || value.startsWith("https://"))) {
            Util.setSetting(preferences, AUTO_BUY_URL_KEY, value);
        }
    }
}
