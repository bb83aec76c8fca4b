package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.Config;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.NaviceDialogUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RobotUtil;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.banner.live.BannerBean;
import com.ixvavel.sixninexiu.view.banner.live.BannerView;
import com.ixvavel.sixninexiu.view.banner.live.IBanner;
import com.ixvavel.sixninexiu.view.dialog.HourListRulesDialog;
import com.ixvavel.sixninexiu.view.popwindow.HourListPopWindow;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Live room chat page: builds the banner strip, time-card and hourly-rank views, handles private
 * chat messages, and fetches share data for the room.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack,
		EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {
	public boolean mIsLandScape;
	public RoomInfo roomInfo;
	public int roomType;
	public String roomId;
	public ArrayList<UserBase> roomUserRobot;
	public boolean isGettShare;
	
	public ImageView mIvRank;

	public ActivityInformation mActivityInformation;
	public int currentPkstatus;
	public BannerView mBvBanner;
	public LinkedList<IBanner> mBannerData;
	public FrameLayout mHoulistRanking;
	public View tv_guard_gateway;
	public TextViewRunway runwayTextView;
	public HourListPopWindow hourListPopWindow;
	public String currentRanking;
	public String leadingrank;
	
	public LiveRechargeGuideManager chargeGuideDialogManager;
	public MBOperationManager operationManager;
	public MBLiveLatelyUserManager mbLatelyUserManager;
	public MBLivePrivateChatManager mbPrivateChatManager;
	public MBContentFloatManager mContentFltManager;
	
	@SuppressLint("HandlerLeak")
	public Handler handler;

	private void dismissAnchorDialog() {
		if (operationManager != null) {
			operationManager.dialogDismiss();
		}
	}
	
	private void firstCharge() {
		// Logged-out users are sent to login and no statistics event is recorded.
		if (!NsApp.mAccountManager.isUserLogin()) {
			Utils.startLogin(getContext(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
			return;
		}
		if (chargeGuideDialogManager != null && mBvBanner != null) {
			// Event 95111 is sent only when the guide dialog is shown, while 90026 below follows
			// every logged-in click.
			StatisticsUtil.onEvent("95111");
			chargeGuideDialogManager.showChargeGuideDialog(new LiveRechargeGuideManager.RechargeGuideCallBack() {
				@Override
				public void dialogDismiss() {
					if (NsApp.mUserBase != null) {
						for (IBanner ib : mBannerData) {
							if (ib.getType() == 2) {
								// Returning right after the removal keeps the for-each loop from
								// going on over a changed list, which would throw
								// ConcurrentModificationException.
								mBannerData.remove(ib);
								if (mBannerData.size() == 0) mBvBanner.setVisibility(View.GONE);
								mBvBanner.notifyDataSetChanged();
								return;
							}
						}
						// The shown-today date is stored and showFirstCharge cleared only when the
						// list holds no type 2 banner.
						MySharedPrefs.write(NsApp.applicationContext, "" + NsApp.mUserBase.getUid(), 
								"ChargeGuideHitData", Utils.getCurrentTimeDateYMD());
						NsApp.showFirstCharge= false;
					}
				}
			});
		}
		StatisticsUtil.onEvent("90026");
	}
	
	private void firstRecharge(boolean isFirst) {
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() == 0) {
			if (NsApp.mUserBase.getIsOneBag() == 1 && NsApp.isShowNavice == 0) {
				// Removing first keeps one pending message per code, so each call restarts the 60
				// s timer instead of stacking messages.
				handler.removeMessages(104);
				handler.sendEmptyMessageDelayed(104, 60 * 1000);
			}
			if (NsApp.mUserBase.getHasBuyOneAr() == 0) {
				handler.removeMessages(106);
				if (isFirst) {
					// 3 * 5000 is 15 s in debug builds and 5 * 60 * 1000 is 5 minutes otherwise;
					// without isFirst the pending message is only cancelled.
					if (Config.isDebug) handler.sendEmptyMessageDelayed(106, 3 * 5000);
					else handler.sendEmptyMessageDelayed(106, 5 * 60 * 1000);
				}
			}
		}
	}

	/**
	 * 请求横幅数据
	 */
	private void getBannerData() {
		// Without a banner view nothing is cleared or requested.
		if(mBvBanner == null) return;
		// The list is rebuilt from scratch on every call so repeated calls do not duplicate
		// banners.
		mBannerData.clear();
		String d = NsApp.mUserBase == null ? "" : 
			MySharedPrefs.read(NsApp.applicationContext, "" + NsApp.mUserBase.getUid(), "ChargeGuideHitData");
		//未充值的新用户，当日未提示过
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIsCharge() == 0 && NsApp.mUserBase.getIs_old_user() == 0 &&
				(!Utils.getCurrentTimeDateYMD().equals(d) || NsApp.showFirstCharge) && roomInfo.getRid() != 99003) 
			mBannerData.add(new BannerBean(2, 0));
		//老用户
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() > 0) 
			mBannerData.add(new BannerBean(1, 0));
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIsOneBag() == 1) 
			mBannerData.add(new BannerBean(4, 0));
		//房间内活动
		if(roomInfo.getActivity() != null){
			mActivityInformation = new ActivityInformation();
			// Only the first "pks8" activity that has a non-null dan sets the rank icon data.
			for (int i = 0; i < roomInfo.getActivity().size(); i++) {
				if (TextUtils.equals(roomInfo.getActivity().get(i).getActivity_name(), "pks8")) {
					if(roomInfo.getActivity().get(i).getDan() != null){
						mActivityInformation.setDan(roomInfo.getActivity().get(i).getDan());
						break;
					}
				}
			}
			mBannerData.addAll(roomInfo.getActivity());
		}
		if (mActivityInformation != null && mActivityInformation.getDan() != null) {
			int icon_res = Utils.getUserCareerLevelId(mActivityInformation.getDan().getDan() , mActivityInformation.getDan().getGrade());
			int rt = roomType;
			// These room types, and a level that maps to the empty icon, hide the rank icon.
			if (rt == 8 || rt == 10 || rt == 18 || rt == 19 || icon_res == R.drawable.icon_s8_sy_empty) {
				mIvRank.setVisibility(View.GONE);
			} else {
				mIvRank.setVisibility(View.VISIBLE);
				mIvRank.setImageResource(icon_res);
			}
		}
		// Room type 8 never shows the banner, even with data.
		if (mBannerData.size() > 0 && roomType != 8) {
			mBvBanner.setVisibility(View.VISIBLE);
		} else {
			mBvBanner.setVisibility(View.GONE);
		}
		mBvBanner.setData(mBannerData);
		mBvBanner.setCircle(R.drawable.select, R.drawable.default_select);
		// Banners rotate every 5000 ms.
		mBvBanner.start(5000);
		mBvBanner.setOnItemClickLinstener(new BannerView.OnItemClickLinstener() {
			@Override
			public void onClick(int position, View v) {
				IBanner banner = mBannerData.get(position);
				//老用户回归
				if(banner.getType() == 1) {
					// A user whose old-user flag is exactly 1 goes through Utils.setOldUser; other
					// returning users open the reward page, with a token only when a user is
					// present.
					if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() == 1) {
						Utils.setOldUser(getActivity());
						return;
					}
					ActivityInformation activityInformation = new ActivityInformation();
					activityInformation.setActivity_name("回归奖励");
					activityInformation.setActivity_type(2);
					activityInformation.setOpenType(0);
					activityInformation.setCurGeneration(0);
					activityInformation.setTotalGeneration(0);
					String link;
					if (NsApp.mUserBase != null) {
						link = "https://www.live-app.example/mobileapp/mobile2020_olduser/room?token=" + NsApp.mUserBase.getToken();
					} else {
						link = "https://www.live-app.example/mobileapp/mobile2020_olduser/room";
					}
					activityInformation.setPosterurl(link);
					showLiveActivityView(activityInformation);
				} 
				//首充
				else if(banner.getType() == 2) {
					firstCharge();
				} 
				//时长卡
				else if (banner.getType() == 3){
					
				} 
				//领取礼包
				else if (banner.getType() == 4){
					if (!NsApp.mAccountManager.isUserLogin()) {
						Utils.startLogin(getContext(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
						return;
					}
					// The gift dialog is not opened in landscape.
					if (mIsLandScape) return;
					new NaviceDialogUtils().greenGift(getActivity());
				}
				//活动
				else {
					if(Utils.isNotClickable()){
						return;
					}
					if (!NsApp.mAccountManager.isUserLogin()) {
						Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
						return;
					}
					if(roomInfo != null && roomInfo.getActivity() != null && roomInfo.getActivity().size() > 0){
						ActivityInformation activityInfo = roomInfo.getActivity().get(0);
						if (activityInfo.getOpenType() == 0) onActivityClick((ActivityInformation) banner);
						else {
							Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
							intent.putExtra("url", activityInfo.getPosterurl());
							startActivity(intent);
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取时长卡时间
	 * @param rid
	 */
	private void getCardTime(String rid) {
		if (mBvBanner == null) return;
		// These room types never request card time, so they never get a type 3 banner.
		if (roomType == 8 || roomType == 19 || roomType == 18) return;
		NSAsyncHttpClient httpClient = NSAsyncHttpClient.getInstance();
		httpClient.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		httpClient.get("https://api.live-app.example/api/useCard/getCardHaveTime", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.optInt("code") == 200) {
						JSONObject jsonData = json.optJSONObject("data");
						Long time = jsonData.optLong("time");
						int cardType = jsonData.optInt("card_type");
						// The card banner is added only while currentPkstatus is 0 and some time
						// is left.
						if (time > 0 && currentPkstatus == 0) {
							mBvBanner.setVisibility(View.VISIBLE);
							String content;
							if (cardType == 1) {
								content = NsApp.applicationContext.getResources().getString(R.string.contenttalent_singtip);
							} else if (cardType == 2) {
								content = NsApp.applicationContext.getResources().getString(R.string.contenttalent_dancetip);
							} else if (cardType == 3) {
								content = NsApp.applicationContext.getResources().getString(R.string.contenttalent_gametip);
							} else content = "";
							BannerBean bb = new BannerBean(3, time);
							bb.setContent(content);
							// For an old user with banners, getBannerData puts the type 1 banner
							// first, so the card banner goes second; otherwise it leads the list.
							if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() > 0 && mBannerData.size() > 0) {
								mBannerData.add(1, bb);
							} else {
								mBannerData.addFirst(bb);
							}
							mBvBanner.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
			}
		});
	}
	
	/**
	 * 私人消息处理
	 * @param info
	 * @param isAudienceeRoom
	 */
	private void dealWithPrivateChatMsg(ChatMessage info, boolean isAudienceeRoom) {
		if (NsApp.mUserBase == null) return;
		NSLog.e("chat  = " + info.toString());
		// The recent-contact list is updated only for messages addressed to the current user.
		if (CheckUtil.checkUidIsMe(info.getDstuid())) {
			if (mbLatelyUserManager != null) mbLatelyUserManager.checkLatelyUser(info);
		}
		// 私信
		if (mbPrivateChatManager != null) {
			String sotreKey4CacheData = mbPrivateChatManager.getKey4cacheData(info);
			// The open private chat view is refreshed only in an audience room whose open chat
			// matches this message's cache key; the cache below is updated for every message.
			if (!TextUtils.isEmpty(sotreKey4CacheData) && isAudienceeRoom && sotreKey4CacheData.equals(mbPrivateChatManager.getPrivateChatUid())) {
				mbPrivateChatManager.privateChatViewIsShow();
			}
			mbPrivateChatManager.updateCacheAndView(info);
		}
	}
	
	private void getRobot(int count) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RobotUtil robotUtil = new RobotUtil();
				roomUserRobot = robotUtil.getALRobots(count);
				if(roomUserRobot != null && roomUserRobot.size() > 0){
					handler.sendEmptyMessage(0);
				}
			}
		}).run();
	}
	
	private void getHourListRanking() {
		if (RoomUtils.isMoreVoiceRoom(roomType)) {
			if(currentRanking == null){
				currentRanking = "本小时暂无排名";
			}
			NSAsyncHttpClient mNSAsyncHttpClient = NSAsyncHttpClient.getInstance();
			NSRequestParams params = new NSRequestParams();
			params.put("rid", roomId);
			mNSAsyncHttpClient.get(ConstantsVoice.getInstance().getLiveAudioRoomGetVoiceRoomRankRemind(), params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					if(response != null){
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.optInt("code") == 200) {
								mHoulistRanking.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHoulistRanking.getLayoutParams();
								// The ranking box sits right of the guard entry only while that
								// entry is visible; otherwise its layout rule is left as is.
								if(tv_guard_gateway.getVisibility() == View.VISIBLE){
									lp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_guard_gateway);
									mHoulistRanking.setLayoutParams(lp);
								}
								JSONObject data = jsonObject.optJSONObject("data");
								try{
									JSONArray jArray = data.optJSONArray("remind");
									currentRanking = (String) jArray.get(0);
									leadingrank = (String) jArray.get(1);
									if(data.optInt("rank") == 0){
										currentRanking = "本小时暂无排名";
									}
									// The digits are read from index 6 up to three characters
									// before the end, so a 12-character string yields the number
									// at indices 6 to 8; any parse failure is swallowed and leaves
									// the values set so far.
									long n = Long.parseLong(leadingrank.substring(6, leadingrank.length() - 3));
									String leadingInt = "";
									// Values from 10000 up to 100000000 are shown in
									// ten-thousands, e.g. 25000 is passed as 2.5; larger values
									// are shown in hundred-millions, e.g. 300000000 is passed as
									// 3.0; smaller ones stay as plain digits.
									if (n >= 10000 && n <= 10000 * 10000) {
										leadingInt = Utils.convertToTenThousand(n / 10000.0);
									} else if (n > 10000 * 10000) {
										leadingInt = Utils.convertToAHundredMillion(n / (10000 * 10000.0));
									} else {
										leadingInt = n + "";
									}
									// The rebuilt text keeps the first five and the last two
									// characters of the raw remind string around the formatted
									// number; leadingrank still holds the raw string here, so its
									// length is the original one.
									leadingrank = ((String) jArray.get(1)).substring(0, 5) + leadingInt + ((String) jArray.get(1)).substring(leadingrank.length() - 2, leadingrank.length());
								}catch(Exception e){
									
								}
								refrshHourListRanking(true);
								// Message 523 follows after 60 s and 524 after 11.5 s; each
								// successful reply schedules them again.
								handler.sendEmptyMessageDelayed(523, 60000);
								handler.sendEmptyMessageDelayed(524, 11500);
								if (hourListPopWindow == null) hourListPopWindow = new HourListPopWindow(getActivity(), roomId);
								hourListPopWindow.onRulesClickListener(new HourListPopWindow.OnRulesClickListener() {
									
									@Override
									public void onClick() {
										if(Utils.isNotClickable()){
											return;
										}
										new HourListRulesDialog(getActivity()).show();
									}
								});
								mHoulistRanking.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (mContentFltManager != null) {
											mContentFltManager.goneFloat();
										}
										if (!hourListPopWindow.isShowing()) {
											hourListPopWindow.showView();
										}
									}
								});
								// The runway text is placed right of the ranking box so the two do
								// not overlap.
								RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) runwayTextView.getLayoutParams();
								params2.addRule(RelativeLayout.RIGHT_OF, R.id.houlist_fv_ranking);
								runwayTextView.setLayoutParams(params2);
							} else {
								mHoulistRanking.setVisibility(View.GONE);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				}
			});
		}
	}
	
	private void getShareRoomUrl() {
		if(roomInfo == null){
			return;
		}
		NSAsyncHttpClient mNSAsyncHttpClient = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomInfo.getRid());
		mNSAsyncHttpClient.get("https://api.live-app.example/channel/follow/getShareData", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				// isGettShare becomes true once share data is delivered or the request fails; a
				// non-200 code or bad data leaves it false.
				isGettShare = false;
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if(response != null){
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						String message = jsonObject.optString("message");
						if("200".equals(code)){
							JSONObject unserialize = jsonObject.optJSONObject("data");
							Gson gson = new GsonBuilder().create();
							try {
								ShareInfo shareInfo = gson.fromJson(unserialize.toString(), ShareInfo.class);
								roomInfo.setShare(shareInfo);
								// Message 2 carries the ShareInfo under the "shareinfo" key for
								// the handler.
								Message msg = Message.obtain();
								Bundle data = new Bundle();
								data.putSerializable("shareinfo", shareInfo);
								msg.setData(data);
								msg.what = 2;
								handler.sendMessage(msg);
								isGettShare = true;
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}else{
							Utils.MakeToast(message.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				isGettShare = true;
			}
		});
	}

}
