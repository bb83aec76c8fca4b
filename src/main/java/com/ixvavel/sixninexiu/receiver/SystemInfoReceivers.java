/*
 * Handles a system broadcast: it refreshes the app-wide network type, tells the app through a
 * local broadcast that the network switched, and then calls RtmpUrlUtils.initSpeedWangSuIp.
 */
package com.ixvavel.sixninexiu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.player.RtmpUrlUtils;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NetUtils;

public class SystemInfoReceivers extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		
		// Returns early when the app has not set its application context, because the broadcast
		// helper below is initialised with that context.
		if (context==null||NsApp.applicationContext==null) {
			return;
		}

		NsApp.currentNetType = NetUtils.getCurrentNetType(context);
		
		AppBroadcastHelper.initialize(NsApp.applicationContext);
		AppBroadcastHelper.getInstance().sendBroadcast("action_switch_network", 1048581,null);

		RtmpUrlUtils.initSpeedWangSuIp();

	}

}
