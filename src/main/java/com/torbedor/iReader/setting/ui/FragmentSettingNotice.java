/*
 * Shows the notification settings screen from setting_notice, whose push-message switch mirrors
 * mEnablePush and writes each change back through ConfigChanger.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * Covered user cases list: 1. push switch
 */
public class FragmentSettingNotice extends AbsFragmentSetting {
    public ConfigChanger configChanger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_notice);
        bindPushSwitch();
        // Created after bindPushSwitch, which works because the listener reads it only when the
        // user flips the switch.
        configChanger = new ConfigChanger();
    }

    /**
     * Bind the push message setting to its switch
     */
    private void bindPushSwitch() {
        final PreferenceSwitch pushSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_push_message));
        pushSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        pushSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean value = (Boolean) newValue;
                // The switch is checked by hand because the return false below stops the framework
                // from applying the value itself; the config change goes through configChanger,
                // followed by an mu0503 event tagged 1 or 0.
                pushSwitch.setChecked(value);
                configChanger.enablePushSwitch(value);
                ArrayMap<String, String> map = new ArrayMap<String, String>();
                map.put("tg", value ? "1" : "0");
                BEvent.event("mu0503", map);
                return false;
            }
        });
    }
}
