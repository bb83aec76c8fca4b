/*
 * Shows a two-tab message center, with followed-anchor messages on the left tab (the default) and
 * activity messages on the right, each swapped into R.id.activity_fragment. onCreate sets the
 * fragment manager, looks up the views, attaches the listeners and shows the anchor list, in that
 * order. It then resets the unread counters held in NsApp. Each tab click replaces the fragment
 * and recolors both titles through setTabSelect.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.fragment.ActivitiesFragment;
import com.ixvavel.sixninexiu.fragment.MessageListAnchorFragment;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
	
	public TextView noti__left, noti__right;
	public ImageView leftBtn;
	
	public MessageListAnchorFragment mMessageListAnchorFragment;//关注主播的信息
	public ActivitiesFragment mMessageListActivityFragment;//活动消息
	
	/**
	 * Holds the most recent transaction; every method begins a new one because a committed
	 * transaction cannot be reused.
	 */
	public FragmentTransaction mFragmentTransaction;
	public FragmentManager supportFragmentManager;
	
	public static final int TYPE_ACTIVITY = 2;
	public static final int TYPE_ANCHOR = 3;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.ns_messagecenter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initData and the tab methods, which all begin transactions on it.
		supportFragmentManager = getSupportFragmentManager();
		initView();
		setOnClick();
		initData();
		//活动和关注主播未读消息数置为0；
		NsApp.unreadAnchors = 0;
		NsApp.unreadActivities = 0;
	}
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.noti_left);
		noti__left = (TextView) findViewById(R.id.noti_title_left);
		noti__right = (TextView) findViewById(R.id.noti_title_right);
		// Needs both title views found above, since setTabSelect styles them.
		setTabSelect(0);//默认选中关注主播的tab
	}
	private void setOnClick() {
		noti__left.setOnClickListener(this);
		noti__right.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
	}
	private void initData() {
		mFragmentTransaction = supportFragmentManager.beginTransaction();
		mMessageListAnchorFragment = new MessageListAnchorFragment();
		mFragmentTransaction.replace(R.id.activity_fragment, mMessageListAnchorFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.noti_title_left) {
			//点击了 关注主播的未读通知
			NSLog.e("MessageCenterActivity", "LEFT");
			initMessageListAnchorFragment();
			setTabSelect(0);
		} else if (id == R.id.noti_title_right) {
			//点击了活动的未读通知
			NSLog.e("MessageCenterActivity", "RIGHT");
			initMessageListActivityFragment();
			setTabSelect(1);
		} else if (id == R.id.noti_left) {
			//点击了本页面的返回
			finish();
		}
	}
	/**
	 * The activity fragment is built once, with its title hidden, and reused on later switches to
	 * this tab.
	 */
	private void initMessageListActivityFragment() {
		mFragmentTransaction = supportFragmentManager.beginTransaction();
		if (mMessageListActivityFragment == null) {
			mMessageListActivityFragment = new ActivitiesFragment();
			mMessageListActivityFragment.setIsShowTitle(false);
		}
		mFragmentTransaction.replace(R.id.activity_fragment, mMessageListActivityFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}
	public void initMessageListAnchorFragment() {
		mFragmentTransaction = supportFragmentManager.beginTransaction();
		// Unlike the activity fragment, a new anchor fragment is created on every switch to this
		// tab.
		mMessageListAnchorFragment = new MessageListAnchorFragment();
		mFragmentTransaction.replace(R.id.activity_fragment, mMessageListAnchorFragment);
		mFragmentTransaction.commitAllowingStateLoss();
	}
	/**
	 * An index of 0 selects the left title and 1 selects the right. Any other value deselects both
	 * and gives both the unselected color.
	 */
	public void setTabSelect(int i) {
		noti__left.setTextColor(getResources().getColor(i == 0 ? R.color.common_color_11 : R.color.public_selece_textcolor));
		noti__left.setSelected(i == 0);
		noti__right.setTextColor(getResources().getColor(i == 1 ? R.color.common_color_11 : R.color.public_selece_textcolor));
		noti__right.setSelected(i == 1);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
