/*
 * Hosts the live hall screen and routes incoming intents to other screens. onCreate places a
 * LiveHallFragment in the content container. onNewIntent reads a nested "bundle" extra and opens
 * either AdvertiseActivity or MBLiveRoomActivity. It then passes the intent to onBrowsableIntent,
 * which parses a VIEW intent's data URI for a room id and type and opens MBLiveRoomActivity with
 * them.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;

@TargetApi(11)
public class LiveHallActivity extends FragmentActivity {

	public Dialog dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livehall);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		LiveHallFragment MBFragment = new LiveHallFragment();
		ft.replace(R.id.content, MBFragment);
		// commitAllowingStateLoss does not throw if the activity state has already been saved, but
		// the transaction may then be lost on restore.
		ft.commitAllowingStateLoss();

	}

	/**
	 * 登录相关参数
	 */
	public LinearLayout loginLayout;
	public ImageView login_official_iv;

	/**
	 * 初始化登录相关界面
	 */
	private void initLoginView() {
		login_official_iv = (ImageView) findViewById(R.id.login_nineshow_btn);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		if (NsApp.mAccountManager.isUserLogin()) {
			loginLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e("TAG", "Main_onNewIntent 触发了");
		super.onNewIntent(intent);
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Bundle bundle2 = bundle.getBundle("bundle");
				// A missing inner bundle returns before onBrowsableIntent runs, so a VIEW URI
				// carried by the same intent is ignored.
				if (bundle2 == null) {
					Log.e("TAG", "Main_onNewIntent 触发了       Bundle 为");
					return;
				}
				Boolean isPushOutActivity = bundle2
						.getBoolean("pushOutActivity");
				if (isPushOutActivity) {
					Log.e("TAG", "pushActivity触发");
					Intent intent1 = new Intent(LiveHallActivity.this,
							AdvertiseActivity.class);
					Bundle realbundle = new Bundle();
					realbundle.putBundle("bundle", bundle2);
					intent1.putExtras(realbundle);
					startActivity(intent1);
				} else {
					Log.e("TAG", "liveroom触发");
					Intent intent2 = new Intent(LiveHallActivity.this,
							MBLiveRoomActivity.class);
					AnchorNotification notification = (AnchorNotification) bundle2
							.getSerializable("notification");
					if (notification != null) {
						// For room types 6 and 0, an AnchorInfo built from the notification is
						// stored under mb_anchor. The status must be numeric text, because
						// parseInt throws otherwise.
						if (notification.getRoom_type() == 6
								|| notification.getRoom_type() == 0) {
							
							AnchorInfo item = new AnchorInfo();
							item.setRid(notification.getRoomid());
							if (!TextUtils.isEmpty(notification.getStatus())) {
								item.setStatus(Integer.parseInt(notification
										.getStatus()));
							}
							item.setPhonehallposter(notification.getHostimage());
							item.setHeadimage120(notification.getHostimage());
							bundle2.putSerializable("mb_anchor", item);
						}
					}
					// bundle.getBundle("bundle") returns the same bundle2 object, so the mb_anchor
					// entry added above travels with it.
					intent2.putExtra("bundle", bundle.getBundle("bundle"));
					intent2.putExtra("CLASSFRAMENT", MBLiveFragment.class);
					startActivity(intent2);
				}
			}
			onBrowsableIntent(intent);
		}
	}

	/**
	 * 解析外部链接，跳转到直播间
	 */

	private void onBrowsableIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		String roomID = "";
		// roomtype 初始为0;
		int roomtype = 0;
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				try {
					// Splits the whole URI text on '='. Example: x?a=123&b=6 gives three pieces;
					// roomID is the part of "123&b" before '&', i.e. 123, and roomtype is 6. With
					// two pieces, as in x?a=123, all of 123 becomes roomID, and with no '='
					// nothing happens.
					String[] info = uri.toString().split("=");
					if (info.length == 1) {
						return;
					}
					if (info.length == 2) {
						roomID = info[1].substring(0, info[1].length());
					} else if (info.length >= 3) {
						roomID = info[1].substring(0, info[1].indexOf("&"));
						roomtype = !TextUtils.isEmpty(info[2]) ? Integer
								.valueOf(info[2]) : 0;
					}

					Intent intent1 = new Intent(LiveHallActivity.this,
							MBLiveRoomActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("roomType", roomtype);
					mBundle.putString("roomId", roomID);
					AnchorInfo item = new AnchorInfo();
					item.setRid(roomID);
					// Status 1 is set for every room opened this way.
					item.setStatus(1);
					mBundle.putSerializable("mb_anchor", item);
					intent1.putExtra("CLASSFRAMENT", MBLiveFragment.class);
					intent1.putExtra("bundle", mBundle);
					startActivity(intent1);
				} catch (Exception e) {
				}
			}
		}
	}
}
