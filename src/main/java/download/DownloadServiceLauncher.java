/*
 * Asks a service class inside the calling app's own package to log in, log out or exit, by sending
 * it an explicit Intent whose KEY_ACTION extra names the action; login also carries the user id,
 * token and platform in a Bundle under KEY_DATA.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class DownloadServiceLauncher {
	public final static String SERVICE_CLASS_NAME = "com.torbedor.iReader.core.download.plug.IPCService";

	public void login(Context context, String uid, String token, String platform, HashMap<String, String> params) {

		Bundle data = new Bundle();

		data.putString("KEY_UID", uid);
		data.putString("KEY_TOKEN", token);
		data.putString("KEY_PLATFORM", platform);

		Intent intent = new Intent();
		intent.putExtra("KEY_ACTION", "ACTION_LOGIN");
		intent.putExtra("KEY_DATA", data);
		// The component is looked up in the caller's own package, so the service has to be
		// declared by the same app.
		intent.setClassName(context.getPackageName(), SERVICE_CLASS_NAME);
		context.startService(intent); // wake service up

	}
	
	public void logout(Context context){
		Intent intent = new Intent();
		intent.putExtra("KEY_ACTION", "ACTION_LOGOUT");
		intent.setClassName(context.getPackageName(), SERVICE_CLASS_NAME);
		context.startService(intent); // wake service up
	}
	
	public void exit(Context context){
		Intent intent = new Intent();
		intent.putExtra("KEY_ACTION", "ACTION_EXIT");
		intent.setClassName(context.getPackageName(), SERVICE_CLASS_NAME);
		context.startService(intent); // wake service up
	}
}
