/*
 * Builds the message notification settings screen from a preference XML and reacts to its three
 * switches. onCreate inflates the XML, looks up the push, author and community switches and
 * registers this fragment as their change listener. onResume then sets the push and community
 * switches from the general config in ConfigMgr. Push and community changes are written through a
 * lazily created ConfigChanger and logged as tracking events. The author switch is only reported
 * through the presenter, and onRemoteStateChanged sets its checked state.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import androidx.collection.ArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import util.StringUtil;

import notification.MessageNotificationPresenter;

public class FragmentMessageNotification extends AbsFragmentSetting<MessageNotificationPresenter> implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    public final static String OPEN = "open";
    public final static String CLOSED = "closed";

    public PreferenceSwitchWithSummary pushSwitch;
    public PreferenceSwitchWithSummary authorSwitch;
    public PreferenceSwitchWithSummary communitySwitch;
    public ConfigChanger configChanger;
    /**
     * Static, so the last value set by onRemoteStateChanged is shared by every instance and
     * outlives the fragment; it starts as true before any report arrives.
     */
    public static boolean remoteEnabled = true;

    public FragmentMessageNotification() {
        setPresenter(new MessageNotificationPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    private void initPreferences() {
        addPreferencesFromResource(R.xml.setting_message_notification);
        findPreferences();
        registerListeners();
    }

    private void findPreferences() {
        pushSwitch = (PreferenceSwitchWithSummary) findPreference(getString(
                R.string.setting_key_recv_notification));
        authorSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_author_notification));
        communitySwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_community_notification));
    }

    private void registerListeners() {
        pushSwitch.setOnPreferenceChangeListener(this);
        authorSwitch.setOnPreferenceChangeListener(this);
        communitySwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each of the three switches registered here delivers a Boolean, so the cast holds; a
        // value of another type would throw ClassCastException.
        boolean enabled = (boolean) newValue;
        if (preference == pushSwitch) {
            onPushSwitchChanged(enabled);
        }
        else if (preference == authorSwitch) {
            onAuthorSwitchChanged(enabled);
            // Returning false keeps the preference from storing the new value.
            // onAuthorSwitchChanged has already set the switch back, so its visible state only
            // moves when onRemoteStateChanged is called with "0" or "1".
            return false;
        }
        else if (preference == communitySwitch) {
            onCommunitySwitchChanged(enabled);
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        pushSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        communitySwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip);
    }

    public void onPushSwitchChanged(boolean enabled) {
        // The ConfigChanger is created on the first push or community change and reused by later
        // ones in this fragment.
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enablePushSwitch(enabled);
        ArrayMap<String, String> param = new ArrayMap<>();
        // The event records the new state as "1" for on and "0" for off.
        param.put("tg", enabled ? "1" : "0");
        BEvent.event("mu0503", param);
    }

    public void onAuthorSwitchChanged(boolean enabled) {
        // enabled is the requested value, so !enabled is the state the switch had before the tap;
        // the switch reverts here and the request only goes out through presenter.reportSwitch.
        authorSwitch.setChecked(!enabled);
        EventMapData data = new EventMapData();
        data.page_type = "news_notice";
        data.page_name = "消息通知";
        data.cli_res_type = enabled ? "open" : "close";
        data.block_name = "作者推送提醒";
        Util.clickEvent(data);
        // The report uses the same strings as OPEN and CLOSED, whereas the tracking event above
        // uses "close" for off.
        presenter.reportSwitch(4, enabled ? "open" : "closed");
    }

    public void onCommunitySwitchChanged(boolean enabled) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enableCommunityTipSwitch(enabled);
        EventMapData data = new EventMapData();
        data.page_key = "news_notice";
        data.page_name = "消息通知";
        if (!enabled) {
            data.cli_res_type = "close";
        }
        else {
            data.cli_res_type = "open";
        }
        data.block_name = "互动消息";
        Util.clickEvent(data);
    }

    public void onRemoteStateChanged(String open) {
        // Null or empty input leaves both remoteEnabled and the author switch unchanged. Values
        // other than "0" and "1" fall to the default branch and do the same.
        if (StringUtil.isEmpty(open)) {
            return;
        }
        switch (open) {
            case "0":
                remoteEnabled = false;
                authorSwitch.setChecked(false);
                break;
            case "1":
                remoteEnabled = true;
                authorSwitch.setChecked(true);
                break;
            default:
                break;
        }
    }
}
