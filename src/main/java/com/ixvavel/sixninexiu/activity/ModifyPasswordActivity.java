/*
 * Lets a logged-in user change their password: it reads the old password and the new one entered
 * twice, checks them locally, then sends them with the user's token in a GET request. A "200" code
 * in the JSON reply triggers the host's login listener, logs the user out and closes the screen;
 * other codes are shown as toasts.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.LoginUtil;
import com.ixvavel.sixninexiu.login.ServerException;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
	public EditText editText;
	public String newPwd;
	public String oldPwd;
	public EditText etNew;
	public EditText etNewAgin;
	public String etNewAgain;
	public Dialog mDialog;
	/**
	 * Taken from NsApp.mUserBase when the screen is created; it supplies both the username for the
	 * local check and the token for the request.
	 */
	public UserBase mUser;
	public String[] errorMsgs;
	public TextView title;

	@Override
	public void setContentView() {
		setContentView(R.layout.modify_pwd);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		editText = (EditText) findViewById(R.id.et_old_pwd);
		etNew = (EditText) findViewById(R.id.et_new_pwd);
		etNewAgin = (EditText) findViewById(R.id.et_new_pwd_twice);
		mUser = NsApp.mUserBase;
		errorMsgs = this.getResources().getStringArray(R.array.error_msg);
	}

	@Override
	public String getActStatisticsTag() {
		return ModifyPasswordActivity.class.getSimpleName();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_ok) {
			oldPwd = editText.getText().toString().trim();
			newPwd = etNew.getText().toString().trim();
			etNewAgain = etNewAgin.getText().toString().trim();
			// Checks run in a fixed order and stop at the first failure: old password empty, new
			// password empty, confirmation empty, then the two new entries differing.
			if (!Utils.isNotEmptyString(oldPwd)) {
				Utils.MakeToast("请输入旧密码");
				return;
			} else if (!Utils.isNotEmptyString(newPwd)) {
				Utils.MakeToast("请输入新密码");
				return;
			} else if (!Utils.isNotEmptyString(etNewAgain)) {
				Utils.MakeToast("请再次输入新密码");
				return;
			} else if (!newPwd.equals(etNewAgain)) {
				Utils.MakeToast("两次输入的密码不一致");
				return;
			} else {
				// LoginUtil.checkLoginInput is used with 200 as its pass value; any other code is
				// shown as an error toast and no request is sent.
				int errorCode = LoginUtil.checkLoginInput(mUser.getUsername(), newPwd);
				if(errorCode != 200){
					ServerException.showErrorToast(ModifyPasswordActivity.this, LoginUtil.checkLoginInput(mUser.getUsername(), newPwd));
				}else{
					doMofiyTask();
				}
			}
		}
	}

	/**
	 * The token, old password and new password are sent as query parameters of the GET request.
	 */
	private void doMofiyTask() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("token", mUser.getToken());
		params.put("oldpassword", oldPwd);
		params.put("password", newPwd);
		client.get("https://api.service.example/user/changepassword", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// A new dialog is created each time a request starts, and it replaces the field
				// that the callbacks and onDestroy dismiss.
				mDialog = Utils.showProgressDialog(ModifyPasswordActivity.this, "处理中...", true);
				mDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (responseString != null) {
					Logger.i("ModifyPasswordActivity", "responseString" + responseString);
					JSONObject json;
					try {
						json = new JSONObject(responseString);
						String code = json.optString("code");
						String message = json.optString("message");
						// Only code "200" counts as success. "4111" means the old password was
						// wrong, "400" shows nothing, and any other code shows the server's
						// message or a generic failure text.
						if (code.equals("200")) {
							startLoginAct(ModifyPasswordActivity.this);
							Utils.logout();
							Utils.MakeToast("修改成功,请重新登录");
							ModifyPasswordActivity.this.finish();
						} else if (code.equals("4111")) { // 旧密码错误
							Utils.MakeToast("旧密码错误");
						}else if (code.equals("400")) {
							
						} else {
							if(!TextUtils.isEmpty(message)){
								Utils.MakeToast(message);
							}else{
								Utils.MakeToast("修改失败");
							}
							
						}
					} catch (Exception e) {
						// A reply that is not valid JSON is only printed; the user sees no
						// message.
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Every transport failure is reported as a connection timeout, whatever the status
				// code.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Utils.MakeToast("网络连接超时");
			}
		});
	}

	@Override
	public void onDestroy() {
		// Dismisses any dialog still open when the activity is destroyed.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 相关操作
	 * 
	 * @param mContext
	 */
	public void startLoginAct(Context mContext) {
		// NsLive.loginListener is a static hook; if none is set, a centred toast is shown instead
		// of starting a login.
		TDLoginListener loginListener = NsLive.loginListener;
		if (loginListener != null) {
			loginListener.stratLogin();
		} else {
			MyToast.makeToastMiddle(this, "调起合作方登录");
		}
	}
}
