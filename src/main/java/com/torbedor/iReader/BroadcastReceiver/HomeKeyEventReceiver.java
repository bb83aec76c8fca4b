package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes when the home key took the user away (a system-dialogs close with reason "homekey").
 */
public class HomeKeyEventReceiver extends BroadcastReceiver {

    public static long lastHomeKeyTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            lastHomeKeyTime = System.currentTimeMillis();
        }
    }
}
