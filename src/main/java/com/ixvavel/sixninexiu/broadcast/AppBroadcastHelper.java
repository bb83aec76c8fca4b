/*
 * Holds one process-wide NSDataBroadcast behind a static instance and forwards send calls to it.
 * The shorter sendBroadcast overloads fill in a null bundle and the default operation type.
 * initialize must run before getInstance, which returns null until then, and later initialize
 * calls keep the first instance.
 */
package com.ixvavel.sixninexiu.broadcast;

import android.content.Context;
import android.os.Bundle;

public class AppBroadcastHelper {
	public static AppBroadcastHelper instance = null;
	public NSDataBroadcast mBroadcast = null;
	
	public AppBroadcastHelper ( Context context ) {
		if( null == mBroadcast )
			mBroadcast = new NSDataBroadcast( context );
	}
	public static void initialize( Context context ) {
		if( null == instance ) {
			instance = new AppBroadcastHelper( context );
		}
	}
	
	public static AppBroadcastHelper getInstance() {
		return  instance;
	}
	
	public NSDataBroadcast getBroadcast() {
		return mBroadcast;
	}
	
	public void sendBroadcast( String action, int type, Bundle extras ) {
		mBroadcast.sendBroadcast( action, type, extras );
	}
	
	public void sendBroadcast( String action, Bundle extras ) {
		sendBroadcast( action, NSDataBroadcast.TYPE_OPERATION_DEFAULT, extras );
	}
	
	public void sendBroadcast( String action ) {
		sendBroadcast( action, null );
	}
}
