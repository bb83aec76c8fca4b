/*
 * Static helpers that start the personal settings screen and the reader settings screen from a
 * given activity.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.iReader.setting.ui.ActivityReaderSetting;

public class SettingNavigator {

    public static void openMySetting(Activity activity) {
        Intent intent = new Intent(activity, ActivityMySetting.class);
        activity.startActivity(intent);
    }

    /**
     * The collection name goes in the "setting_type" extra; the launch goes through APP with
     * request code 17, not through the passed activity.
     */
    public static void openReaderSetting(Activity activity, String settingCollection) {
        Intent intent = new Intent(activity, ActivityReaderSetting.class);
        intent.putExtra("setting_type", settingCollection);
        APP.startActivityForResult(intent, 17);
    }
}
