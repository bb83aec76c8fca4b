/*
 * Adds three comic reading switches, for double-tap zoom, the orientation sensor and the network
 * prompt, to the settings inherited from FragmentSettingPDF. bindPreferences first runs the
 * parent's binding, then creates each switch with a listener that writes the new value to
 * CartoonHelper. onResume reads the same values back, so CartoonHelper holds the state and the
 * switches only mirror it.
 */
package com.torbedor.iReader.setting.ui;

import android.preference.Preference;

import com.cherry.entertainment.R;

import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.tools.Util;

/**
 * 设置项：漫画设置
 */
public class FragmentSettingCartoon extends FragmentSettingPDF {
    public PreferenceSwitch doubleClickZoomSwitch;
    public PreferenceSwitch sensorSwitch;
    public PreferenceSwitch networkPromptSwitch;

    @Override
    public void bindPreferences() {
        super.bindPreferences();
        doubleClickZoomSwitch = addSwitchPreference(getString(R.string.setting_key_double_click_zoom),
                getString(R.string.cartoon_read_double_click_zoom), new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Each listener casts newValue to boolean, stores it in CartoonHelper and
                        // sets a content description ending in "/on" or "/off". It then returns
                        // true so the switch keeps the new value.
                        boolean enable = (boolean) newValue;
                        CartoonHelper.setDoubleClickZoom(enable);
                        Util.setContentDesc(doubleClickZoomSwitch, enable ? "double_click_zoom/on" : "double_click_zoom/off");
                        return true;
                    }
                });
        sensorSwitch = addSwitchPreference(getString(R.string.setting_key_cartoon_read_sensor),
                getString(R.string.cartoon_read_sensor), new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean enabled = (boolean) newValue;
                        CartoonHelper.setSensorEnable(enabled);
                        Util.setContentDesc(sensorSwitch, enabled ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
                        return true;
                    }
                });
        networkPromptSwitch = addSwitchPreference(getString(R.string.setting_key_read_network_prompt),
                getString(R.string.cartoon_read_network_prompt), new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        boolean enable = (boolean) newValue;
                        CartoonHelper.setNetworkPrompt(enable);
                        Util.setContentDesc(networkPromptSwitch, enable ? "network_read/on" : "network_read/off");
                        return true;
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked states are reset on each resume, so the switches follow any change made to
        // CartoonHelper while the screen was hidden.
        doubleClickZoomSwitch.setChecked(CartoonHelper.isDoubleClickZoom());
        sensorSwitch.setChecked(CartoonHelper.isSensorEnable());
        networkPromptSwitch.setChecked(CartoonHelper.isNetworkPromptEnable());
        // The descriptions use the same strings as the listeners; for example, double-tap zoom on
        // gives "double_click_zoom/on".
        Util.setContentDesc(doubleClickZoomSwitch, CartoonHelper.isDoubleClickZoom() ? "double_click_zoom/on" : "double_click_zoom/off");
        Util.setContentDesc(sensorSwitch, CartoonHelper.isSensorEnable() ? "horiz_screen_sensor/on" : "horiz_screen_sensor/off");
        Util.setContentDesc(networkPromptSwitch, CartoonHelper.isNetworkPromptEnable() ? "network_read/on" : "network_read/off");
    }
}
