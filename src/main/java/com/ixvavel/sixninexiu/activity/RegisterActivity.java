/*
 * Runs one screen for four phone-number flows chosen by the integer `type` extra: account
 * registration (1), password recovery (2), and binding or unbinding a phone (3, with the mode
 * fixed by `isBinding`). The order is onCreate reads the extras, findViewById adapts titles and
 * visible fields to `type`, and setListener wires text watchers that enable the submit button.
 * Getting a code sends an SMS code request and starts a 60-second countdown on the get-code
 * button. Submitting validates the 6-character code and dispatches to register, sure2FindPSW or
 * sureOrCancleBindingMobile, which share the `phoneNum` field and the single progress dialog held
 * in `mDialog`.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.LoginRequest;
import com.ixvavel.sixninexiu.login.LoginUtil;
import com.ixvavel.sixninexiu.login.ServerException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements android.view.View.OnClickListener {
	public TextView title;
	public TextView regist_pro_tv;// 注册协议
	public RelativeLayout rl_protocol;
	public TextView service_center;//服务中心
	public EditText mRegAccount_et;
	public EditText mRegPassword_et;
	public TextView mRegSubmit_btn;
	public EditText mVerifyCode_et;// 验证码输入框
	public ImageButton left_backBtn;
	public ImageButton right_backBtn;
	public TextView mGet_code;
	public ImageView back;
	public ImageView mobile_num_del, psw_del, psw_see;// 手机号清空，密码清空，密码显示/隐藏
	/**
	 * The single progress dialog; showProgressDialog replaces it and dismissProgressDialog closes
	 * it.
	 */
	public Dialog mDialog;
	public boolean isFromLiveRoom = false;
	public boolean isFromLogin = false;
	/**
	 * Tracks whether the password field currently shows plain text; the psw_see branch of onClick
	 * flips it.
	 */
	public boolean showText = false;
	
	public FrameLayout pswLayout;
	/**
	 * Any other value, including the default 0, only sets the title in findViewById, and
	 * getVercation then passes a null code type.
	 */
	public int type = 0;//注册账号=1,找回密码=2,绑定手机=3
	/**
	 * Set by the click handlers just before a request and read by sureOrCancleBindingMobile from
	 * the field rather than as a parameter.
	 */
	public String phoneNum;
	/**
	 * Captured once in onCreate, so a bind or unbind finished elsewhere while this screen is open
	 * is not reflected here.
	 */
	public boolean isBinding;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 20 is the same code register sets on success, so a child screen that
		// finishes with 20 closes this screen too and passes 20 further up.
		if (resultCode == 20) {
			setResult(20, new Intent());
			finish();
		}
	}
	
	/**
	 * Runs 60 seconds with one tick per second; on each tick the label shows the whole seconds
	 * left, e.g. 45300 ms left shows 45. getVercation starts it after a successful code request
	 * and makes the button unclickable, and onFinish restores it.
	 */
	public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			mGet_code.setText("重新发送(" + millisUntilFinished / 1000 + ")");
			mGet_code.setBackgroundResource(R.drawable.button_shape_grey);
		}

		@Override
		public void onFinish() {
			mGet_code.setClickable(true);
			mGet_code.setBackgroundResource(R.drawable.button_shape);
			mGet_code.setText(R.string.get_vercation);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before findViewById, because its switch depends on `type` and
		// `isFromLogin` and its case 3 depends on `isBinding`.
		isFromLogin = getIntent().getBooleanExtra("isfromLogin", false);
		type = getIntent().getIntExtra("type", 0);
		isBinding = NsApp.mAccountManager.isBindMobile();
		// Views must exist before setListener attaches listeners to them.
		findViewById();
		setListener();
		initData();
	}

	@Override
	public String getActStatisticsTag() {
		return RegisterActivity.class.getSimpleName();
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.register_new);
	}

	public void findViewById() {
		if (isFromLogin) {
			back = (ImageView) findViewById(R.id.left_btn);
			back.setVisibility(View.GONE);
		}
		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
		left_backBtn = (ImageButton) findViewById(R.id.left_btn);
		left_backBtn.setVisibility(isFromLogin ? View.GONE : View.VISIBLE);
		regist_pro_tv = (TextView) findViewById(R.id.regist_protocol_tv);
		rl_protocol = (RelativeLayout) findViewById(R.id.relativeLayout1);
		right_backBtn = (ImageButton) findViewById(R.id.right_btn);
		right_backBtn.setVisibility(View.VISIBLE);
		right_backBtn.setImageResource(R.drawable.login_exit);
		// Although made visible and given an image above, the right button ends up hidden and
		// disabled.
		right_backBtn.setVisibility(View.GONE);
		right_backBtn.setEnabled(false);
		
		regist_pro_tv.setOnClickListener(this);

		mRegAccount_et = (EditText) findViewById(R.id.regist_account);// 手机号
		mRegPassword_et = (EditText) findViewById(R.id.regist_password);//密码
		mRegSubmit_btn = (TextView) findViewById(R.id.register_regist_btn);//底部按钮：注册，提交，确认绑定
		pswLayout = (FrameLayout) findViewById(R.id.fl_psw);
		pswLayout.setVisibility(View.VISIBLE);
		mVerifyCode_et = (EditText) findViewById(R.id.regist_verifyCode);
		psw_del = (ImageView) findViewById(R.id.psw_reset);
		psw_del.setVisibility(View.GONE);
		psw_see = (ImageView) findViewById(R.id.psw_see);
		mobile_num_del = (ImageView) findViewById(R.id.mobile_num_reset);
		psw_see = (ImageView) findViewById(R.id.psw_see);
		psw_see.setImageResource(R.drawable.login_psw_hide);
		psw_see.setVisibility(View.GONE);
		mobile_num_del.setVisibility(View.GONE);
		mGet_code = (TextView) findViewById(R.id.get_vercation_code);
		
		switch (type) {
		case 1:
			title.setText("注册账号");
			mRegSubmit_btn.setText("注册");
			rl_protocol.setVisibility(View.VISIBLE);
			break;
		case 2:
			title.setText("找回密码");
			mRegSubmit_btn.setText("提交");
			service_center = (TextView) findViewById(R.id.to_service_tv);
			service_center.setVisibility(View.VISIBLE);
			SpannableString spanStr = new SpannableString(getResources().getString(R.string.find_tips));
			// Underlines and recolors the characters at indexes 22 and 23 of the find_tips string,
			// so that string must be at least 24 characters long or setSpan throws.
			spanStr.setSpan(new UnderlineSpan(), 22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
			spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.public_selece_textcolor)), 22, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//字体颜色
			service_center.setText(spanStr);
			// Tapping the tip opens ServiceCenterActivity and closes this screen (see onClick).
			service_center.setOnClickListener(this);
			break;
		case 3:
			pswLayout.setVisibility(View.GONE);//隐藏密码栏
			regist_pro_tv.setVisibility(View.GONE);//隐藏注册协议
			
			if (isBinding) {
				title.setText("解绑手机号");
				mRegSubmit_btn.setText("确认解绑");
				// This setText runs before setListener adds the account watcher, so it does not
				// enable the submit button; in unbind mode only the verification-code watcher can
				// enable it.
				mRegAccount_et.setText(getPrivacyPhoneNum());
				mRegAccount_et.setEnabled(false);
			} else {
				title.setText("绑定手机号");
				mRegSubmit_btn.setText("确认绑定");
			}
			break;
		default:
			title.setText("注册账号");
			break;
		}
	}

	/**
	 * Masks the stored phone by keeping the first three characters, inserting four asterisks, and
	 * keeping everything from index 7. For example, 13812345678 becomes 138****5678. An empty
	 * phone is returned as it is, and any exception is caught so the method returns whatever `s`
	 * held at that point.
	 */
	public String getPrivacyPhoneNum() {
		String s = "";
		try {
			s = NsApp.mUserBase.getPhone();
			if (!TextUtils.isEmpty(s)) {
				String s1 = s.substring(0, 3) ;
				String s2 = s.substring(7, s.length());
				s = s1 + "****" + s2;
			}
			
		} catch (Exception e) {
		}
		return s;
	}

	public void initData() {
		setTitle(getString(R.string.reg_title));
		isFromLiveRoom = getIntent().getBooleanExtra("isfromliveroom", false);
		
		mRegAccount_et.setHint(R.string.mobile_num);
		mRegPassword_et.setHint(R.string.login_password_hint);
	}

	public void setListener() {
		mRegSubmit_btn.setOnClickListener(this);
		// The button stays disabled until a watcher below sees input.
		mRegSubmit_btn.setEnabled(false);
		mGet_code.setOnClickListener(this);
		psw_see.setOnClickListener(this);
		mobile_num_del.setOnClickListener(this);
		psw_del.setOnClickListener(this);

		// Besides toggling the clear icon and the submit button's look, the first non-empty edit
		// replaces the activity as the submit button's click listener with the anonymous listener
		// below, and each later non-empty edit replaces it again. That listener repeats the submit
		// branch of onClick, so any change to submit handling must be made in both places.
		mRegAccount_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(mRegAccount_et.getText())) {
					mobile_num_del.setVisibility(View.VISIBLE);
					mRegSubmit_btn
							.setBackgroundResource(R.drawable.button_shape);
					mRegSubmit_btn.setTextColor(getResources().getColor(
							R.color.white));
					mRegSubmit_btn.setEnabled(true);
					mRegSubmit_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String icode = mVerifyCode_et.getText().toString()
									.trim();
							
							if (type == 3) {
								if (isBinding) {
									phoneNum = NsApp.mUserBase.getPhone();
									
									mRegSubmit_btn.setEnabled(true);
								} else {
									phoneNum = mRegAccount_et.getText().toString().trim();
								}
								sureOrCancleBindingMobile(isBinding, icode);
								
							} else {
								String userPSW = mRegPassword_et.getText().toString().trim();
								phoneNum = mRegAccount_et.getText().toString().trim();
								if (!TextUtils.isEmpty(icode) && icode.length() == 6) {
									if (type == 1) {
										register(phoneNum, userPSW,icode);
									} else if (type == 2) {
										sure2FindPSW(phoneNum, icode, userPSW, userPSW);
									}
								} else {
									Utils.MakeToast("您输入的验证码长度不正确");
								}
							}
						}
					});
				} else {
					mobile_num_del.setVisibility(View.GONE);
					mRegSubmit_btn
							.setBackgroundResource(R.drawable.button_shape_grey);
					mRegSubmit_btn.setTextColor(getResources().getColor(
							R.color.my_text_color));
					mRegSubmit_btn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Shows the reveal and clear icons only while the password field has text.
		mRegPassword_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(mRegPassword_et.getText())) {
					psw_see.setVisibility(View.VISIBLE);
					psw_del.setVisibility(View.VISIBLE);
				} else {
					psw_see.setVisibility(View.GONE);
					psw_del.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		mVerifyCode_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Acts only in unbind mode, where the phone field is locked and prefilled. There
				// the code field alone decides whether the submit button is enabled.
				if (isBinding) {
					if (!TextUtils.isEmpty(mVerifyCode_et.getText())) {
						mRegSubmit_btn.setBackgroundResource(R.drawable.button_shape);
						mRegSubmit_btn.setTextColor(getResources().getColor(R.color.white));
						mRegSubmit_btn.setEnabled(true);
					} else {
						mRegSubmit_btn.setBackgroundResource(R.drawable.button_shape_grey);
						mRegSubmit_btn.setTextColor(getResources().getColor(R.color.my_text_color));
						mRegSubmit_btn.setEnabled(false);
					}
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

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.register_regist_btn) {//注册 || 提交 || 确认绑定
			String icode = mVerifyCode_et.getText().toString().trim();
			// In bind or unbind mode there is no password. The unbind case uses the stored phone,
			// because the locked field shows only the masked number.
			if (type == 3) {
				if (isBinding) {
					phoneNum = NsApp.mUserBase.getPhone();
					
				} else {
					phoneNum = mRegAccount_et.getText().toString().trim();
				}
				sureOrCancleBindingMobile(isBinding, icode);
				
			} else {
				String userPSW = mRegPassword_et.getText().toString().trim();
				phoneNum = mRegAccount_et.getText().toString().trim();
				// In the other modes a code that is not exactly 6 characters is rejected here,
				// before any request is sent.
				if (!TextUtils.isEmpty(icode) && icode.length() == 6) {
					if (type == 1) {
						register(phoneNum, userPSW,icode);
					} else if (type == 2) {
						sure2FindPSW(phoneNum, icode, userPSW, userPSW);
					}
				} else {
					Utils.MakeToast("您输入的验证码长度不正确");
				}
			}

		} else if (view.getId() == R.id.regist_protocol_tv) {//注册协议
			if (Utils.isNotClickable()) return;
			Intent intent = new Intent(this, AdvertiseActivity.class);
			intent.putExtra("url", "http://www.liveshow.example/activity/activity_useragreement");
			intent.putExtra("title", "星光用户协议");
			intent.putExtra("advertiseMentTitle", "星光用户协议");
			startActivity(intent);

		} else if (view.getId() == R.id.get_vercation_code) {//获取验证码
			
			if (Utils.isNotClickable()) return;
			// In unbind mode the real number comes from the stored user, because the field holds
			// the masked text from getPrivacyPhoneNum.
			if (type == 3 && isBinding) {
				phoneNum = NsApp.mUserBase.getPhone();
			} else {
				phoneNum = mRegAccount_et.getText().toString().trim();
			}
			
			// The number must be non-empty, exactly 11 characters after trimming, and pass
			// Utils.isMobileNO before a code is requested.
			if (Utils.isNotEmptyString(phoneNum) 
					&& phoneNum.trim().length() == 11 && Utils.isMobileNO(phoneNum)) {
				getVercation(phoneNum);
			} else {
				Utils.MakeToast("手机号码输入错误,请核对后从新输入");
			}
		} else if (view.getId() == R.id.right_btn) {// 关闭页面,此按钮已隐藏
			Utils.exitActivityAnimation(this);
		} else if (view.getId() == R.id.mobile_num_reset) {//清空手机号
			mRegAccount_et.setText("");
		} else if(view.getId() == R.id.psw_reset) {//清空密码
			mRegPassword_et.setText("");
		} else if(view.getId() == R.id.psw_see) {//显示或者隐藏密码
			if(!showText){//显示密码
				// Changing the input type moves the cursor, so setSelection puts it back at the
				// end of the text.
				mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mRegPassword_et.setSelection(mRegPassword_et.length());
				psw_see.setImageResource(R.drawable.login_psw_show);
				showText = true;
			}else {//隐藏密码
				 showText = false;
				mRegPassword_et.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mRegPassword_et.setSelection(mRegPassword_et.length());
				psw_see.setImageResource(R.drawable.login_psw_hide);
			}
			
		} else if(view.getId() == R.id.to_service_tv) {
			startActivity(new Intent(this, ServiceCenterActivity.class));
			// The screen closes after the service center is opened, so pressing back there does
			// not return here.
			finish();
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getVercation(String phone) {
		showProgressDialog(R.string.reg_get_captcha);
		// This local `type` shadows the field. It maps screen mode 1 to REGISTER, 2 to FIND, and 3
		// to UNBINDING or BINDING depending on isBinding.
		LoginRequest.AuthCodeType type = null;
		if(this.type ==1) {
			type = LoginRequest.AuthCodeType.REGISTER;
		}
		else if(this.type ==2) {
			type = LoginRequest.AuthCodeType.FIND;
		} else if (this.type ==3) {
			if (isBinding) {
				type = LoginRequest.AuthCodeType.UNBINDING;
			} else {
				type = LoginRequest.AuthCodeType.BINDING;
			}
		}
		LoginRequest.phoneNumberAuthInterface(type, phone, new LoginRequest.CallBack() {
			@Override
			public void success(Object object) {
				dismissProgressDialog();
				String status = (String) object;
				// The countdown starts and the button locks only when the callback returns the
				// status string "200"; any other status just closes the dialog without a message.
				if (Utils.isNotEmptyString(status) && "200".equals(status)) {
					Utils.MakeToast("获取手机验证码成功！");
					countDownTimer.start();
					mGet_code.setClickable(false);
				}
			}

			@Override
			public void neterror(int errorCode, String apiErrorMessage) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(apiErrorMessage)) {
					Utils.MakeToast(apiErrorMessage);
				}
			}

			@Override
			public void error(int errorCode) {
				dismissProgressDialog();
				ServerException.showErrorToast(RegisterActivity.this, errorCode);
			}
		});
	}

	/**
	 * <p>
	 * 验证注册输入信息是否正确
	 * </p>
	 */
	public int checkRegister(String usrname, String pwd, String icode) {
		// The checks run in order and the first one that fails returns its error code, which
		// register shows through ServerException.showErrorToast; 200 means all passed. For
		// example, username "ab", password "1234" and code "123456" return 4126, because the
		// length check comes before the password check.
		if (TextUtils.isEmpty(usrname) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(icode)) {
			return 4110;
		} else if (usrname.length() < 4 || usrname.length() > 16) {// 账号
			return 4126;
		} else if (pwd.length() < 4 || pwd.length() > 16) {
			return 4127;
		} else if (icode.length() != 6) {
			return 4131;
		} else {
			try {
				// By this point `icode` has already been checked as non-empty, so this test always
				// takes its empty branch and the code falls through to return 200.
				if (Utils.isNotEmptyString(icode)) {
					
				} else {
					Integer.parseInt(usrname.substring(0, 1));// 首字符不能为数字
					return 4126;
				}
			} catch (Exception e) {
			}
			return 200;
		}
	}
	
	/**
	 * <p>
	 * 验证注册输入信息是否正确
	 * </p>
	 */
	public int checkRegister(String usrname, String pwd) {
		if (TextUtils.isEmpty(usrname) || TextUtils.isEmpty(pwd)) {
			return 4110;
		} else if (usrname.length() < 4 || usrname.length() > 16) {// 账号
			return 4126;
		} else if (pwd.length() < 4 || pwd.length() > 16) {
			return 4127;
		} else {
			try {
				// parseInt succeeds only when the first character is a digit, which returns 4126.
				// A letter throws NumberFormatException, which is caught, and the method returns
				// 200. For example, "1abc" gives 4126 and "abcd" gives 200.
				Integer.parseInt(usrname.substring(0, 1));// 首字符不能为数字
				return 4126;
			} catch (Exception e) {
			}
			return 200;
		}
	}

	/**
	 * <p>
	 * 用户注册
	 * <p>
	 */
	private void register(String usrname, String pwd,String icode) {
		// A failed validation returns before the progress dialog is shown, so no dialog is left
		// open.
		int res = checkRegister(usrname, pwd, icode);
		if (res != 200) {
			ServerException.showErrorToast(RegisterActivity.this, res);
			return;
		}
		Logger.i("MobileRegisterActivity", "username" + usrname);
		showProgressDialog(R.string.reg_registoring);
		LoginRequest.registerUser(usrname, pwd, icode, new LoginRequest.CallBack() {
			@Override
			public void success(Object object) {
				dismissProgressDialog();
				NsApp.setOnkeyRegisterChangePwd(true);
				UserBase regBean = (UserBase) object;
				MyToast.MakeToast(RegisterActivity.this, "手机注册成功");
				// The statistics event is sent only when Utils.isUsed() is false.
				if (!Utils.isUsed()) {
					StatisticsUtil.onEvent(getApplicationContext(),"94016");
				}
				Intent intent = new Intent();
				// Result 20 tells the caller that registration succeeded, matching the check in
				// onActivityResult.
				setResult(20, intent);
				Utils.exitActivityAnimation(RegisterActivity.this);
			}

			@Override
			public void neterror(int errorCode, String apiErrorMessage) {
				dismissProgressDialog();
				if (!TextUtils.isEmpty(apiErrorMessage)) {
					Utils.MakeToast(apiErrorMessage);
				}
			}

			@Override
			public void error(int errorCode) {
				dismissProgressDialog();
				ServerException.showErrorToast(RegisterActivity.this, errorCode);
			}
		});
	}
	
	/**
	 * <p>
	 * 直接用手机号注册
	 * <p>
	 */
	private void registerFromLiveRoom(String usrname, String pwd) {
		// Uses the two-argument check, which has no verification code but rejects usernames that
		// start with a digit. The request then sends an empty code.
		int res = checkRegister(usrname, pwd);
		if (res != 200) {
			ServerException.showErrorToast(RegisterActivity.this, res);
			return;
		}
		showProgressDialog(R.string.reg_registoring);
		LoginRequest.registerUser(usrname, pwd, "",
				new LoginRequest.CallBack() {
					@Override
					public void success(Object object) {
						dismissProgressDialog();
						NsApp.setOnkeyRegisterChangePwd(true);
						UserBase regBean = (UserBase) object;
						MyToast.MakeToast(RegisterActivity.this, "注册成功");
						Intent intent = new Intent();
						setResult(20, intent);
						finish();
					}

					@Override
					public void neterror(int errorCode, String apiErrorMessage) {
						dismissProgressDialog();
						ServerException.showErrorToast(RegisterActivity.this, errorCode,apiErrorMessage);
					}

					@Override
					public void error(int errorCode) {
						dismissProgressDialog();
						ServerException.showErrorToast(RegisterActivity.this, errorCode);
					}

				});
	}
	/**
	 * 忘记密码，确认找回密码
	 * @param phoneNum
	 * @param code
	 * @param pwd
	 * @param confirmPwd
	 */
	private void sure2FindPSW(String phoneNum, String code, String pwd, String confirmPwd) {
		NSAsyncHttpClient client = new NSAsyncHttpClient();

		NSRequestParams params = new NSRequestParams();
		params.put("mobile", phoneNum);
		params.put("code", code);
		params.put("pwd", pwd);
		params.put("pwd2", confirmPwd);
		client.post("https://api.liveshow.example/message/resetPWD", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				dismissProgressDialog();
				try {
					JSONObject object = new JSONObject(responseString);
					// A response without a "code" key is ignored without any message. A "code"
					// with no "message" makes getString throw, and the catch only prints the stack
					// trace.
					if (object.has("code")) {
						int responseCode = object.getInt("code");
						String responseMsg = object.getString("message");
						if (responseCode == 200) {
							MyToast.MakeSysToast(RegisterActivity.this, responseMsg);
							Utils.exitActivityAnimation(RegisterActivity.this);
						} else {
							Utils.MakeToast(responseMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				dismissProgressDialog();
				Utils.MakeToast("网络连接超时");
			}
		});
	}
	
	/**
	 * 确认解绑手机号/绑定手机号
	 * @param isBindingMobile
	 * @param code
	 */
	private void sureOrCancleBindingMobile(boolean isBindingMobile, String code) {
		// Returns silently when no user is loaded, because the request needs the uid.
		if (NsApp.mUserBase == null) {
			return;
		}
		// This repeats the 6-character check, because this path is reached without going through
		// the check in onClick's other branch.
		if (TextUtils.isEmpty(code) || code.length() != 6) {
			Utils.MakeToast("短信验证码长度不正确");
			return;
		}
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		
		NSRequestParams params = new NSRequestParams();
		params.put("mobile", phoneNum);
		params.put("code", code);
		params.put("uid", NsApp.mUserBase.getUid());
		// True means the phone is already bound, so this sends the unbind request. False sends the
		// bind request with the password added.
		if (isBindingMobile) {
			client.post("http://api.liveshow.example/message/unBinding", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject object = new JSONObject(responseString);
						if (object.has("code")) {
							int responseCode = object.getInt("code");
							String responseMsg = object.getString("message");
							if (responseCode == 200) {
								Utils.MakeToast(responseMsg);
								// Clears the cached phone so that other screens reading mUserBase
								// see the number as unbound.
								NsApp.mUserBase.setPhone("");
								Utils.exitActivityAnimation(RegisterActivity.this);
							} else {
								Utils.MakeToast(responseMsg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					Utils.MakeToast("网络连接超时");
				}
			});
		} else {
			// For accounts where Utils.isThreadAccount() is true, the text of the account field is
			// checked with LoginUtil.checkLoginInput together with phoneNum and stored as the
			// user's password before it is sent.
			if (Utils.isThreadAccount()) {
				String userPSW = mRegAccount_et.getText().toString().trim();
				int res = LoginUtil.checkLoginInput(phoneNum, userPSW);
				if (res != 200) {
					ServerException.showErrorToast(RegisterActivity.this, res);
					return;
				}
				NsApp.mUserBase.setPassword(userPSW);
			}
			params.put("pwd", NsApp.mUserBase.getPassword());
			client.get("https://api.liveshow.example/user/bindingMobile", params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject object = new JSONObject(responseString);
						if (object.has("code")) {
							int responseCode = object.getInt("code");
							String responseMsg = object.getString("message");
							if (responseCode == 200) {
								Utils.MakeToast(responseMsg);
								Utils.exitActivityAnimation(RegisterActivity.this);
								// The cached phone is updated only after the server returns code
								// 200, so a failed bind leaves the old value in place.
								NsApp.mUserBase.setPhone(phoneNum);
							} else {
								Utils.MakeToast(responseMsg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {
					Utils.MakeToast("网络连接超时");
				}
			});
		}
		
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick calls from touching the button's views after the
		// activity is destroyed.
		if (countDownTimer != null){
			countDownTimer.cancel();
		}
	}
	
	/**
	 * 显示dialog
	 */
	public void showProgressDialog(int rstrId) {
		// Closes any previous dialog first, so only the one stored in mDialog can be left on
		// screen.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = Utils.showProgressDialog(this, getResources().getString(rstrId), false);
		mDialog.show();
	}
	
	/**
	 * 取消dialog
	 */
	public void dismissProgressDialog() {
		// The isShowing check lets callbacks call this even when no dialog was opened for their
		// request.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

}
