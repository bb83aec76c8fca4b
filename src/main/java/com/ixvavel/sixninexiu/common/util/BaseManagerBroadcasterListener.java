package com.ixvavel.sixninexiu.common.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;

/**
 * Base of the room managers that listen to the app's broadcasts. A manager whose
 * registerReceiver() returns true is registered when it is built, for the actions its
 * setBroadcastFilter adds; onReceive then gets each of them.
 */
public abstract class BaseManagerBroadcasterListener implements NSDataBroadcast.DataBroadcasterListener {

	public BroadcastReceiver receiver;

	public BaseManagerBroadcasterListener() {
		if (registerReceiver() && AppBroadcastHelper.getInstance() != null) {
			IntentFilter filter = new IntentFilter();
			setBroadcastFilter(filter);
			NSDataBroadcast broadcast = AppBroadcastHelper.getInstance().getBroadcast();
			receiver = broadcast.getReceiver(this);
			broadcast.registerReceiver(receiver, filter);
		}
	}

	/** Whether this manager listens at all. */
	public boolean registerReceiver() {
		return false;
	}

	public void setBroadcastFilter(IntentFilter filter) {
	}

	@Override
	public void onReceive(String action, int type, Bundle extras) {
	}

	public void unregisterReceiver() {
		if (receiver != null && AppBroadcastHelper.getInstance() != null) {
			AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
