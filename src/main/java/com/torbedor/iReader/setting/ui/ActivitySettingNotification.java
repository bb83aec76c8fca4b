/*
 * Notification settings screen that places a new FragmentSettingNotice in the shared settings
 * container and sets the title. It sets no back icon or click listener on the title bar. Finishing
 * still slides the screen out to the right.
 */
package com.torbedor.iReader.setting.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

public class ActivitySettingNotification extends ActivityBase {

  @Override
  public void finish() {
    super.finish();
    Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting_zy);
    FragmentManager fm = getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    // The fragment is not kept in a field. Because replace runs on every onCreate, a fresh
    // instance takes over after recreation.
    transaction.replace(R.id.activity_zy_setting, new FragmentSettingNotice());
    transaction.commit();
    TitleBar titleBar = findViewById(R.id.public_title);
    titleBar.setTitle(R.string.setting_notification);
  }
}
