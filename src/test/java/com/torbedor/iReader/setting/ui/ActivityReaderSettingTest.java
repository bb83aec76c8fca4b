package com.torbedor.iReader.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The reader's settings page: a switch that is changed is saved and shows so when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class ActivityReaderSettingTest {

    static FragmentSettingDefault open() {
        ActivityReaderSetting activity = Robolectric.buildActivity(ActivityReaderSetting.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (FragmentSettingDefault) activity.getFragmentManager().findFragmentByTag(ActivityReaderSetting.TYPE_DEFAULT);
    }

    @Test
    public void theVolumeKeySwitchIsKept() {
        FragmentSettingDefault page = open();
        boolean before = ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey;
        assertEquals(before, page.volumeKeySwitch.isChecked());

        page.volumeKeySwitch.getOnPreferenceChangeListener().onPreferenceChange(page.volumeKeySwitch, !before);
        assertEquals(!before, ConfigMgr.getInstance().getReadConfig().mEnableVolumeKey);

        assertEquals(!before, open().volumeKeySwitch.isChecked());
    }

    @Test
    public void aTurnedPageShowsOneSettingsList() {
        ActivityController<ActivityReaderSetting> controller = Robolectric.buildActivity(ActivityReaderSetting.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (android.app.Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            shown += fragment instanceof FragmentSettingDefault ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
