package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A tap on an anchor's go-live notification (NotificationIconService): the live hall is brought to
 * the front with the notification's extras, and its onNewIntent opens that anchor's room.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

	public static final String ACTION = "notification_clicked";
	public static final String HALL = "com.ixvavel.sixninexiu.activity.LiveHallActivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION.equals(intent.getAction()) || intent.getExtras() == null) {
			return;
		}
		Bundle bundle = new Bundle(intent.getExtras());
		bundle.putBoolean("pushOutActivity", false);
		Intent hall = new Intent();
		hall.setClassName(context, HALL);
		hall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		hall.putExtra("bundle", bundle);
		context.startActivity(hall);
	}
}
