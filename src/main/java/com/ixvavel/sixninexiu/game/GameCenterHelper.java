/*
 * Manages the game catalogue and launches games from the live room and the discovery page.
 * loadVersionList fetches the list from the server, keeps only type-1 games and stores the raw
 * JSON. initSperateVersionList then splits the list into room and discovery lists sorted by
 * show_sort, and getVersionListData falls back to the stored JSON when memory is empty. onClick
 * handles a tapped game: it checks login and wealth level, then opens an H5 page, installs or
 * launches a plugin APK with a fetched token, or opens a token-signed H5 URL. All state lives in
 * static fields, so every caller shares the lists and the isUpdate flag for the life of the
 * process.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.VersionResultInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.thridfunc.doutu.nextjoy.NjGameSdkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * @类描述：游戏中心工具类
 **/
public class GameCenterHelper {

	/**
	 * Opened lazily on the first read or write of the stored list; getVersionListData and
	 * setVersionGameSpf share it.
	 */
	public static SharedPreferences versionGameSpf= null;
	
	/**
	 * Master list of type-1 games. loadVersionList or the stored copy replaces it whole, and
	 * initSperateVersionList can remove entries from it in place.
	 */
	public static List<Version> versionList = new ArrayList<>();
	
	/**
	 * Games shown in the live room, rebuilt from versionList by initSperateVersionList.
	 */
	public static List<Version> roomVersionList = new ArrayList<>();
	
	/**
	 * Games shown on the discovery page, rebuilt together with roomVersionList.
	 */
	public static List<Version> discoveryVersionList = new ArrayList<>();
	
	/**
	 * True when the last successful server response held an empty list. It stops
	 * getVersionListData from sending a new request every time it finds the list empty.
	 */
	public static boolean mResResultNull = false;

	/**
	 * Entry-source codes passed as gameForm. Only these two values produce per-entry statistics
	 * events; any other value, such as the 0 used for updates, records none.
	 */
	public static int GAME_TYPE_LIVE =1001;
	public static int GAME_TYPE_FIND =1002;
	
	
	/**
	 * Set when the user cancels a non-forced update. After that, installApk shows no dialog and
	 * isPluginApkInstalled treats an outdated install as launchable. Nothing shown here resets it.
	 */
	public static  boolean isUpdate;

	/**
	 * Sorts ascending by show_sort, so sorts 3, 1, 2 come out as 1, 2, 3. If either side is null,
	 * the two are reported as equal.
	 */
	public static Comparator sortComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			int result=0;
			if(o1!=null&&o2!=null){
				Version userVersionInfo = (Version) o1;
				Version userVersionInfo2 = (Version) o2;
				if(userVersionInfo.getShow_sort()>userVersionInfo2.getShow_sort()){
					result = 1;
				}else if(userVersionInfo.getShow_sort()<userVersionInfo2.getShow_sort()){
					result =-1;
				}else{
					result = 0;
				}
			}
			return result;
		}

	};
	
	/**启动第三方游戏入口
	 * @param version 游戏对象
	 * @param showType	 安装方式
	 * @param roomInfo	 直播间内启动，可传此参，否则传null
	 */
	public static  void  startDZPKGame(final Context context, final Version version, int showType, final RoomInfo roomInfo, int gameFromType){
		
		// Returns silently when version is null; only a log line is written.
		if(version==null){
			Log.i("GameCenterHelper", "version 为空");
			return;
		}
		//插件安装情况
		boolean installed = isPluginApkInstalled(context, version,showType,gameFromType);
		if(!installed){
			return;
		}
		
		// No token can be requested without a user token. The partner's login listener is started
		// when one is registered; otherwise only a toast is shown.
		if(NsApp.mUserBase==null){
			if(NsLive.loginListener!=null){
				NsLive.loginListener.stratLogin();
			}else{
				MyToast.makeToastMiddle(context, "调起合作方登录");
			}
			return;
			
		}
		// The game matching this name uses its own token request and the four-argument enterGame.
		// Every other plugin game uses the common token endpoint and passes a room id, which is 0
		// when there is no room.
		if(TextUtils.equals(version.getGame_name(), "德州扑克")){
			DZPKGameAuthorize(context, version.getGameId(), new GetTokenCallBack() {
				@Override
				public void getTokenSuccess(String token) {
					enterGame(NsApp.mUserBase.getToken(), token, context, version);
				}
			});
		}else{
			thirdGameAuthorize(context, version.getGameId(), "https://api.live.example/game/common/genToken", new GetTokenCallBack() {
				@Override
				public void getTokenSuccess(String token) {
					enterGame(NsApp.mUserBase.getToken(), token, context, version, roomInfo==null?0:roomInfo.getRid());
				}
			});
		}
	}
	
	/**
	 * Requests a token for one game and passes the response's 'data' string to callBack only when
	 * the code is 200. context must be an Activity because the progress dialog is built from it.
	 * Nothing happens without a logged-in user.
	 */
	public static  void DZPKGameAuthorize(Context context, String gameId, final  GetTokenCallBack callBack){
				if(NsApp.mUserBase==null){
					return;
				}
				NSAsyncHttpClient client = new NSAsyncHttpClient();
				NSRequestParams params = new NSRequestParams();
				params.put("game_id", gameId);
				params.put("os", "android");
				final Dialog mDialog = Utils.showProgressDialog((Activity)context,
						"加载游戏中……", true);
				client.get("http://api.live.example/user/getuserinfo", params, new TextHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog appears when the request starts and is dismissed on either
						// outcome.
						mDialog.show();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
						if (mDialog != null && mDialog.isShowing())
							mDialog.dismiss();
						Utils.MakeToast("服务器连接超时");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseBody) {
						if (mDialog != null && mDialog.isShowing())
							mDialog.dismiss();
							if(responseBody!=null){
								try {
									JSONObject makeJsonInstance = new JSONObject(responseBody);
									// If the code is 200 but 'data' is missing, optString gives an
									// empty string, and that empty token is still passed to the
									// callback.
									if( makeJsonInstance.optInt("code")==200){
										String  token =  makeJsonInstance.optString("data");
										callBack.getTokenSuccess(token);
									}else{
										Utils.MakeToast("获取游戏token失败");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							
					}
				});
	}
	
		
		/**
		 * Gets a token stored per user and per game. A token already stored under the uid and
		 * gameId goes to the callback at once, and the server request still runs to refresh the
		 * stored copy. The callback therefore fires once: either from the stored value or, when
		 * nothing was stored, from the response.
		 */
		public static  void thirdGameAuthorize(Context context, final String gameId,String url,final  GetTokenCallBack getTokenCallBack){
			if(NsApp.mUserBase==null){
				return;
			}
			// Shown straight away; it is dismissed right after a stored-token hit, or later by the
			// response handler.
			final Dialog mDialog = Utils.showProgressDialog((Activity)context,
					"加载游戏中……", true);
			mDialog.show();
			final String localGMToken = MySharedPrefs.read(context, "" + NsApp.mUserBase.getUid(), gameId);
			if (!TextUtils.isEmpty(localGMToken)) {
				getTokenCallBack.getTokenSuccess(localGMToken);
				if (mDialog != null) {
					mDialog.dismiss();
				}
			}
			
			NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
			NSRequestParams params = new NSRequestParams();
			params.put("game_id", gameId);
			params.put("os", "android");
			// The user's session token authenticates the request; it is sent along with game_id
			// and os.
			params.put("token", NsApp.mUserBase.getToken());
			client.get(url, params, new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					Utils.MakeToast("服务器连接超时");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					if (mDialog != null && mDialog.isShowing())
						mDialog.dismiss();
					if (responseBody != null) {
						try {
							JSONObject makeJsonInstance = new JSONObject(responseBody);
							if (makeJsonInstance.optInt("code") == 200) {
								// The token is read from data.token. If either field is missing,
								// getJSONObject or getString throws and the catch below swallows
								// it.
								String token = makeJsonInstance.getJSONObject("data").getString("token");
								if (NsApp.mUserBase != null) {
									// Written through applicationContext because the caller's
									// context may already be gone when the response arrives.
									MySharedPrefs.write(NsApp.applicationContext, "" + NsApp.mUserBase.getUid(), gameId, token);
								}
								// Prevents a second launch when the stored token has already been
								// handed to the callback.
								if (TextUtils.isEmpty(localGMToken)) {
									getTokenCallBack.getTokenSuccess(token);
								}
							} else {
								Utils.MakeToast("获取游戏token失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
			
			
		}
	/**
	 * Called only on success; failures show a toast or are printed and never call back.
	 */
	public  interface  GetTokenCallBack{
		public void getTokenSuccess(String token);
	}
	/**
	 * Starts the plugin's activity by explicit component, with both tokens and gameId as extras.
	 * FLAG_ACTIVITY_NEW_TASK lets it start from a context that is not an Activity.
	 */
	public static void enterGame(String userToken,String token,Context context,Version version) {
		ComponentName component = new ComponentName(version.getPackage_name(), version.getLaunch_activity_name());
		Intent tempIntent = new Intent();
		tempIntent.putExtra("userToken", userToken);

		tempIntent.putExtra("token", token);
		tempIntent.putExtra("gameId", version.getGameId());

		tempIntent.setComponent(component);
		tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(tempIntent);
		
	}
	/**
	 * Used for plugin games other than the named one; it passes a single 'login' extra and assumes
	 * a logged-in user.
	 */
	public static void enterGame(String userToken,String token,Context context,Version version,int rid) {
		StatisticsUtil.onEvent(context,"90114");
		MyToast.MakeToast(NsApp.applicationContext, "正在启动游戏，请稍等...");
		Intent tempIntent = new Intent();

		ComponentName component = new ComponentName(version.getPackage_name(), version.getLaunch_activity_name());
		tempIntent.setComponent(component);
		tempIntent.setAction(Intent.ACTION_MAIN);
		// For example, uid 88, token "abc", gameId "7" and rid 0 give
		// {'openid':'88','session':'abc','gameid':'7','rid':'0'}.
		tempIntent.putExtra("login", "{'openid':'" + NsApp.mUserBase.getUid() + "','session':'" + token
				+ "','gameid':'" + version.getGameId() + "','rid':'" + rid + "'}");
		tempIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(tempIntent);
	}
	/**
	 * 检查游戏插件是否已安装，未安装或需更新时弹出安装提示
	 *
	 * @param context
	 * @param version
	 * @param installPattern 安装方式
	 * @param gameForm 游戏入口来源
	 * @return 已安装可直接启动时返回true
	 */
	public static boolean isPluginApkInstalled(final Context context, final Version version, int installPattern, int gameForm) {

		// The branches are tried in order. An up-to-date install returns true. A downloaded APK
		// over 10000 bytes is handed to the installer. A missing or outdated app gets a download
		// dialog unless a download is running, and a running download only shows a toast. True is
		// returned for an up-to-date install, or for an outdated one once a non-forced update has
		// been declined.
		int serverVersionCode = 0;
		if(version!=null){
			serverVersionCode = version.getVersion_code();
		}
		// The local APK path comes from the download URL, so a finished download is found by the
		// same URL that started it.
		String fileName = GameFileUtil.getApkLocalPath(version.getApp_download_url());
		File localFile = new File(fileName);
		int  doType = GameFileUtil.doType(context.getPackageManager(), version.getPackage_name(),serverVersionCode);

		if (doType == GameFileUtil.INSTALLED) {
			return true;
		} else if (GameFileUtil.isApkDownload && localFile.exists() && localFile.length() > 10000) {
			UpdateService.installApk(context, localFile);
			return false;
		} else if (doType == GameFileUtil.UNINSTALLED && !UpdateService.isDownloading) {
			final String msg = context.getString(R.string.dialog_title_install, version.getGame_name());
			installApk(context, version, msg, false,installPattern,gameForm);
			return false;
		} else if (doType == GameFileUtil.INSTALLED_UPDATE && !UpdateService.isDownloading) {
			// Passes gameForm 0, so confirming or cancelling an update records no per-entry event.
			installApk(context, version, context.getString(R.string.dialog_title_update), true, installPattern, 0);
			// isUpdate can only be true here if an earlier cancel set it, in which case installApk
			// returned without showing anything and the outdated app is launched.
			if(isUpdate){
				return true;
			}
			return false;
		} else if(UpdateService.isDownloading){
			Toast.makeText(context,"正在下载中，请稍等",Toast.LENGTH_SHORT ).show();
		}

		return false;
	}
	/**
	 * Shows the dialog whose confirm button starts UpdateService to download the APK, and returns
	 * without a dialog once isUpdate is set. context must be an Activity, because its window
	 * manager supplies the screen width.
	 */
	public static void installApk(final Context context, final Version version, String defaultContent, final boolean isUpdateApk, final int installPattern, final int gameForm) {
		
		if(isUpdate){
			return;
		}
		StatisticsUtil.onEvent(context, "90112");
		// Cleared so that the branch in isPluginApkInstalled that installs an already-downloaded
		// file is skipped until the flag is set again.
		GameFileUtil.isApkDownload=false;
		int tempWidth=  ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() ;
		final AlertDialog dialog = new AlertDialog.Builder(context,R.style.CustomBgTransparentDialog).create();
		// Shown first so the window exists; its width and content are then replaced.
		dialog.show();
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();  
		// On a 1080-pixel-wide screen the dialog is 810 pixels wide.
		lp.width = tempWidth*3/4; // 设置宽度  
		window.setAttributes(lp);
		View contentView = LayoutInflater.from(context).inflate(R.layout.ns_checkupdate_util, null);
		window.setContentView(contentView);
		String versionContent = defaultContent;
		// An update dialog prefers the server's version_info text and falls back to defaultContent
		// when that text is empty.
		if (isUpdateApk) {
			if (!TextUtils.isEmpty(version.getVersion_info()))
				versionContent = version.getVersion_info();
		}
		
		LinearLayout ll_layout = (LinearLayout)contentView.findViewById(R.id.ll_updata_content);
		// Fixed at 250 by 180 dp, converted to pixels for the current density.
		ll_layout.setLayoutParams(new RelativeLayout.LayoutParams(Utils.dip2px(NsApp.applicationContext,  250),Utils.dip2px(NsApp.applicationContext, 180)));
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText(version.getGame_name());
		TextView updata_content = (TextView) contentView.findViewById(R.id.update_content);
		contentView.findViewById(R.id.rl_version).setVisibility(View.GONE);
		contentView.findViewById(R.id.ll_ignore_view).setVisibility(View.GONE);
		updata_content.setText(versionContent);
		TextView updateBtn = (TextView) contentView.findViewById(R.id.update);
		updateBtn.setText(R.string.dialog_positive);
		TextView cancelBtn = (TextView) contentView.findViewById(R.id.cancel);
		cancelBtn.setText(R.string.dialog_negative);
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatisticsUtil.onEvent(context, "90113");
				// The per-entry confirm event is recorded before the download starts.
				hasGameFromByConfirm(gameForm, version);
				// These extras tell UpdateService what to download and how to install it.
				Intent intent = new Intent(context, UpdateService.class);
				if(version!=null){
					intent.putExtra("KeyGameName", version.getGame_name());
					intent.putExtra("KeyDownUrl", version.getApp_download_url());
					intent.putExtra("installpattern", installPattern);//安装方式
					intent.putExtra("KeyGameId",version.getGameId());
					intent.putExtra("KeyGameFrom",gameForm);
					context.startService(intent);
				}else{
					Toast.makeText(context,"请检查当前网络是否畅通，",Toast.LENGTH_SHORT ).show();
				}
				dialog.dismiss();

			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hasGameFromByCancel(gameForm,version);
				// Only a non-forced update (is_force_update 0) can be dismissed for the session. A
				// forced update leaves isUpdate false, so the dialog comes back on the next
				// attempt.
				if (isUpdateApk) {
					if (version.getIs_force_update() == 0) {//非强制更新
						isUpdate = true;
					}
				}
				dialog.dismiss();
			}
		});
	}
	/**
	 * 确认安装时按入口上报统计事件
	 * @param gameForm
	 * @param version
	 */
	public  static  void hasGameFromByConfirm(int gameForm, Version version) {
		// Builds the event name from the source and gameId; gameId "7" from discovery gives
		// "FIND-CONFIRM-7".
		if(gameForm == GAME_TYPE_FIND){
			StatisticsUtil.onEvent("FIND-CONFIRM-"+version.getGameId());
		}else if(gameForm == GAME_TYPE_LIVE){
			StatisticsUtil.onEvent("LIVE-CONFIRM-"+version.getGameId());
		}
	}
	/**
	 * 取消安装时按入口上报统计事件
	 * @param gameForm
	 * @param version
	 */
	public  static  void hasGameFromByCancel(int gameForm, Version version) {
		// Same naming as the confirm case, e.g. "LIVE-CANCEL-7" for a live-room cancel.
		if(gameForm == GAME_TYPE_FIND){
			StatisticsUtil.onEvent("FIND-CANCEL-"+version.getGameId());
		}else if(gameForm == GAME_TYPE_LIVE){
			StatisticsUtil.onEvent("LIVE-CANCEL-"+version.getGameId());
		}
	}
	/**
	 * 根据后台配置的游戏启动方式进入启动 游戏
	 */
	public static void startThirdH5(Activity context,Version version,String token,int roomId) {

		if (version == null) {
			MyToast.MakeToast(context, "游戏数据异常！请重新打开APP。");
			return;
		}
		
		// The URL is signed with gameId, uid, token, room id and IMEI before the page type is
		// chosen.
		String siginURL = getThirdH5Url(version.getGame_url(), version.getGameId(), token, roomId);
		// show_type 3 opens in AdvertiseActivity with a double-tap guard. Any other type opens
		// LiveRoomGamesActivity with a slide-up animation.
		if(version.getShow_type() == 3){
			if (Utils.isFastDoubleClickForGame()) {
				return;
			}
			Intent intent = new Intent(context, AdvertiseActivity.class);
			intent.putExtra("url", siginURL);
			intent.putExtra("title", version.getGame_name());
			intent.putExtra("desc", version.getVersion_info());
			intent.putExtra("noShare", !version.isShare());
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, LiveRoomGamesActivity.class);
            intent.putExtra("roomId", roomId);
			intent.putExtra("url", siginURL);
			intent.putExtra("gameName",version.getGame_name());
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
		}
	}
	
	/**
	 * 拼接第三方H5游戏地址
	 */
	public static String getThirdH5Url( String url,String gameId,String accessToken,int roomId) {
		// Adds the parameters with '&' when url already has a query and with '?' when it does not.
		// It needs a logged-in user for openid.
		StringBuffer stringBuffer = new StringBuffer(url);
		if(url.contains("?")){
			stringBuffer.append("&");
		}else{
			stringBuffer.append("?");
		}
		// os is always 1, and roomId is sent as given, e.g. "&rid=0".
		stringBuffer.append("gameId="+gameId)
				.append("&openid="+NsApp.mUserBase.getUid())
				.append("&accessToken="+accessToken)
				.append("&rid="+roomId)
				.append("&imei="+NsApp.IMEIcode)
				.append("&os="+1);
		
		return stringBuffer.toString();
	}

	/**
	 * 此方法为直播游戏和发现页进入游戏的总方法
	 * @param activity
	 * @param version
	 * @param roomInfo
	 * @param gameForm GAME_TYPE_LIVE 或 GAME_TYPE_FIND
	 * @param isfinish
	 */
	public static  void onClick(Activity activity, Version version,RoomInfo roomInfo, int gameForm, boolean isfinish){
		// Records the source-specific click events, then hands off to the overload whose last two
		// parameters are in the opposite order.
		if(gameForm == GAME_TYPE_FIND){
			StatisticsUtil.onEvent("FIND-"+version.getGameId());
			StatisticsUtil.submitAdClickEvent(4, version.getGameId(), 1);
		}else if(gameForm == GAME_TYPE_LIVE){
			StatisticsUtil.onEvent("LIVE-"+version.getGameId());
			StatisticsUtil.submitAdClickEvent(3, version.getGameId(), 1);
		}
		onClick(activity, version,roomInfo,isfinish, gameForm);
	}

	/**
	 * Main dispatch for a tapped game. A missing user goes to login, and a user below the wealth
	 * limit gets a toast. Otherwise the action is chosen by game_type.
	 */
	public static void onClick(final Activity act, Version version, RoomInfo roomInfo, boolean isfinish,int gameForm) {
		if (version == null)
			return;
        UserBase userInfo = NsApp.mUserBase;
		if ( userInfo== null) {
			Utils.startLogin(act, act.getResources().getString(R.string.live_login_game));
			return;
		}

		// For example, wealth level 5 with a limit of 10 shows the toast and launches nothing.
		if (userInfo.getWealthlevel() < version.getLimitlevel()) {
			MyToast.MakeToast(act, "等级不足，" + version.getLimitlevel() + "富以下不允许进行该游戏！");
			return;
		}

		switch (version.getGame_type()) {
			case 1:
				// show_type 3 and 5 both open AdvertiseActivity and differ only in the isScree
				// string; only 3 has the double-tap guard.
				if(version.getShow_type()==3){
					if (Utils.isFastDoubleClickForGame()) {
						return;
					}
					Intent intent = new Intent(act, AdvertiseActivity.class);
					intent.putExtra("url", version.getGame_url());
					intent.putExtra("title", version.getGame_name());
					intent.putExtra("desc", version.getVersion_info());
					intent.putExtra("noShare", !version.isShare());
					intent.putExtra("isScree","false");
					act.startActivity(intent);
				}else if(version.getShow_type()==5){
					Intent intent = new Intent(act, AdvertiseActivity.class);
					intent.putExtra("url", version.getGame_url());
					intent.putExtra("title", version.getGame_name());
					intent.putExtra("desc", version.getVersion_info());
					intent.putExtra("noShare", !version.isShare());
					intent.putExtra("isScree","true");
					act.startActivity(intent);
				} else{
					StatisticsUtil.onEvent(act,"90110");
					// ncode is computed from token + IMEI + "1" + reqtime, so it changes with
					// every request time.
					String reqtime=Utils.getCurrentTime();
					String t = NsApp.mUserBase.getToken()+NsApp.IMEIcode+"1"+reqtime;
					String ncode = Utils.getAuthValue(t);
					Intent intent = new Intent(act, LiveRoomGamesActivity.class);
					if(roomInfo!=null){
                        intent.putExtra("roomId",roomInfo.getRid());
                    }
					intent.putExtra("show_type",version.getShow_type());
					// The parameters are appended with '&' directly, unlike getThirdH5Url, which
					// first checks for '?'.
					intent.putExtra("url", version.getGame_url()+"&token="+NsApp.mUserBase.getToken()+"&imei=" + NsApp.IMEIcode + "&os=1&reqtime="+reqtime+"&ncode=" + ncode);
					NSLog.d("sdvsvsvs", version.getGame_url());
					intent.putExtra("gameName",version.getGame_name());
					act.startActivity(intent);
					act.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
				}
				return;
			case 2:
				if(TextUtils.equals("爱神之箭",version.getGame_name())) {
					StatisticsUtil.onEvent("901081");
					// The activity is finished only when entering the room succeeded and the
					// caller asked for it.
					if (Utils.enterCupidRoom(act) && isfinish) act.finish();
				}else if (TextUtils.equals("4016",version.getGameId()))
				{
					StatisticsUtil.onEvent("901082");
				}
				return;
			case 3:
				return;
			case 4:
				if (Utils.isFastDoubleClickForGame()) {
					return;
				}
				// Plugin APK games go through the install check, login and token steps in
				// startDZPKGame.
				startDZPKGame(act, version, 0,roomInfo,gameForm);

				return;
				
			case 5:
				// The token goes to the signed H5 launch; without a room the room id is 1, not the
				// 0 used by startDZPKGame.
				thirdGameAuthorize(act, version.getGameId(), "https://api.live.example/game/common/genToken", new GetTokenCallBack() {
					@Override
					public void getTokenSuccess(String token) {
						startThirdH5(act, version, token,roomInfo==null?1:roomInfo.getRid());
					}
				});
				return;
			default:
				return;
		}
	}


	public static long lastReqTime = 0;
	/**
	 * Called only after a 200 response, once the lists have been rebuilt and the body stored.
	 */
	public  interface OnLoadVersionCallBack {
        /**
         * loadVersionList加载接口成功后回调
         */
        void onLoadSuccess();
    }
	/**
	 * Failures and non-200 codes are ignored without feedback, and callBack may be null.
	 */
	public static void loadVersionList(final OnLoadVersionCallBack callBack) {
			NSAsyncHttpClient versionClient = NSAsyncHttpClient.getInstance();
			versionClient.get("http://api.live.example/game/common/newGameList", null, new BaseJsonHttpResponseHandler<VersionResultInfo>() {
				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable error, String responseBody, VersionResultInfo info) {
				}

				/**
				 * 最新游戏列表加载成功，过滤后缓存到本地
				 */
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody, VersionResultInfo info) {
					if (info != null && info.getCode() == 200) {
						versionList = info.getData();
						// Marks a server-confirmed empty list so getVersionListData does not ask
						// again; a null list clears the mark.
						if(versionList!=null&&versionList.size()==0){
							mResResultNull = true;
						}else{
							mResResultNull = false;
						}

					    //过滤掉不是普通游戏
                        for (int i = 0; i < versionList.size(); i++) {
                            if (versionList.get(i).getGame_type() != 1) {
								versionList.remove(i);
								i--;
                            }
                        }

						// The lists are rebuilt before the body is stored and the callback runs,
						// so listeners see the new lists.
						initSperateVersionList();
						// The raw body is stored unfiltered, and getVersionListData filters it
						// again when it reads it back.
						setVersionGameSpf(responseBody);
						if (callBack !=null){
	                        callBack.onLoadSuccess();
	                    }
					}
				}

				@Override
				public VersionResultInfo parseResponse(String rawData, boolean isFromCache) throws Throwable {
					VersionResultInfo versionResultInfo = null;
					Gson versionGson = new GsonBuilder().create();
					try {
						versionResultInfo = versionGson.fromJson(rawData, VersionResultInfo.class);

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					return versionResultInfo;
				}
			});
	}
	/**
	 * 给发现页调用
	 * @return
	 */
	public static List<Version> getDiscoveryVersionListData() {
		// Rebuilt from the master list only when empty; otherwise the existing list is returned as
		// is.
		if(discoveryVersionList!=null&&discoveryVersionList.size()>0){
			return discoveryVersionList;
		}
		initSperateVersionList();
		return discoveryVersionList;
	}
	/**
	 * 给直播间调用
	 * @return
	 */
	public static List<Version> getRoomVersionListData() {
		if(roomVersionList!=null&&roomVersionList.size()>0){
			return roomVersionList;
		}
		initSperateVersionList();
		return roomVersionList;
	}

	/**
	 * Splits the master list by show_position: 2 is room only, 3 is discovery only, and any other
	 * value is both. Entries are filtered by support_version and, for the named game, by the
	 * user's wealth level.
	 */
	public  static 	void initSperateVersionList(){
		if(getVersionListData()==null){
			return;
		}
		roomVersionList.clear();
		discoveryVersionList.clear();
		for (int i = 0; i < getVersionListData().size(); i++) {
			Version	version = 	getVersionListData().get(i);
			//过滤版本号
			int support_version	 = 0;
			try {
				// A missing or non-numeric support_version stays 0, so the game passes the check
				// below.
				support_version = Integer.parseInt(version.getsupport_version());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Games whose support_version is above 207 are left out of both lists.
			if(207 >= support_version){
				//2:直播间，3:发现页，其他:直播间和发现页
				if(version.getShow_position()==2){
					// Game "4016" is removed from the master list itself when placed in the room;
					// i-- keeps the loop on the next entry.
					if (TextUtils.equals(version.getGameId(),"4016")){
						getVersionListData().remove(i);
						i--;
						continue;
					}
					// The named game is added only for a logged-in user whose wealth level meets
					// its limit level.
					if(TextUtils.equals(version.getGame_name(),"爱神之箭")){
						if(NsApp.mUserBase!=null){
							if(NsApp.mUserBase.getWealthlevel() >= version.getLimitlevel()){
								roomVersionList.add(version);
							}
						}
					}else{
						roomVersionList.add(version);
					}
				}else if(version.getShow_position()==3){
					if(TextUtils.equals(version.getGame_name(),"爱神之箭")){
						if(NsApp.mUserBase!=null){
							if(NsApp.mUserBase.getWealthlevel() >= version.getLimitlevel()){
								discoveryVersionList.add(version);
							}
						}
					}else{
						discoveryVersionList.add(version);
					}
				}else{
					if(TextUtils.equals(version.getGame_name(),"爱神之箭")){
						if(NsApp.mUserBase!=null){
							if(NsApp.mUserBase.getWealthlevel() >= version.getLimitlevel()){
								roomVersionList.add(version);
								discoveryVersionList.add(version);
							}
						}
					}else{
						roomVersionList.add(version);
						discoveryVersionList.add(version);
					}
				}
			}
		}
		//对游戏进行排序 sort 游戏顺序，数字升序
		Collections.sort(roomVersionList, new Comparator<Version>() {
			public int compare(Version arg0, Version arg1) {
				int result=0;
				if(arg0!=null&&arg1!=null){
					Version userVersionInfo = arg0;
					Version userVersionInfo2 = arg1;
					if(userVersionInfo.getShow_sort()>userVersionInfo2.getShow_sort()){
						result = 1;
					}else if(userVersionInfo.getShow_sort()<userVersionInfo2.getShow_sort()){
						result =-1;
					}else{
						result = 0;
					}
				}
				return result;
			}

		});
		Collections.sort(discoveryVersionList, sortComparator);
		Collections.sort(roomVersionList, sortComparator);
	}
	/**
	 * 不要直接使用
	 * @return
	 */
	public static List<Version> getVersionListData() {
		// Checks in-memory data first, then the stored JSON, and finally starts a network load.
		// The list it returns may still be empty or null.
		if(versionList!=null&&versionList.size()>0){
			return versionList;
		}
		if(versionGameSpf==null){
			versionGameSpf = NsApp.applicationContext.getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE);
		}
		String versionGame = versionGameSpf.getString("versionGame", "");
		VersionResultInfo versionResultInfo = null;
		Gson versionGson = new GsonBuilder().create();
		try {
			versionResultInfo = versionGson.fromJson(versionGame, VersionResultInfo.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if(versionResultInfo!=null&&versionResultInfo.getCode()==200){
			versionList  = versionResultInfo.getData();
			//过滤掉不是普通游戏以及4015
			for (int i = 0; i < versionList.size(); i++) {
				// The stored copy also drops game "4015", in addition to every non-type-1 game.
				if (versionList.get(i).getGame_type() != 1 || TextUtils.equals(versionList.get(i).getGameId(), "4015")) {
					versionList.remove(i);
					i--;
				}
			}
		}
		// The load is asynchronous, so this call still returns the empty list. mResResultNull
		// stops the load from repeating once the server has confirmed an empty list.
		if(versionList!=null&&versionList.size()==0&&!mResResultNull){
			loadVersionList(null);
		}
		return  versionList;
	}
	public static void setVersionGameSpf(String result){
		if(versionGameSpf==null){
			versionGameSpf = NsApp.applicationContext.getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE);
		}
		SharedPreferences.Editor edit = versionGameSpf.edit();
		edit.putString("versionGame", result);
		// commit writes synchronously on the calling thread and blocks until the value is stored.
		edit.commit();
	}

	/**
	 * Returns the stored token for gameId at once, or "" when none exists, while a background
	 * request refreshes the store. A first call with nothing stored returns "", and later calls
	 * get the saved token.
	 */
	public static String getNextJoyGameToken(final String gameId) {
		if (NsApp.mUserBase == null) {
			NSLog.e("GameCenterHelper","getNextJoyGameToken mUserBase = null ");
			return "";
		}
		final String localGMToken = MySharedPrefs.read(NsApp.applicationContext, NsApp.mUserBase.getUid() + "", gameId);
		Log.i("GameCenterHelper", "localGMToken isEmpty = " + TextUtils.isEmpty(localGMToken));
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("game_id", gameId);
		params.put("os", "android");
		String URL = "https://api.live.example/game/common/genToken?token=" + NsApp.mUserBase.getToken();
		client.get(URL, params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				if (responseBody != null) {
					try {
						JSONObject makeJsonInstance = new JSONObject(responseBody);
						if (makeJsonInstance.optInt("code") == 200) {

							JSONObject data = makeJsonInstance.getJSONObject("data");

							String token = data.getString("token");
							// The store is written only when the token has changed.
							if (!TextUtils.equals(localGMToken, token)) {
								MySharedPrefs.write(NsApp.applicationContext, NsApp.mUserBase.getUid() + "", gameId, token);
								Log.i("GameCenterHelper", "获取游戏数据，保存到本地");
							}

							// A pending game link is used once: it is cleared before the
							// broadcast, so a later response cannot send it again.
							if (!TextUtils.isEmpty(NjGameSdkUtils.tempClickGameLink)) {
								String gameLink = NjGameSdkUtils.tempClickGameLink;
								NjGameSdkUtils.tempClickGameLink = null;
								Bundle bundle = new Bundle();
								bundle.putString("gameUrl", gameLink);
								AppBroadcastHelper.getInstance().sendBroadcast("start_nj_game_in_maintab", bundle);
							}
						} else {
							NSLog.e("获取游戏token失败 code=" + makeJsonInstance.optInt("code"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		});

		if (!TextUtils.isEmpty(localGMToken)) {
			return localGMToken;
		}
		return "";
	}

	/**
	 * Returns the first game in the master list with exactly this name, or null for an empty name
	 * or no match. Reading the list may start a load.
	 */
	public static Version getVersion(String gameName) {
		if (TextUtils.isEmpty(gameName)) {
			return null;
		}

		List<Version> gameClassList = GameCenterHelper.getVersionListData();
		Version versionTemp = null;
		if (gameClassList != null && gameClassList.size() > 0) {
			for (Version gameClass : gameClassList) {
				if(TextUtils.equals(gameClass.getGame_name(),gameName)){
					versionTemp = gameClass;
					break;
				}
			}
		}
		return versionTemp;
	}
}
