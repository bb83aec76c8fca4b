/*
 * Reader settings screen that picks one of two preference fragments from the setting_type intent
 * extra. "cartoon" selects the cartoon fragment; any other value selects the default fragment,
 * which receives the intent extras as arguments. The fragment is added only on a fresh start,
 * since after recreation the FragmentManager restores the one it had. The screen also registers
 * itself as the current activity on resume and closes on the home item.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import readsetting.ReaderSettingHooks;

public class ActivityReaderSetting extends ActivityBase {
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
    public static final int DEGREE_45 = 45;
    public static final int DEGREE_90 = 90;
    public static final int DEGREE_120 = 120;
    public static final int VALUE_ZERO_A = 0;
    public static final int VALUE_ZERO_B = 0;
    public static final int VALUE_FIVE = 5;
    public static final int VALUE_FIFTEEN = 15;
    public static final int DELAY_12000_MS = 12000;
    /**
     * Intent extra naming the fragment type; onCreate reads it and it is compared against
     * TYPE_CARTOON.
     */
    public static final String KEY_SETTING_TYPE = "setting_type";
    public static final String KEY_SETTING_LOCAL_BOOK = "setting_local_book";
    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_CARTOON = "cartoon";

    /**
     * Holds the last transaction begun by showSettingFragment, which has already been committed by
     * the time that method returns.
     */
    public FragmentTransaction fragmentTransaction;
    public String settingType = TYPE_DEFAULT;

    /**
     * Any type other than TYPE_CARTOON, including null, selects the default fragment. Each
     * fragment is tagged with its type, for example "cartoon" for FragmentSettingCartoon, so
     * findFragmentByTag can locate it.
     */
    public void showSettingFragment(String type) {
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (TYPE_CARTOON.equals(type)) {
            fragmentTransaction.add(R.id.activity_zy_setting, new FragmentSettingCartoon(),
                    TYPE_CARTOON);
        } else {
            PreferenceFragment fragment = new FragmentSettingDefault();
            // The default fragment receives the whole extras bundle, including setting_type and
            // any other caller extras.
            if (getIntent() != null && getIntent().getExtras() != null) {
                fragment.setArguments(getIntent().getExtras());
            }
            fragmentTransaction.add(R.id.activity_zy_setting, fragment, TYPE_DEFAULT);
        }
        fragmentTransaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zy);

        Intent in = getIntent();
        if (in != null) {
            // Replaces TYPE_DEFAULT with the extra, which is null when absent. Null still selects
            // the default fragment, because equals is called on TYPE_CARTOON rather than on the
            // value.
            settingType = in.getStringExtra(KEY_SETTING_TYPE);
        }

        // With saved state, the FragmentManager re-creates the earlier fragment, so adding one
        // here would stack a second fragment in the container.
        if (savedInstanceState == null) {
            showSettingFragment(settingType);
        }
        // Runs once the commit is queued or the fragment is restored. A new fragment attaches
        // later, on the main loop.
        ReaderSettingHooks.onSettingOpened();

        TitleBar titleBar = findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setImmersive(isTransparentStatusBarAble());
        titleBar.setTitle(R.string.setting);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen, and the base class still sees the item afterwards.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it comes back to the
        // foreground.
        APP.setCurrActivity(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
