/*
 * Hosts FragmentSettingAccountSafe in the shared settings container. It passes activity results to
 * the fragment itself, because results arrive at the activity. The title bar's back icon finishes
 * the screen with the push-right exit animation.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class ActivitySettingAccountSafety extends ActivityBase {
    public FragmentSettingAccountSafe accountSafeFragment;

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (accountSafeFragment != null) {
            // The fragment sees each result before the base class does. The null check covers the
            // field not yet being assigned.
            accountSafeFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zy);
        // A new instance is made on every onCreate, and replace swaps out any restored one.
        // Results are therefore forwarded to the fragment committed here.
        accountSafeFragment = new FragmentSettingAccountSafe();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.activity_zy_setting, accountSafeFragment);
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
        titleBar.setTitle(R.string.setting_account_and_safe);
    }
}
