package com.ixvavel.sixninexiu.common.util;

import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.db.NotiDbHelper;
import com.ixvavel.sixninexiu.db.UserDataBase;

/**
 * The logged-in account: NsApp.mUserBase, the login flags and the copy kept in the local
 * database. Every change is handed on to the listeners of NsApp's UserManager.
 */
public class AccountManager {

	/** True while a user is logged in. */
	public static boolean isLogin = false;
	/** Whether the ShuMei check is on: -1 not asked yet, 0 off, 1 on. */
	public static int isYiDunVerfication = -1;

	public static AccountManager instance;

	/** Set while a room login request runs, so it is sent once. */
	public boolean isRunning = false;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Makes user the logged-in account. password, openId and source (the login channel) are kept
	 * with it in the local database.
	 */
	public void accountLogin(UserBase user, String password, String openId, String source) {
		if (user == null) {
			return;
		}
		user.setPassword(password == null ? "" : password);
		user.setOpenId(openId);
		user.setThird(source);
		NsApp.mUserBase = user;
		// this user's notifications kept on the device (LoginRequest reads them before the user is set)
		NsApp.unreadAnchors = NsApp.unreadActivities = 0;
		NsApp.activityNotifications = NotiDbHelper.GetInstance(NsApp.applicationContext).getActivities();
		NsApp.anchorNotifications = NotiDbHelper.GetInstance(NsApp.applicationContext).getAnchors();
		NsApp.isLogin = true;
		isLogin = true;
		ConfigSpHelper.getInstance().setIsLogin(true);
		ConfigSpHelper.getInstance().setStealthState(user.getStealthState());
		ConfigSpHelper.getInstance().setStealthDueTime(user.getStealthDueTime());
		UserDataBase.getInstance(NsApp.applicationContext).saveUserBase(user, openId, source);
		notifyUserChanged();
	}

	public void accountLogout() {
		NsApp.mUserBase = null;
		NsApp.isLogin = false;
		isLogin = false;
		ConfigSpHelper.getInstance().setIsLogin(false);
		UserDataBase.getInstance(NsApp.applicationContext).deleteUserBase();
		notifyUserChanged();
	}

	public boolean isUserLogin() {
		return NsApp.mUserBase != null;
	}

	public boolean isBindMobile() {
		return NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getPhone());
	}

	/** Stores the changed fields of the logged-in user (nickname, balance, ...). */
	public void updateAccountInfo(UserBase user) {
		if (user == null) {
			return;
		}
		UserDataBase.getInstance(NsApp.applicationContext).updateUserBase(user);
		notifyUserChanged();
	}

	public void updateAccountToken(String token) {
		if (NsApp.mUserBase == null || TextUtils.isEmpty(token)) {
			return;
		}
		NsApp.mUserBase.setToken(token);
		UserDataBase.getInstance(NsApp.applicationContext).updateUserBase(NsApp.mUserBase);
	}

	public void notifyUserChanged() {
		if (NsApp.getManager() != null) {
			NsApp.getManager().notifyUserStateChanged();
		}
	}
}
