/*
 * Main settings screen. It shows FragmentSetting and hands out that fragment's handler as the
 * activity's own. When it closes, the result code reports whether push is enabled. A night-mode
 * change re-applies the theme and redraws the night shadow view.
 */
package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import nightmode.NightModeUtil;

public class ActivityMySetting extends ActivityBase {
    public static final String KEY_GOTO_ACCOUNT_SAFETY = "gotoAccountSafety";
    public FragmentSetting settingFragment;

    /**
     * Does nothing when the activity has no night shadow view.
     */
    public void setNightMode(boolean nightMode) {
        if (getNightShadowView() != null) {
            getNightShadowView().updateShadow(nightMode);
        }
    }

    @Override
    public void finish() {
        // The result is read at close time: RESULT_OK when mEnablePush is true, otherwise
        // RESULT_CANCELED. A push toggle made on this screen is therefore visible to the caller.
        setResult(ConfigMgr.getInstance().getGeneralConfig().mEnablePush ? Activity.RESULT_OK
                : Activity.RESULT_CANCELED);
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public Handler getHandler() {
        // Messages sent through this activity's handler go to the fragment's handler once the
        // fragment field is set. Before onCreate creates the fragment, the base handler is
        // returned.
        return settingFragment != null ? settingFragment.getHandler() : super.getHandler();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zy);

        settingFragment = new FragmentSetting();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.activity_zy_setting, settingFragment);
        transaction.commit();

        TitleBar titleBar = findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setImmersive(isTransparentStatusBarAble());
        titleBar.setTitle(R.string.dialog_menu_setting);
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();
        // Re-applies night-mode styling to this activity. The cast below assumes the shadow is a
        // View, and any error there is swallowed, so a theme switch does not take the screen down.
        NightModeUtil.apply(this, true);
        try {
            View v = (View) getNightShadowView();
            if (v != null) {
                v.invalidate();
            }
        } catch (Throwable e) {
        }
    }
}
