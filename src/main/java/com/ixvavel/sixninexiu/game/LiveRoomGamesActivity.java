/*
 * Shows a live-room game page in a WebView that slides up from the bottom. onCreate reads the game
 * type, room id, url, show type and game name from the intent, finishes early when the url is
 * empty or the room id is 0, then builds the HtmlUserInfo and calls init. init sizes and
 * configures the WebView, loads the url and exposes a WebViewInterface to page script as "myFun".
 * onStart shows a loading dialog once and broadcasts a hide, onPageFinished closes the dialog, and
 * finish broadcasts the matching show; onResume and onPause report the page to StatisticsUtil
 * under getTag.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Dialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;

/**
 * 直播间内的游戏页面，以WebView加载游戏
 * 
 */
public class LiveRoomGamesActivity extends BaseActivity {
	public WebView webView;
	public String url = "";
	public HtmlUserInfo info = null;
	public Dialog dialog;
	public View exitView;

	/**
	 * 高度为 wrap_content，宽度为屏幕宽度
	 */
	public static final int SHOW_TYPE_WRAP = 1;
	/**
	 * 宽高都是全屏
	 */
	public static final int SHOW_TYPE_MATCH = 2;
	/**
	 * 高度为屏幕可用高度的一半，宽度为屏幕宽度
	 */
	public static final int SHOW_TYPE_HALF_SCREEN = 4;
	/**
	 * Read from the "show_type" extra; the default 0 matches none of the three types, so the
	 * height stays as laid out.
	 */
	public int mGameShowtype;
	public String gameName; // 游戏名称
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_liveroom_games);
	}
	public int gameType;
	public int roomId;
	/**
	 * Needs initHtmlInfo to have run first, because info is passed to WebViewInterface.
	 */
	private void init() {
		exitView = findViewById(R.id.blank_exit);
		exitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Utils.hiddenKeyBoard(getBaseContext());
		webView = (WebView) findViewById(R.id.game_webview);
		if (Build.VERSION.SDK_INT >= 19) {
			// 开启WebView调试
			WebView.setWebContentsDebuggingEnabled(true);
		}
		ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
		// 显示方式不同
		if(!TextUtils.equals(gameName,"多彩九点")){
			if(mGameShowtype == SHOW_TYPE_HALF_SCREEN){
				// Example: a 1920 screen minus a 60 status bar, halved, gives 930.
				layoutParams.height = (NsApp.getScreenHeight(getBaseContext()) - NsApp.getStatusBarHeight(getBaseContext())) / 2; 
			}else{
				if(mGameShowtype == SHOW_TYPE_WRAP){
					layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}else if(mGameShowtype == SHOW_TYPE_MATCH){
					layoutParams.height = NsApp.getScreenHeight(getBaseContext());
				}
			}
		}else{
			layoutParams.height = (NsApp.getScreenHeight(getBaseContext()) - NsApp.getStatusBarHeight(getBaseContext())) / 2;
		}
		// Width is set to the screen width for every show type.
		layoutParams.width = NsApp.getScreenWidth(getBaseContext());
		webView.setLayoutParams(layoutParams);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setDefaultTextEncodingName("utf-8");
		wSet.setUseWideViewPort(true);
		/* 设置为使用webview推荐的窗口 */
		wSet.setLoadWithOverviewMode(true);
		wSet.setDomStorageEnabled(true);
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every navigation stays in this WebView; returning true keeps the system from
				// handling the link itself.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Closes the loading dialog opened in onStart once the page has loaded.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(dialog!=null){
							dialog.cancel();
						}
					}
				});
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any certificate error cancels the load.
				handler.cancel();
			}
		});
		// Callbacks that page script reaches through "myFun"; the room id is passed as a string.
		WebViewInterface wvi = new WebViewInterface(this,info,new WebViewJsCallback(this,String.valueOf(roomId),3) {
			@Override
			public void closeWebViewPage() {
				LiveRoomGamesActivity.this.finish();
			}

			@Override
			public void getUrl(String url) {
				// Only stores the url in the field; the WebView is not reloaded here.
				LiveRoomGamesActivity.this.url = url;
			}

			@Override
			public void resetWebViewBackground() {
				super.resetWebViewBackground();
				LiveRoomGamesActivity.this.webView.setBackgroundColor(Color.TRANSPARENT);
				LiveRoomGamesActivity.this.webView.getBackground().setAlpha(0);
			}
		});
		
		webView.addJavascriptInterface(wvi,"myFun");
		// 屏幕自下而上弹出
		Animation enterAnim = AnimationUtils.loadAnimation(this, R.anim.activity_games_bottom_in);
		webView.startAnimation(enterAnim);
	}


	private void initHtmlInfo() {
		info = Utils.makeHtmlInfo(roomId+"");
	}
	
	@Override
	public void finish() {
		super.finish();
		// Sets the exit animation after super.finish; the broadcast undoes the hide sent in
		// onStart, and also runs when onCreate finishes early.
		overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
		AppBroadcastHelper.getInstance().sendBroadcast("action_show_mblive_close_btn",
				1048581, null);
	}

	/**
	 * Page name for StatisticsUtil: fixed names for game types 1 and 2, the class's simple name
	 * otherwise.
	 */
	public String getTag() {
		if (gameType==1) {
			return "动感足球";
		} else if (gameType==2) {
			return "砸蛋";
		} else {
			return LiveRoomGamesActivity.class.getSimpleName();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 游戏类型 1 ：动感足球 2：砸蛋
		gameType = getIntent().getIntExtra("gameType", 0);
		// 房间id
		roomId = getIntent().getIntExtra("roomId", 0);
		url = getIntent().getStringExtra("url");
		// 显示方式
		mGameShowtype = getIntent().getIntExtra("show_type", 0);
		gameName = getIntent().getStringExtra("gameName");
		// Checked before init, so an early finish leaves webView unset.
		if (TextUtils.isEmpty(url)) {
			MyToast.MakeSysToast(getApplicationContext(), "游戏加载出错!");
			finish();
			return;
		}
		if(roomId == 0){
			MyToast.MakeSysToast(getApplicationContext(), "获取房间信息失败!");
			finish();
			return;
		}
		initHtmlInfo();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null!=webView){
			try {
				webView.destroy();
			} catch (Exception e) {
				System.out.println("后台no kills");
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		StatisticsUtil.onPageEnd(getTag());
		//关闭等待提示框
		if(null!=dialog){
			// The dialog is cancelled but kept in the field, so onStart does not show it again for
			// this instance.
			dialog.cancel();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
		StatisticsUtil.onPageStart(getTag());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		AppBroadcastHelper.getInstance().sendBroadcast("action_hide_mblive_close_btn",
				1048581, null);
		// Creates the loading dialog only once per instance; onPageFinished or onPause closes it.
		if(dialog==null){
			dialog = Utils.showProgressDialog(this, "正在加载中", true);
			dialog.show();
		}
	}
	
	
}
