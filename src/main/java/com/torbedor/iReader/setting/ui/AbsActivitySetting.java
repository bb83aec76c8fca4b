/*
 * Base class for settings screens that also act as click and dialog-cancel listeners. It closes
 * with the push-right animation, hides the progress dialog when paused, and handles two handler
 * messages. On message 128 it refreshes both the subclass's adapter and its own data through
 * refreshSettingData.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;

public abstract class AbsActivitySetting extends ActivityBase
    implements View.OnClickListener, APP.DialogCancelListener {

  public BaseAdapter adapter;

  @Override
  public void finish() {
    super.finish();
    // Applied after super.finish so the push-right animation replaces the default exit transition.
    Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
  }

  @Override
  public boolean handleMessage(Message msg) {
    boolean handle = false;
    switch (msg.what) {
      case 128: {
        // Queued messages of type 3 are dropped before the screen is redrawn. The adapter must be
        // assigned before message 128 arrives, because notifyDataSetChanged is called on it
        // without a check.
        getHandler().removeMessages(3);
        hideProgressDialog();
        adapter.notifyDataSetChanged();
        refreshSettingData();
        handle = true;
        break;
      }
      case 131:
        hideProgressDialog();
        APP.showToast(R.string.tip_internet_error);
        handle = true;
        break;
      default:
        break;
    }

    // The two handled messages return true without reaching the base class. Every other message
    // falls through to ActivityBase.handleMessage.
    return handle || super.handleMessage(msg);
  }

  @Override
  public void onPause() {
    super.onPause();
    hideProgressDialog();
  }

  public abstract void refreshSettingData();
}
