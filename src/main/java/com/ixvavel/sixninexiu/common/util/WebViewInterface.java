/*
 * A bridge object that a WebView exposes to page JavaScript through @JavascriptInterface methods,
 * which Android calls on a WebView thread rather than the UI thread. Most methods pass the call
 * straight to the WebViewJsCallback given at construction, which decides the actual behaviour. A
 * few act on their own: returning the user info as JSON, building a timed auth value, showing a
 * toast or dialog, and starting the anchor video screen. The context, the user info and the
 * callback are all fixed by the constructor.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.activity.AnchorVideoInfoActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorVideo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.fragment.AnchorVideoInfoFragment;

public class WebViewInterface {
	public Context mContext;
	public HtmlUserInfo info;
	public WebViewJsCallback webViewJsCallback;

	public static final int REQUEST_CODE = 30;
	public static final int ZHIFU_REQUEST_CODE = 31;

	public WebViewInterface(Context c, HtmlUserInfo info, WebViewJsCallback webViewJsCallback) {
		this.mContext = c;
		this.webViewJsCallback = webViewJsCallback;
		this.info = info;
	}

	/**
	 * 作用：和js交互，前端上传图片
	 */
	@JavascriptInterface
	public void getUploadImg(String url){
		this.webViewJsCallback.getUploadImg(url);
	}

	/**
	 * 作用：和js交互，关闭网页操作
	 */
	@JavascriptInterface
	public void closePage() {
		NSLog.e("schtest", "closepage");
		this.webViewJsCallback.closeWebViewPage();
	}

	/**
	 * 作用：和js交互，返回用户数据的json
	 */
	@JavascriptInterface
	public String getUserData() {
		// Gson serializes the info passed at construction; a null info yields the JSON text
		// "null".
		return new Gson().toJson((info));
	}

	@JavascriptInterface
	public String getNcodeAndTime() {
		// Pages get an empty string when no user is signed in.
		if (NsApp.mUserBase == null) {
			return "";
		}
		// The auth value covers token + IMEIcode + "1" + t and is followed by ":" and the same t;
		// for t = 1000 the result is getAuthValue(token + IMEIcode + "11000") + ":1000", which
		// lets the receiver recompute it.
		long t = System.currentTimeMillis();
		return Utils.getAuthValue(NsApp.mUserBase.getToken()+ NsApp.IMEIcode + "1"+t) +":"+t;
	}
	/**
	 * 作用：和js交互，跳转绑定手机界面
	 */
	@JavascriptInterface
	public void bindMobile() {
		NSLog.e("RRRRRR","bindMobile");
		this.webViewJsCallback.bindMobile();
	}

	/**
	 * 作用：和js交互，跳转MV界面
	 */
	@JavascriptInterface
	public void jump2Mv() {
		NSLog.e("RRRRRR","jump2Mv");
		this.webViewJsCallback.jump2Mv();
	}

	/**
	 * 作用：和js交互，跳转主界面
	 */
	@JavascriptInterface
	public void jump2Main() {
		NSLog.e("RRRRRR","jump2Main");
		this.webViewJsCallback.jump2Main();
	}

	@JavascriptInterface
	public void jsAlertShow(String statement) {
		MyToast.MakeToast(mContext, "提示：" + statement);
	}

	@JavascriptInterface
	public void jsAlertShowDialog(String title) {
		// Without a context, nothing is shown; the dialog's confirm and cancel handlers are empty,
		// so it only informs.
		if(mContext!=null){
			Utils.remindUserDialog(mContext, "确定", title, 1, new Utils.CustomDialogListenner() {
				@Override
				public void confirm(String msg) {

				}

				@Override
				public void cancle() {

				}
			});
		}
	}

	@JavascriptInterface
	public void openPage(String type, String info){
		this.webViewJsCallback.openPage(type,info);
	}

	@JavascriptInterface
	public void setNavTitle(String title) {
		this.webViewJsCallback.setNavTitle(title);
	}

	@JavascriptInterface
	public void goPay(int type){
		// The only forwarding method here that checks the callback for null; the others assume it
		// was supplied.
		if (this.webViewJsCallback != null) {
			this.webViewJsCallback.goPay(type);
		}
	}

	@JavascriptInterface
	public void shareMessage(String url){
		this.webViewJsCallback.shareMessage(url);
	}

	@JavascriptInterface
	public void webApp(String url){
		this.webViewJsCallback.webApp(url);
	}

	@JavascriptInterface
	public void playAnchorVideo(String videoId) {
		NSLog.e("schtest", "videoId=" + videoId);
		AnchorVideo item = new AnchorVideo();
		// Integer.valueOf parses the id, so "42" becomes 42, while a non-numeric string throws
		// NumberFormatException before any screen opens.
		item.setId(Integer.valueOf(videoId));
		Intent intent = new Intent(mContext, AnchorVideoInfoActivity.class);
		// The fragment class goes in as a Serializable extra under "CLASSFRAMENT", and the video
		// item is wrapped in a nested bundle under "bundle".
		intent.putExtra("CLASSFRAMENT", AnchorVideoInfoFragment.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoInfo", item);
		intent.putExtra("bundle", bundle);
		mContext.startActivity(intent);
	}

	@JavascriptInterface
	public void resetBackground(){
		this.webViewJsCallback.resetWebViewBackground();
	}
}
