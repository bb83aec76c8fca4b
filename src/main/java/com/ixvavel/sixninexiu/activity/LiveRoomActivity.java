/*
 * Hosts a live-room screen in one fragment container (R.id.main) and picks that fragment from the
 * launching intent or from a VIEW deep-link URI. The room fields nickname, roomId, isPlay and
 * roomType are filled from the intent's "bundle" extra or from the URI. The key handler and the
 * home-key receiver read those fields. Key presses and activity results go to whatever fragment
 * sits in the container, which is cast to DeluxeRoomLiveFragment for room types 1, 3 and 4. A
 * receiver for close-system-dialogs broadcasts is registered in onCreate and unregistered in
 * onDestroy; on the home key it sends the task to the background.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.util.NotificationExtend;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;

/**
 * 直播间界面
 *
 */
@SuppressLint("NewApi")
public class LiveRoomActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Intent extra key whose serializable value is the Fragment class that onCreate instantiates
	 * into the container.
	 */
	public static final String CLASSFRAMENT = "CLASSFRAMENT";
	public static final String TAG = "LiveRoomActivity";

	/**
	 * Created by the home-key receiver; onResume cancels its notification whenever it is non-null.
	 */
	public NotificationExtend notification;
	/**
	 * 主播昵称
	 */
	public String nickname = "";

	public String roomId = "";

	/**
	 * Parsed from the string extra "isPlay": a missing or empty string gives 0, and a non-numeric
	 * one makes Integer.parseInt throw.
	 */
	public int isPlay = 0;

	/**
	 * Types 1, 3 and 4 route key events to DeluxeRoomLiveFragment, and any non-zero type in a deep
	 * link creates that fragment.
	 */
	public int roomType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.ns_sub_main);
		Intent intent = getIntent();
		if(intent.getSerializableExtra(CLASSFRAMENT) != null){
			// The new fragment receives the same "bundle" extra as its arguments (see
			// changeFragment).
			changeFragment((Class<? extends Fragment>) intent.getSerializableExtra(CLASSFRAMENT));
		}
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		if(intent.getBundleExtra("bundle") != null){
			roomType = intent.getBundleExtra("bundle").getInt("roomType",0);
			// getString returns null for an absent key, so nickname and roomId can lose their ""
			// defaults here.
			nickname = intent.getBundleExtra("bundle").getString("nickname");
			roomId = intent.getBundleExtra("bundle").getString("roomId");
			String temp = intent.getBundleExtra("bundle").getString("isPlay");
			if (TextUtils.isEmpty(temp)) {
				isPlay = 0;
			}else{
				isPlay = Integer.parseInt(temp);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if(notification != null){
			notification.cancelNotification();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e(TAG, "onLowMemory");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "onDestory");
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("TAG", "onNewIntent__LiveRoom");
		if (intent == null) return;
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				String[] temps = uri.toString().split("=");
				if (temps.length < 2) return;
				if(temps.length <= 2){
					roomId = temps[1].substring(0, temps[1].length());
				}else{
					int end = temps[1].indexOf("&");
					roomId = end < 0 ? temps[1] : temps[1].substring(0, end);
					if(!TextUtils.isEmpty(temps[2])){
						try {
							roomType = Integer.valueOf(temps[2]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
				Fragment mFragment = null;
				Bundle b = new Bundle();
				b.putString("roomId", roomId);
				try {
					// When roomType is 0, mFragment stays null and the method returns before any
					// replacement or receiver registration.
					if(roomType != 0){
						mFragment = DeluxeRoomLiveFragment.class.newInstance();
					}

					if (mFragment == null) return;
					mFragment.setArguments(b);
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.main, mFragment);
					ft.commitAllowingStateLoss();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			}
		}else if(intent != null) {
			Intent intent2 = intent;
			Bundle bundle = intent2.getBundleExtra("bundle");
			if (bundle == null) return;
			boolean ishome = bundle.getBoolean("ishome");
			int type = bundle.getInt("roomType");
			String status = bundle.getString("pushAppstatus");

			// Acts only when the push did not come from the home screen and the app status is not
			// "offline".
			if(bundle != null && !ishome && !TextUtils.equals(status,"offline")){
				Log.e("TAG", "onNewIntent__LiveRoom被触发");
				//判断是否在直播间页面
				if(type == 0){
					// When the deluxe room is showing, its fragment and this activity are both
					// finished. The same intent is then started again, so a fresh activity opens
					// the requested room.
					if (TextUtils.equals(NsApp.roomType,"DeluxeRoomLiveFragment")) {
						DeluxeRoomLiveFragment fragment = (DeluxeRoomLiveFragment) getSupportFragmentManager().
								findFragmentById(R.id.main);
						fragment.finish();
						finish();
						startActivity(intent);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		if (id ==  R.id.left_btn) {
			finish();
		}
	}

	/**
	 * 用指定的Fragment类替换当前页面内容
	 *
	 * @param c
	 */
	private void changeFragment(Class<? extends Fragment> c){
		try {
			Fragment mFragment = c.newInstance();
			mFragment.setArguments(getIntent().getBundleExtra("bundle"));
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.main, mFragment);
			ft.commitAllowingStateLoss();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the fragment in the container without calling super.
		Fragment flow = getSupportFragmentManager().findFragmentById(R.id.main);
		flow.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
		if(null != fragment) {
			// For volume keys, the system handles the key first to change the volume, then the
			// deluxe fragment is told. The method returns false in every such case.
			if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// 音量键先交给系统处理，再通知直播间
				super.onKeyDown(keyCode, event);
				try {
					if(roomType == 1 || roomType == 3 || roomType == 4){
						((DeluxeRoomLiveFragment)fragment).onKeyDown(keyCode);
					}
				} catch (Exception e) {

				}
				return false;
			}
			// For other keys in deluxe room types, the fragment's return value decides whether the
			// key is consumed. A failed cast or any other exception yields false.
			try {
				if(roomType == 1 || roomType == 3 || roomType == 4){
					return ((DeluxeRoomLiveFragment)fragment).onKeyDown(keyCode);
				}
			} catch (Exception e) {
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**接受按下房子按钮的广播**/
	public BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Values of the broadcast's "reason" extra that distinguish a home press from a long press
		// for recent apps.
		public String SYSTEM_REASON = "reason";
		public String SYSTEM_HOME_KEY = "homekey";
		public String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			//接受广播
			Log.e("hehehe","广播响应");
			if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){

					//点击了home键
					if(!Utils.isGameRunning()){
						// Runs only while Utils.isGameRunning() is false. It creates the
						// notification that onResume later cancels and copies the current room
						// fields into an AnchorInfo.
						notification = new NotificationExtend(LiveRoomActivity.this);
						AnchorInfo info = new AnchorInfo();
						info.setNickname(nickname);
						info.setRid(roomId);
						info.setIsplay(isPlay);
						info.setRoomType(roomType);
						try {
							// Moves the whole task to the background without finishing the
							// activity; exceptions are ignored.
							moveTaskToBack(true);
						} catch (Exception e) {
						}
						Utils.hiddenKeyBoard(context);
					}
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {

				}
			}
		}
	};
}
