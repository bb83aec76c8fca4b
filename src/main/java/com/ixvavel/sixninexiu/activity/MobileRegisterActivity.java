/*
 * Registers a new account by phone number in two stages: the user first requests a six-digit SMS
 * code for an 11-character number, then submits that code with a password. Two text watchers share
 * the flags isMobileFormatRight and isVercationCodeFormatRight, and the submit button is enabled
 * only while both are true. A successful code request starts a background Times thread that posts
 * one message per second to the main-thread handler, which runs a 60-second countdown on the "get
 * code" button. A successful registration stores the user's name and avatar URL, returns result
 * code 20 to the caller and closes the screen.
 */
package com.ixvavel.sixninexiu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.ServerException;

import java.util.Map;

@SuppressLint("NewApi")
public class MobileRegisterActivity extends BaseActivity implements View.OnClickListener{
	public EditText mRegAccount_et;
	public EditText mRegPassword_et;
	public EditText mReVercation_et;
	public TextView mRegSubmit_btn;
	public Dialog mDialog;
	public TextView get_vercation;// 获取验证码
	public boolean isFromLogin = false;
	public TextView title;
	public ImageButton left_backBtn;
	public ImageButton right_backBtn;
	/**
	 * Stored name-to-avatar-URL pairs read from NsApp when the views are set up;
	 * saveUsernameAndHeadUrl checks new users against it.
	 */
	public Map<String, String> userNameAndUrl;
	/**
	 * Set by the account watcher when the trimmed account text is exactly 11 characters long.
	 */
	public boolean isMobileFormatRight = false;
	/**
	 * Set by the code watcher when the trimmed code text is exactly 6 characters long.
	 */
	public boolean isVercationCodeFormatRight = false;
	/**
	 * Only this string counts as a successful code request; any other result string is ignored
	 * without a message.
	 */
	public static final String SUCCESS_CODE = "200";
	/**
	 * Kept so onDestroy can interrupt a countdown that is still running.
	 */
	private Thread mTimesThread;
	@Override
	public void setContentView() {
		setContentView(R.layout.mobile_register_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findViewById must run before setListener, because the listeners are attached to the
		// views it looks up.
		super.onCreate(savedInstanceState);
		findViewById();
		setListener();
		initData();
	}

	public void findViewById() {
		isFromLogin = this.getIntent().getBooleanExtra("isfromLogin", false);
		title = (TextView) findViewById(R.id.title);
		title.setText("注册");
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		CircularImageView iconSpaceBtn = (CircularImageView) findViewById(R.id.imageButton_personal_icon);
		iconSpaceBtn.setImageResource(R.drawable.icon_default_avatar);
		userNameAndUrl = NsApp.getUserNameAndUrl();
		left_backBtn = (ImageButton) findViewById(R.id.left_btn);
		left_backBtn.setVisibility(View.GONE);
		left_backBtn.setEnabled(false);
		right_backBtn = (ImageButton) findViewById(R.id.right_btn);
		right_backBtn.setVisibility(View.VISIBLE);
		right_backBtn.setImageResource(R.drawable.login_exit);
		right_backBtn.setOnClickListener(this);
		mRegAccount_et = (EditText) findViewById(R.id.login_account);
		mReVercation_et = (EditText) findViewById(R.id.ed_anthcode);
		mRegPassword_et = (EditText) findViewById(R.id.login_password);
		get_vercation = (TextView) findViewById(R.id.get_vercation_code);
		mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);
		// The button starts disabled and stays that way until both watchers report valid lengths.
		mRegSubmit_btn.setEnabled(false);
	}

	public void setListener() {
		Utils.addRippleEffect(mRegSubmit_btn);
		mRegSubmit_btn.setOnClickListener(this);
		get_vercation.setOnClickListener(this);
		mRegAccount_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: with a 6-character code already entered, typing the 11th digit enables
				// the button; deleting any digit disables it again and restores the disabled
				// background.
				if(mRegAccount_et.getText().toString().trim().length() == 11){
					isMobileFormatRight = true;
					if(isVercationCodeFormatRight){
						mRegSubmit_btn.setEnabled(true);
						mRegSubmit_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_login_btn_selector));
					}
				}else{
					mRegSubmit_btn.setEnabled(false);
					isMobileFormatRight = false;
					mRegSubmit_btn.setBackgroundResource(R.drawable.mobile_btn_enabled);
				}
			}
				
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mReVercation_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the account watcher, but checks for a 6-character code and enables the
				// button only if the phone length is already valid.
				if(mReVercation_et.getText().toString().trim().length() == 6){
					Logger.i("MobileRegisterActivity", "444444444444");
					isVercationCodeFormatRight = true;
					if(isMobileFormatRight){
						mRegSubmit_btn.setEnabled(true);
						mRegSubmit_btn.setBackgroundResource(R.drawable.login_login_btn_selector);
					}
				}else{
					mRegSubmit_btn.setEnabled(false);
					isVercationCodeFormatRight = false;
					mRegSubmit_btn.setBackgroundResource(R.drawable.mobile_btn_enabled);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Captured when the code is requested, not when the form is submitted, so registration uses
	 * the number the SMS was sent to even if the field was edited afterwards.
	 */
	public String phoneNum;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.register_regist_btn) {// 注册
			String password = mRegPassword_et.getText().toString().trim();
			String icode = mReVercation_et.getText().toString().trim();
			// The watcher normally keeps the button disabled until the lengths are valid, but the
			// code length is checked again here before any request is made.
			if(!TextUtils.isEmpty(icode) && icode.length() == 6){
				register(phoneNum, password, icode);
			}else{
				Utils.MakeToast("您输入的验证码长度不正确");
			}
		} else if (v.getId() == R.id.right_btn) {
			Utils.exitActivityAnimation(this);
		} else if (v.getId() == R.id.get_vercation_code) {// 获取验证码
			phoneNum = mRegAccount_et.getText().toString().trim();
			// The number must be non-empty, exactly 11 characters and pass Utils.isMobileNO before
			// any request is sent.
			if (Utils.isNotEmptyString(phoneNum) && phoneNum.trim().length() == 11 && Utils.isMobileNO(phoneNum)) {
				getVercation(phoneNum);
			} else {
				Utils.MakeToast("手机号码输入错误,请核对后从新输入");
			}
		}
	}

	/**
	 * Asks the server to send a registration code to the phone. The shared progress dialog stays
	 * up until one of the three callbacks dismisses it.
	 */
	private void getVercation(String phone) {
		showProgressDialog();
		LoginRequest.phoneNumberAuthInterface(LoginRequest.AuthCodeType.REGISTER, phone, new LoginRequest.CallBack() {

			@Override
			public void success(Object result) {
				dismissProgressDialog();
				String code = (String) result;
				// The callback result is cast to a String and compared with SUCCESS_CODE; the
				// countdown starts only on an exact match.
				if (Utils.isNotEmptyString(code) && SUCCESS_CODE.equals(code)) {
					/**
					 * 计时器
					 */
					Utils.MakeToast("获取手机验证码成功！");
					mTimesThread = new Thread(new Times());
					mTimesThread.start();
				}
			}

			@Override
			public void neterror(int status, String msg) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(msg)) {
					Utils.MakeToast(msg);
				}
			}

			@Override
			public void error(int code) {
				dismissProgressDialog();
				ServerException.showErrorToast(MobileRegisterActivity.this, code);
			}
		});
	}

	/**
	 * 注册
	 * 
	 * @param username
	 * @param password
	 * @param icode
	 */
	private void register(String username, String password, String icode) {
		// checkRegister returns 200 when all local checks pass; any other value is a code that
		// ServerException turns into a toast.
		int errorCode = checkRegister(username, password, icode);
		if (errorCode != 200) {
			ServerException.showErrorToast(this, checkRegister(username, password, icode));
		}else{
			Logger.i("MobileRegisterActivity", "username"+username);
			showProgressDialog();
			LoginRequest.registerUser(username, password, icode, new LoginRequest.CallBack() {

				@Override
				public void success(Object result) {
					dismissProgressDialog();
					NsApp.setOnkeyRegisterChangePwd(true);
					UserBase user = (UserBase) result;
					MyToast.MakeToast(MobileRegisterActivity.this, "手机注册成功");
					saveUsernameAndHeadUrl(user);
					Intent intent = new Intent();
					// The caller receives result code 20 as its sign that registration succeeded.
					setResult(20, intent);
					Utils.exitActivityAnimation(MobileRegisterActivity.this);
				}

				@Override
				public void neterror(int status, String msg) {
					dismissProgressDialog();
					if (!TextUtils.isEmpty(msg)) {
						Utils.MakeToast(msg);
					}
				}

				@Override
				public void error(int code) {
					dismissProgressDialog();
					ServerException.showErrorToast(MobileRegisterActivity.this, code);
				}
			});
		}

	}

	/**
	 * With no stored pairs, the new user's name and avatar URL are saved directly. Otherwise
	 * setUserNameAndUrl is called once for each stored name that differs from the new user's name,
	 * and not at all if the only stored name matches it.
	 */
	private void saveUsernameAndHeadUrl(UserBase user) {
		if (userNameAndUrl != null && !userNameAndUrl.isEmpty()) {
			for (String userName : userNameAndUrl.keySet()) {
				if (user.getUsername() != null && !user.getUsername().equals(userName)) {
					NsApp.setUserNameAndUrl(user.getUsername(), user.getAvatarUrl120());
				}
			}
		} else {
			NsApp.setUserNameAndUrl(user.getUsername(), user.getAvatarUrl120());
		}
	}

	/**
	 * Runs the checks in order and returns the first failure: 4110 for any empty field, 4126 for a
	 * username outside 4–16 characters, 4127 for a password outside 4–16 characters, 4131 for a
	 * code whose length is not 6. Example: an 11-digit number, a 6-character password and a
	 * 6-character code pass every check and give 200.
	 */
	public int checkRegister(String username, String password, String icode) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(icode)) {
			return 4110;
		}
		if (username.length() < 4 || username.length() > 16) {
			return 4126;
		}
		if (password.length() < 4 || password.length() > 16) {
			return 4127;
		}
		if(icode.length() != 6){
			return 4131;
		}
		try {
			if (!Utils.isNotEmptyString(icode)){
				Integer.parseInt(username.substring(0, 1));
				return 4126;
			}
		} catch (Exception e) {
		}
		return 200;
	}


	public void dismissProgressDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards, so the code request and the
	 * registration share one dialog and the same "registering" message.
	 */
	public void showProgressDialog() {
		if (mDialog == null) {
			mDialog = Utils.showProgressDialog(this, getResources().getString(R.string.reg_registoring), false);
		}
		mDialog.show();
	}

	@Override
	public String getActStatisticsTag() {
		return MobileRegisterActivity.class.getSimpleName();
	}

	public void initData() {
		setTitle(getString(R.string.reg_title));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
		// Interrupting the thread wakes it from sleep, and the catch block then ends the
		// countdown.
		if (mTimesThread != null) {
			mTimesThread.interrupt();
		}
		// Drops countdown messages that are already queued, so none reach views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 计时器
	 * 
	 */
	public class Times implements Runnable {

		@Override
		public void run() {
			// Counts down from 60 to 1, sleeping one second before each message. arg1 carries the
			// seconds left and arg2 = 0 marks the message as a countdown tick.
			for (int i = 60; i >= 1; i--) {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.arg2 = 0;
					msg.arg1 = i;
					handler.sendMessage(msg);
					if (i == 1) {
						break;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// stop the countdown
					return;
				}
			}
		}
	}

	// 更改状态驱动
	public Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so handleMessage runs there
		// and can touch views that the Times thread must not.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Each tick disables the button, shows the grey countdown style and the text
			// "重新发送(n)".
			if (msg.arg2 == 0) {
				get_vercation.setEnabled(false);
				get_vercation.setTextColor(getResources().getColor(R.color.TextColorGray));
				if (android.os.Build.VERSION.SDK_INT < 16) {
					get_vercation.setBackgroundDrawable(getResources().getDrawable(R.drawable.count_down_vercation_shape));
				} else {
					get_vercation.setBackground(getResources().getDrawable(R.drawable.count_down_vercation_shape));
				}
				get_vercation.setText("重新发送(" + msg.arg1 + ")");
				// The last tick (arg1 == 1) overwrites the countdown text and re-enables the
				// button with its normal text, colour and background.
				if (msg.arg1 == 1) {
					get_vercation.setEnabled(true);
					get_vercation.setText(getResources().getString(R.string.get_vercation));
					get_vercation.setTextColor(getResources().getColorStateList(R.color.get_vercation_code_font_selector));
					if (android.os.Build.VERSION.SDK_INT < 16) {
						get_vercation.setBackgroundDrawable(getResources().getDrawable(R.drawable.send_vercation_selector));
					} else {
						get_vercation.setBackground(getResources().getDrawable(R.drawable.send_vercation_selector));
					}
				}
			}
			super.handleMessage(msg);
		}
	};
}
