/*
 * Wraps LocalBroadcastManager so code in the same process can exchange an action string, an int
 * operation type and a bundle. sendBroadcast copies the extras into an Intent and also stores the
 * action and type as extras. The receiver built by getReceiver reads these back and passes all
 * three to a DataBroadcasterListener. The caller registers that receiver with a matching
 * IntentFilter and unregisters it.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NSDataBroadcast {
	public static final int TYPE_OPERATION_DEFAULT			= 0x100005;

	public LocalBroadcastManager manager = null;
	
	public NSDataBroadcast ( Context context ) {
		manager = LocalBroadcastManager.getInstance( context );
	}
	
	public BroadcastReceiver getReceiver( final DataBroadcasterListener listener ) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if( null != listener ) {
					// Takes the action from the extra that sendBroadcast writes, not from the
					// Intent's action; a missing type falls back to TYPE_OPERATION_DEFAULT.
					String action = intent.getStringExtra( "action" );
					int type = intent.getIntExtra( "type", TYPE_OPERATION_DEFAULT );
					listener.onReceive( action, type, intent.getExtras() );
				}
			}
		};
		
		return receiver;
	}
	
	public void registerReceiver( BroadcastReceiver receiver, IntentFilter intent ) {
		if( null != manager )
			manager.registerReceiver( receiver, intent );
	}
	
	public void sendBroadcast( String action, int type, Bundle extras ) {
		Intent intent = new Intent();
		intent.setAction( action );
		if( null != extras ) {
			intent.putExtras( extras );
		}
		// These are written after putExtras, so any "action" or "type" keys in the caller's bundle
		// are replaced.
		intent.putExtra( "action", action );
		intent.putExtra( "type", type );
		
		manager.sendBroadcast( intent );
	}
	
	public void sendBroadcast( String action, int type ) {
		sendBroadcast( action, type, null );
	}
	
	public void unregisterReceiver( BroadcastReceiver receiver ) {
		manager.unregisterReceiver( receiver );
	}
	
	public interface DataBroadcasterListener {
		void onReceive( String action, int type, Bundle extras );
	}
}
