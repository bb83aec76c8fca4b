/*
 * Builds the main settings list and routes taps on its items to SettingPresenter. onCreate
 * inflates the XML and creates and sets the presenter. initPreferences then caches each item in a
 * field and removes the ones that should not show, and registerListeners makes this fragment the
 * click listener of every item and the change listener of the night-mode switch. onResume
 * reconciles the list with current state each time the screen returns: night mode from ConfigMgr,
 * the logout item from login status, the fee restore item from FreeControl and the account items
 * from the plugin login switch.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.settings.SettingPresenter;

import loginstate.LoginPageUtil;

public class FragmentSetting extends AbsFragmentSetting<SettingPresenter> implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener {
    /**
     * Checked first in onPreferenceClick; while it is false every tap is swallowed and still
     * reported as handled.
     */
    public boolean clickEnabled = true;
    public Preference advancePreference;
    public PreferenceRightIcon changePwdPreference;
    public Preference myPlugPreference;
    public Preference myFontPreference;
    public Preference shelfBackupPreference;
    public PreferenceRightIcon aboutPreference;
    public Preference exitLoginPreference;
    public PreferenceSwitch nightModeSwitch;
    public Preference readPrefPreference;
    public Preference infoEditPreference;
    public Preference cacheClearPreference;
    public Preference privacyPolicyPreference;
    public Preference agreementPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_my);
        // Created before initPreferences and registerListeners, so the presenter exists before any
        // listener can fire.
        presenter = new SettingPresenter(this);
        setPresenter(presenter);
        initPreferences();
        registerListeners();
    }

    private void initPreferences() {
        advancePreference = findPreference(getString(R.string.setting_key_advance_setting));
        changePwdPreference = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_login_change_pwd));
        myPlugPreference = findPreference(getString(R.string.setting_key_my_plug));
        myFontPreference = findPreference(getString(R.string.setting_key_my_font));
        shelfBackupPreference = findPreference(getString(R.string.setting_key_my_shelf_backup_restore));
        aboutPreference = (PreferenceRightIcon) findPreference(getString(R.string.setting_key_my_about));
        exitLoginPreference = findPreference(getString(R.string.setting_key_setting_exit_login));
        nightModeSwitch = (PreferenceSwitch) findPreference(getString(R.string.setting_key_night_mode));
        readPrefPreference = findPreference(getString(R.string.setting_key_my_read_pref));
        infoEditPreference = findPreference(getString(R.string.setting_key_my_info_edit));
        cacheClearPreference = findPreference(getString(R.string.setting_key_my_cache_clear));
        privacyPolicyPreference = findPreference(getString(R.string.setting_key_my_privacy_policy));
        agreementPreference = findPreference(getString(R.string.setting_key_my_agreement));
        // The plugin and cache items are removed right after lookup, but their fields still hold
        // the instances found above, so registerListeners can attach listeners to them.
        removePreferenceByKey(getString(R.string.setting_key_my_plug));
        hideLoginPreferences();
        removePreferenceByKey(getString(R.string.setting_key_my_cache_clear));

        // The reading preference item stays only when PluginRely.getSelectCategorySwitch() is on.
        if (!PluginRely.getSelectCategorySwitch()) {
            removePreferenceByKey(getString(R.string.setting_key_my_read_pref));
        }
    }

    /**
     * Returns the item with this key if the screen still has it. Otherwise it appends a new
     * PreferenceCenterHoriz with the given title and key and returns that. onResume uses it to
     * bring the logout item back after an earlier removal, for example when the user logs in
     * again.
     */
    public Preference getOrCreatePreference(String key, String title) {
        Preference preference = findPreference(key);
        if (preference == null) {
            Preference newPreference = new PreferenceCenterHoriz(getActivity());
            newPreference.setTitle(title);
            newPreference.setKey(key);
            getPreferenceScreen().addPreference(newPreference);
            preference = newPreference;
        }
        return preference;
    }

    public void hideLoginPreferences() {
        // Unlike removePreferenceByKey, this removes the items straight from the screen.
        if (!LoginPageUtil.isAgreementEntryEnabled()) {
            getPreferenceScreen().removePreference(privacyPolicyPreference);
            getPreferenceScreen().removePreference(agreementPreference);
        }
    }

    /**
     * Gives the same result as the logged-out branch of onResume: the about item loses its right
     * icon and the logout item is removed.
     */
    public void hideAccountItems() {
        aboutPreference.showRightIcon(false);
        removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
    }

    public void registerListeners() {
        advancePreference.setOnPreferenceClickListener(this);
        changePwdPreference.setOnPreferenceClickListener(this);
        myPlugPreference.setOnPreferenceClickListener(this);
        myFontPreference.setOnPreferenceClickListener(this);
        shelfBackupPreference.setOnPreferenceClickListener(this);
        aboutPreference.setOnPreferenceClickListener(this);
        exitLoginPreference.setOnPreferenceClickListener(this);
        readPrefPreference.setOnPreferenceClickListener(this);
        infoEditPreference.setOnPreferenceClickListener(this);
        cacheClearPreference.setOnPreferenceClickListener(this);
        privacyPolicyPreference.setOnPreferenceClickListener(this);
        agreementPreference.setOnPreferenceClickListener(this);
        nightModeSwitch.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only the night-mode switch has this fragment as change listener, so newValue is its
        // Boolean.
        boolean enabled = (boolean) newValue;
        if (preference == nightModeSwitch) {
            presenter.setNightMode(enabled);
        }
        // Returning true lets the switch keep the new value after the presenter has been told.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (clickEnabled) {
            // A tap that Util.inQuickClick(200L) flags as following the previous one too closely
            // is dropped but still counted as handled.
            if (Util.inQuickClick(200L)) {
                return true;
            }
            // Items without a branch here, such as the plugin item, get no action.
            if (preference == advancePreference) {
                BEvent.event("readSet_0");
                presenter.openReadSettings();
            }
            else if (preference == changePwdPreference) {
                presenter.openAccountSafety();
            }
            else if (preference == aboutPreference) {
                BEvent.event("mu08");
                presenter.openAbout();
            }
            else if (preference == myFontPreference) {
                BEvent.event("Typeface0");
                presenter.openFontSettings();
            }
            else if (preference == shelfBackupPreference) {
                presenter.openBackup();
            }
            else if (preference == exitLoginPreference) {
                presenter.logout();
            }
            else if (preference == readPrefPreference) {
                presenter.openPreference();
            }
            else if (preference == infoEditPreference) {
                presenter.openUserInfo();
            }
            else if (preference == cacheClearPreference) {
                presenter.clearCache();
            }
            else if (preference == privacyPolicyPreference) {
                presenter.openPrivacyPolicy();
            }
            else if (preference == agreementPreference) {
                presenter.openUserAgreement();
            }
        }
        // The click is always reported as consumed, including when it was ignored.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so that a night-mode change made elsewhere shows here.
        nightModeSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        if (!Account.getInstance().isLoggedIn()) {
            aboutPreference.showRightIcon(false);
            removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
        }
        else {
            aboutPreference.showRightIcon(true);
            // The returned instance replaces the field, and the listener is set again because a
            // newly created item has none.
            exitLoginPreference = getOrCreatePreference(getString(R.string.setting_key_setting_exit_login),
                    getString(R.string.setting_exit_login));
            exitLoginPreference.setOnPreferenceClickListener(this);
        }
        if (!FreeControl.getInstance().isCurrentFreeMode()) {
            removePreferenceByKey(getString(R.string.setting_key_my_restore_fee));
        }
        // This check runs after the login branch. With the plugin login switch off, the logout
        // item is removed even for a logged-in user, and the info edit item is removed as well.
        if (!PluginRely.getLoginSwitch()) {
            removePreferenceByKey(getString(R.string.setting_key_setting_exit_login));
            removePreferenceByKey(getString(R.string.setting_key_my_info_edit));
        }
    }
}
