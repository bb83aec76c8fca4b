/*
 * Sends a follow or unfollow request for a user as soon as an instance is constructed, and reports
 * the outcome through the abstract isSucceed that subclasses implement. With isOther set, the
 * constructor calls doUnAttTask with type 1 when isAttention is true and type 2 otherwise. Without
 * isOther, doAttention calls one of two endpoints chosen by isAttention. Both requests parse the
 * body with Gson into BaseResultInfo and count code 200 as success. Replies arrive through the
 * HTTP library's callbacks, so isSucceed runs later, after the constructor has returned.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

/**
 * 关注的工具类
 * 
 */
public abstract class AttentionUtils {
	/**
	 * Used for the error toast in doUnAttTask. doAttention shows its toasts through the
	 * application context instead.
	 */
	public Context mContext;
	
	public AttentionUtils(Context context,boolean isOther, boolean isAttention,String userId) {
		this.mContext = context;
			if(isOther){
				if(isAttention){
					doUnAttTask(1,userId);
				}else {
					doUnAttTask(2,userId);
				}
			}else {
				doAttention(isAttention,userId);
			}
	}

	/**
	 * Receives true only when the body parsed and its code is 200. It receives false on HTTP
	 * failure, an unparsable body or any other code.
	 */
	public abstract void isSucceed(Boolean isSucceed);
	
	//关注 和取消关注
	private void doAttention (boolean isAttention,String userId){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("followuid", userId);
		String url;
		// True selects the follow endpoint and false the cancel endpoint. The user id travels as
		// followuid in both cases.
		if(isAttention){
			url =  "https://api.platform.example/dynamic/videoshort/followUser";
		}else {
			url =  "https://api.platform.example/dynamic/videoshort/cancleFollowUser";
		}
		client.get(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public BaseResultInfo parseResponse(String content, boolean isFailure)
					throws Throwable {

				Gson gson = new GsonBuilder().create();
				BaseResultInfo result = null;
				try {
					result = gson.fromJson(content, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					// The parse failure returns null, which onSuccess then reports as false.
					MyToast.MakeToast(NsApp.applicationContext,"数据解析异常，请重试");
				}
				return result;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawResponse, BaseResultInfo result) {

						isSucceed(false);
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse,
					BaseResultInfo result) {

				if (result != null && result.getCode()==200) {
					isSucceed(true);
					} else {
					isSucceed(false);
				}
				// The server's message is toasted whether or not the code was 200.
				if (result != null && !TextUtils.isEmpty(result.getMessage())){
					MyToast.MakeSysToast(NsApp.applicationContext,result.getMessage());
				}
			}

		});
	
	}
	
	//关注和取消关注
	private void doUnAttTask(int type,String userId) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		// URL encoding is switched off on the client returned by getInstance. If that instance is
		// shared, later requests through it are affected too.
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		// Unlike doAttention, followuid here carries the type (1 or 2), and the user id goes in
		// identify.
		params.put("followuid", type);
		params.put("identify", userId);
		// NsApp.mUserBase must already be set, because its token is read here without a check.
		params.put("token", NsApp.mUserBase.getToken());
		client.get("https://api.platform.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, BaseResultInfo result){

				isSucceed(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawResponse,
					BaseResultInfo result) {
				// An unparsable body gives null, which is reported as a failure.
				if (result == null) {
					isSucceed(false);
				}
				if (result != null) {
					if (result.getCode() == 200) {

						isSucceed(true);
					}else {
						isSucceed(false);
						String msg = result.getMessage();
						if(TextUtils.isEmpty(msg)){
							// When the server gives no message, the code is shown instead; for
							// example, code 500 produces text ending in 500.
							msg= "网络连接失败！ 错误码 = "+result.getCode();
						}
						MyToast.MakeToast(mContext,msg+"，请先检查该主播的关注状态！");

					}
				}


			}

			@Override
			public BaseResultInfo parseResponse(String content, boolean isFailure)
					throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo result = null;
				try {

					result = gson.fromJson(content, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return result;
			}
		});
	}
	
}
