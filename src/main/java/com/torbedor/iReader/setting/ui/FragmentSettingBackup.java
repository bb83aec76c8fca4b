/*
 * Shows the backup screen with shelf and local backup items and passes taps on both to
 * BackupPresenter. The presenter is created in the constructor, before onCreate inflates the XML
 * and binds the items, so it exists by the time any click arrives.
 */
package com.torbedor.iReader.setting.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import app.settings.BackupPresenter;

public class FragmentSettingBackup extends AbsFragmentSetting<BackupPresenter>
        implements Preference.OnPreferenceClickListener {
    public Preference shelfBackupPreference;
    public Preference localBackupPreference;

    public FragmentSettingBackup() {
        setPresenter(new BackupPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_backup);
        bindPreferences();
    }

    private void bindPreferences() {
        shelfBackupPreference = findPreference(getString(R.string.setting_key_shelf_backup_restore));
        localBackupPreference = findPreference(getString(R.string.setting_key_local_backup_restore));
        shelfBackupPreference.setOnPreferenceClickListener(this);
        localBackupPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes reach the presenter only in multi-window mode and only when it is
        // not null.
        if (APP.isInMultiWindowMode && presenter != null) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A tap that Util.inQuickClick(200L) flags is dropped, and every path returns true.
        if (Util.inQuickClick(200L)) {
            return true;
        }
        if (preference == localBackupPreference) {
            presenter.showBackupMenu();
        }
        else if (preference == (shelfBackupPreference)) {
            presenter.showShelfBackupMenu();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
