/*
 * Lets the logged-in user set a new account name and password. A click on bt_ok trims both fields
 * and validates them with LoginUtil, where 200 means valid. It then sends the token, name and
 * password to a URL that carries a signed query. On code 200 the cached user gets the new
 * credentials, is stored as the global user, is logged in again through the account manager, and
 * the screen closes. mUser is read from NsApp.mUserBase in onCreate, and changeAccountTask reads
 * its token.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.login.LoginUtil;
import com.ixvavel.sixninexiu.login.ServerException;

import org.json.JSONObject;

public class ChangeAccountActivity extends BaseActivity implements View.OnClickListener {
	public TextView title;
	public EditText et_set_accountname, et_set_accountpwd,etNewAgin;
	/**
	 * Filled from the fields at click time and reused in onSuccess to update the user object.
	 */
	public String accountname, accountpwd;
	public String[] errorMsgs;
	/**
	 * Snapshot of the global user taken in onCreate; it must be non-null when the request is
	 * built, since its token is sent.
	 */
	public UserBase mUser;
	public String url;
	public Dialog mDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:

			accountname = et_set_accountname.getText().toString().trim();
			accountpwd = et_set_accountpwd.getText().toString().trim();
			// Any code other than 200 is shown as an error toast and stops the request.
			int ret = LoginUtil.checkRegistInput(accountname, accountpwd);
			if (ret != 200) {
				ServerException.showErrorToast(ChangeAccountActivity.this, LoginUtil.checkRegistInput(accountname, accountpwd));
				return;
			}
			changeAccountTask();
			break;
		default:
			break;
		}
	}

	private void changeAccountTask() {
		NSAsyncHttpClient client1 = NSAsyncHttpClient.getInstance();
		NSRequestParams requestParams = new NSRequestParams();
		url = "https://api.liveshow.example/auth/updateUserAccountInfo";
		requestParams.put("token", mUser.getToken());
		requestParams.put("accountname", accountname);
		requestParams.put("password", accountpwd);
		// The same reqtime goes into the query and into the signed input, so both must use this
		// one value.
		String reqtime = Utils.getCurrentTime();
		// signed query: device, request time, optional token and the auth code over them
		StringBuffer sb = new StringBuffer(url);
		sb.append("?os=1");
		sb.append("&imei=" + NsApp.IMEIcode);
		sb.append("&reqtime=" + reqtime);
		// With a token, ncode is computed over token, IMEI, the literal 1 and reqtime; without
		// one, the token is left out of both the query and the signed input.
		if (NsApp.mUserBase != null && !TextUtils.isEmpty(NsApp.mUserBase.getToken())) {
			sb.append("&token=" + NsApp.mUserBase.getToken());
			sb.append("&ncode=" + Utils.getAuthValue(NsApp.mUserBase.getToken() + NsApp.IMEIcode + 1 + reqtime));
		}else{
			sb.append("&ncode=" + Utils.getAuthValue( NsApp.IMEIcode + 1 + reqtime));
		}
		client1.get(sb.toString(), requestParams, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					// The dialog is created in onStart, so mDialog is already set when the success
					// or failure callback runs.
					mDialog = Utils.showProgressDialog(ChangeAccountActivity.this, "处理中...", true);
					mDialog.show();
				}

				@Override
				public void onFailure(int i, Header[] arg1, String arg2, Throwable arg3) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					Utils.MakeToast("网络连接超时");
				}

				@Override
				public void onSuccess(int i, Header[] arg1, String rawJsonResponse) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					System.out.println("ChangeAccountActivity" + rawJsonResponse);
					// A null body dismisses the dialog and shows nothing else.
					if (rawJsonResponse != null) {
						try {
							JSONObject jsonObject = new JSONObject(rawJsonResponse);
							int code = jsonObject.getInt("code");
							// Only 200 changes local state; 410 means the name is taken, and any
							// other code or an exception (bad JSON, missing code) shows a generic
							// failure toast.
							if (code == 200) {
								mUser.setPassword(accountpwd);
								mUser.setUsername(accountname);
								NsApp.mUserBase=mUser;
								// Logs in again with the updated user object so the stored account
								// matches the new credentials.
								NsApp.mAccountManager.accountLogin(mUser, null, "", "nineshow");
								Utils.MakeToast("修改成功");
								NsApp.setOnkeyRegisterChangePwd(true);
								finish();
							} else if (code == 410) {
									Utils.MakeToast("该用户名已被占用");
							} else{
									Utils.MakeToast("修改失败");
							
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.MakeToast("修改失败");
						}
					}
				}
			});
	
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.change_account);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		title.setText("设置账号");
		et_set_accountname = (EditText) findViewById(R.id.et_set_accountname);
		et_set_accountpwd = (EditText) findViewById(R.id.et_set_accountpwd);
		errorMsgs = this.getResources().getStringArray(R.array.error_msg);
		mUser = NsApp.mUserBase;
	}



	@Override
	public void onDestroy() {
		// Dismisses any progress dialog still open if the screen is destroyed mid-request, so the
		// dialog does not outlive its window.
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
    public String getActStatisticsTag() {
    	return ChangeAccountActivity.class.getSimpleName();
    }
}
