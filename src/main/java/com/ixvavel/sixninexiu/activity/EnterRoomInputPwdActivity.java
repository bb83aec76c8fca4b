/*
 * Asks for a deluxe room's password before entry. The room bundle is read from the launching
 * intent in setContentView. A click with non-empty input sends the room id, the password and the
 * token if logged in. Code 200 opens LiveRoomActivity with DeluxeRoomLiveFragment and the same
 * bundle, then closes this screen. A network failure or a missing room also closes it, while a
 * wrong password or a bad password format keeps it open for another try.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.DeluxeRoomLiveFragment;

public class EnterRoomInputPwdActivity extends BaseActivity implements  View.OnClickListener{

	public TextView title;
	public EditText et_input_pwd;
	public TextView enter_room_button;
	public Dialog  mDialog;
	/**
	 * Bundle from the launching intent; it must hold "roomId" and is passed on unchanged to the
	 * live room.
	 */
	public Bundle extras;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_room_button:
			// Empty or whitespace-only input is ignored without a message.
			if(!TextUtils.isEmpty(et_input_pwd.getText().toString().trim())){
				verifyRoomPwd();
			}

			break;

		}
	}
	
	private void verifyRoomPwd(){
		mDialog = Utils.showProgressDialog(this, "校验豪华房密码……", false);
		mDialog.show();
		
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", extras.getString("roomId"));
		params.put("pass", et_input_pwd.getText().toString().trim());
		// The token is sent only when a user is logged in; guests send only the room id and
		// password.
		if(NsApp.mUserBase != null){
			params.put("token",NsApp.mUserBase.getToken());
		}
		client.get("https://api.liveshow.example/room/userInitRoomPassword", params,new BaseJsonHttpResponseHandler<BaseResultInfo>(){
            @Override
            public void onStart()
            {
                super.onStart();
       
            }

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String errorResponse, BaseResultInfo response) {
				// On a network failure the dialog closes, a toast appears and the screen finishes,
				// so the user must open it again.
				if(mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				MyToast.MakeToast(EnterRoomInputPwdActivity.this, "网络连接超时，请重试");
				finish();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
					BaseResultInfo response) {
				if(mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
				if(response != null){
					// Codes other than these four close the dialog and show nothing.
					switch(response.getCode()){
					case 200:
						Intent intent = new Intent(EnterRoomInputPwdActivity.this, LiveRoomActivity.class);
						// The fragment class travels as a Serializable extra alongside the
						// original room bundle.
						intent.putExtra("CLASSFRAMENT", DeluxeRoomLiveFragment.class);
						intent.putExtra("bundle", extras);
						startActivity(intent);
						finish();
						break;
					case 5000:
						MyToast.MakeToast(EnterRoomInputPwdActivity.this, "密码错误");
						break;
					case 412:
						MyToast.MakeToast(EnterRoomInputPwdActivity.this, "房间不存在");
						finish();
						break;
					case 419:
						MyToast.MakeToast(EnterRoomInputPwdActivity.this, "密码格式有误");
						break;
					}
				} else {
					// A null response, such as a parse failure from parseResponse, lands here.
					MyToast.MakeToast(EnterRoomInputPwdActivity.this, "服务器数据异常，请重试");
				}
			}
			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isOnCache)
					throws Throwable {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				BaseResultInfo re = null;
				try {
					re = gson.fromJson(rawJsonData,
							BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Returns null on malformed JSON, which onSuccess reports as a server data error.
				return re;
			}
			
		});
	}

	@Override
	public void setContentView() {
		Intent intent = getIntent();
		// A missing intent leaves extras null.
		if(intent != null){
			extras = intent.getBundleExtra("bundle");
		}
		setContentView(R.layout.enterroom_inputpwd_layout);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = (TextView) findViewById(R.id.title);
		title.setText("进房密码");
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.left_btn).setOnClickListener(listener);
		et_input_pwd = (EditText) findViewById(R.id.et_input_pwd);
		enter_room_button = (TextView) findViewById(R.id.enter_room_button);
		enter_room_button.setOnClickListener(this);
	}

	@Override
	public String getActStatisticsTag() {
		return EnterRoomInputPwdActivity.class.getSimpleName();
	}
}
