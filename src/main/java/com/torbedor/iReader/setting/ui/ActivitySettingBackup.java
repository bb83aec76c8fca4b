/*
 * Backup and restore screen. It hosts FragmentSettingBackup in its own layout and exposes that
 * fragment's handler as the activity's. It updates the night shadow when message 910029 arrives
 * carrying a Boolean.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class ActivitySettingBackup extends ActivityBase {
    public FragmentSettingBackup backupFragment;

    @Override
    public void finish() {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public Handler getHandler() {
        // Returns the base handler until onCreate has created the fragment.
        return backupFragment != null ? backupFragment.getHandler() : super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 910029) {
            // For this message, msg.obj must be a non-null Boolean, or the unboxing throws. Every
            // message, including this one, still goes on to the base class.
            boolean nightMode = (Boolean) msg.obj;
            getNightShadowView().updateShadow(nightMode);
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        backupFragment = new FragmentSettingBackup();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.activity_fragment, backupFragment);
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
        titleBar.setTitle(R.string.backup_restore);
    }
}
