/*
 * Hosts FragmentMessageNotification in the shared settings container layout. Its title bar has a
 * back icon that finishes the activity, and finishing slides the screen out to the right.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class ActivityMessageNotification extends ActivityBase {

    public FragmentMessageNotification notificationFragment;

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_zy);

        // Every onCreate, including after recreation, creates a new fragment and replace swaps it
        // for any restored instance. The field therefore points at the fragment just committed.
        notificationFragment = new FragmentMessageNotification();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.activity_zy_setting, notificationFragment);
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
        titleBar.setTitle(R.string.setting_message_notifacation);
    }
}
