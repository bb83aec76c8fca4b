/*
 * Narrows the default reading settings for PDF files: it reuses FragmentSettingDefault's binding,
 * refresh and listeners, and only strips rows from the screen after the parent has bound them.
 */
package com.torbedor.iReader.setting.ui;

import com.cherry.entertainment.R;

public class FragmentSettingPDF extends FragmentSettingDefault {

    @Override
    public void bindPreferences() {
        // The parent must bind first, since its fields, such as sysBarSwitch, are used below and
        // in the inherited refresh; removed rows stay referenced by those fields.
        super.bindPreferences();

        removePreferenceById(R.string.setting_key_use_open_book_animation);
        removePreferenceById(R.string.setting_key_read_cloud_sysch);
        removePreferenceById(R.string.setting_key_read_show_topbar);
        removePreferenceById(R.string.setting_key_read_show_bottombar);
        removePreferenceById(R.string.setting_key_book_bian);
        removePreferenceById(R.string.setting_key_cover_flower);
        removePreferenceById(R.string.setting_key_sendidea_onlyforself);
        removePreferenceById(R.string.setting_key_read_progress_show_type);
        removePreferenceById(R.string.setting_key_read_show_battery_type);

        // Hides the system-bar row's divider line.
        sysBarSwitch.setLineVisible(false);
        removePreferenceById(R.string.setting_key_group_show2);
        removePreferenceById(R.string.setting_key_group_show3);
        removePreferenceById(R.string.setting_key_setting_show_immersive);
    }

}
