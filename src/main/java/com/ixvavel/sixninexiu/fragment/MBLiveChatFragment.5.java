package com.ixvavel.sixninexiu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import lib.net.async.handler.ResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;

import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack ,EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {
	public ListViewScrollImpl mChatListLv;
	public ViewStub privatechat_stub, latelyPrivatechatStub;
	public ImageView mGiftIv, mMoreFunIv,rl_lianmai_content;
	public MBContentFloatManager mContentFltManager;
	public MBLiveSofaManager mLiveSofaManager;
	public View mStateIv, mTeamStateIv, rl_voice_root, mMusicIv, mPhizIv, mShareIv;
	public TextSwitcher ts_ranking;
	public FrameLayout mHoulistRanking;

	public String leadingrank;
	public String currentRanking;
	public RelativeLayout mRlAnnualCeremony,flChatLianmaiIng;
	public UserBase anchor;
	public MoreVoiceManager zegoChatRoomWraper;
	public String roomId;
	public int roomType;
	public RoomInfo roomInfo;
	public MBLiveFragment mMBLiveFragment;
	public boolean isFront;
	public boolean isWebviewInited = false;
	public boolean isTaskWebviewInited = false;
	public MBLivePrivateChatManager mbPrivateChatManager;
	public MBLiveVoiceManeger mbLiveVoiceManeger;//更多语音房需要初始化数据和更新数据
	public MBLiveLatelyUserManager mbLatelyUserManager;
	public MBLiveGiftViewNewManager mbLiveShowGiftManager;
	public MbLiveGiftManager mbLiveGiftManager;
	public ImageView mScreenModIv;//屏幕模式

	/**
	 * The room id and type go into the arguments under "roomId" and "roomType", so they survive
	 * when the fragment is recreated.
	 */
	public static MBLiveChatFragment newInstance(String roomId, int roomType) {
		MBLiveChatFragment hf = new MBLiveChatFragment();
		Bundle bundle = new Bundle();
		bundle.putString("roomId", roomId);
		bundle.putInt("roomType", roomType);
		hf.setArguments(bundle);
		return hf;
	}

		/**
	 * 赠送礼物的时候，准备数据，并唤起礼物弹框
	 */
	private void prepareLiveRoomGift(){
		// A user who is not logged in gets the login prompt, and no gift panel or statistics event
		// follows.
		if(NsApp.mUserBase==null) {
			Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
			return;
		}
		if(roomInfo==null)return;//做空判断、避免空指针异常
		if(mbLiveGiftManager!=null){
			// Type 18 targets the anchor. Type 19 only refreshes the mic list and keeps whatever
			// multi-voice target the caller set. Other types clear that target and use the anchor.
			if(roomType == 18){
				mbLiveGiftManager.setSendGiftObject(anchor);
				StatisticsUtil.onEvent("51001");
			}else if(roomType == 19){
					 if(mbLiveVoiceManeger!=null){
						List<MoreVoiceUserInfo> moreList= mbLiveVoiceManeger.getMoreList();
						 mbLiveGiftManager.setVoiceMicList(moreList);
					 }
				StatisticsUtil.onEvent("51001");
			}else{
				mbLiveGiftManager.setSendMoreVoiceGiftObject(null);
				mbLiveGiftManager.setSendGiftObject(anchor);
				StatisticsUtil.onEvent("90019");

			}
			showGift();
		}
	}

	/**
	 * This only acts for room types 18 and 19. The voice manager is created once and reused, while
	 * the steps after its creation run on every call.
	 */
	private void prepareMBLiveVoiceManager() {
		if(roomInfo==null)return;
		if(roomType==19||roomType==18){
		if (mbLiveVoiceManeger == null) {
			mbLiveVoiceManeger = new MBLiveVoiceManeger(getActivity(), rl_voice_root, mStateIv, mTeamStateIv, roomInfo, false);
			mbLiveVoiceManeger.setFragment(MBLiveChatFragment.this);
			mbLiveVoiceManeger.setAudiencePushStreamingCallBack(new MBLiveVoiceManeger.AudiencePushStreamingCallBack() {
				@Override
				public <T> void audiencePushStreaming(T t, int mode) {
					showAudienceDialogs(mode);
				}
			});
			// 麦位信息回调
			mbLiveVoiceManeger.setRefershMicCallBack(new MBLiveVoiceManeger.MBLiveRefershMicCallBack() {
				@Override
				public <T> void onRefersh(ArrayList<MicBean> list, int mySelfSelectMicID, boolean isPeopleUpMic) {
					if (NsApp.mUserBase == null) {
						return;
					}
					// Any exception, for example from Long.valueOf on a non-numeric uid, ends the
					// loop for the remaining entries and is only printed.
					try {
						if (zegoChatRoomWraper == null) {
							zegoChatRoomWraper = MoreVoiceManager.getInstance();
						}
						zegoChatRoomWraper.setMicUserList(list);

						for (int i = 0; i < list.size(); i++) {
							MicBean micBean = list.get(i);
							if (CheckUtil.checkUidIsMe(micBean.getUid())) {
								// The list index, not micNum, is stored as the current mic
								// position.
								ConnectVoiceInfo.currentOptMicNum = i;
								if (isPeopleUpMic) {
									//公麦才显示音乐
									if (micBean.getMicNum() == 0) {
										UIUtils.showView(mMusicIv);
										UIUtils.goneView(mMoreFunIv);
										UIUtils.goneView(mShareIv);
										UIUtils.showView(mPhizIv);
									} else {
										UIUtils.goneView(mMusicIv);
										UIUtils.showView(mMoreFunIv);
										UIUtils.goneView(mShareIv);
										UIUtils.showView(mPhizIv);
									}
									zegoChatRoomWraper.setCurrentOptMicNum(i);
									// The up-mic success is reported here only when the sound line
									// is 1.
									if (zegoChatRoomWraper.getSoundLine() == 1) {
										zegoChatRoomWraper.joinUpMicReport(i, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
									}
								}
							}
							// Every mic holder, including the current user, goes into the
							// recent-user list.
							if (mbLatelyUserManager != null && !CheckUtil.checkNullObject(micBean) && !CheckUtil.checkNullString(micBean.getUid())) {
								UserBase userBase = new UserBase(Long.valueOf(micBean.getUid()), micBean.getNickname());
								userBase.setHeadimage120(micBean.getHeadimage());
								userBase.setWealthlevel(micBean.getWealth());
								userBase.setHeadframe(micBean.getHeadimage());
								mbLatelyUserManager.updateLatelyUbdate(userBase);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mbLiveVoiceManeger.setMBLiveVoiceManegerAdapterCallBack(new MBLiveVoiceManeger.MBLiveVoiceManegerAdapterCallBack() {
				@Override
				public <T> void showAnchorDialog(T t) {
					showAnchorDialogs((MoreVoiceUserInfo) t);
				}
				@Override
				public <T> void showAudienceDialog(T t, int mode) {
					showAudienceDialogs(mode);
				}
				@Override
				public <T> void showRewardDialog(MoreVoiceUserInfo t) {
					UserBase base= null;
					if (mbLiveGiftManager != null){
						if(roomType == 19) {
								if(mbLiveVoiceManeger!=null){
									List<MoreVoiceUserInfo> moreList= mbLiveVoiceManeger.getMoreList();
									mbLiveGiftManager.setVoiceMicList(moreList);
								}
							mbLiveGiftManager.setSendMoreVoiceGiftObject(t);
							// A null userId becomes 0 so that Long.valueOf does not throw.
							base = new UserBase(Long.valueOf(t.userId == null ? "0" : t.userId), t.userName);
							addToSendGiftData(base);
						}else {
							mbLiveGiftManager.setSendMoreVoiceGiftObject(null);
						}
					}
					// This runs even without a gift manager, because prepareLiveRoomGift does its
					// own login and null checks.
					prepareLiveRoomGift();
				}
			});
		}

		// Only type 19 fetches the mic list by roomId, and only type 18 hides the screen-mode
		// button.
		if (roomType == 18) {
			UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
			mbLiveVoiceManeger.showAloeMic(18);
		} else if (roomType == 19){
			mbLiveVoiceManeger.showAloeMic(19);
			mbLiveVoiceManeger.getMicListData(roomId);
		}


		// 更多语音房初始化土豪麦
		mbLiveVoiceManeger.initAloeMicData(roomInfo.getAudoData());
		// 主播下麦了，隐藏更多语音房间
		if (roomInfo.getStatus() == 0){

			mbLiveVoiceManeger.showOffLine();
		}
		// 获取更多语音房当前执行时间房间排行
		getHourListRanking();
	}
	}

	/**
	 * This clears the request count kept statically in ConnectVoiceInfo, not per fragment.
	 */
	private void resetLianMaiNumber(){
		ConnectVoiceInfo.myRequsetLianMaiNumber=0;
		if(rl_lianmai_content!=null){
			rl_lianmai_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 通知是否需要显示收到礼物的气泡
	 * @param isShow
	 */
	private void notifyGiftTip(boolean isShow){
		if(mMBLiveFragment!=null){//凡是看到Context引用的时候，做好判空处理,或者看到getActivity()的时候做判空处理
			mMBLiveFragment.notifyGiftTip(isShow);
		}
		// The parent is notified even when this fragment is detached, but the local icon switch
		// needs an attached activity.
		if(getActivity()==null || mGiftIv==null)return;
		switchGiftIv(isShow);
	}

	/**
	 * There are two gift display slots. The same continuous key already in slot 1 returns at once,
	 * so that combo stays in slot 1. With slot 1 busy and slot 2 free, message 3911 is pulled for
	 * slot 2. With slot 1 free, 3910 is pulled for it. With both busy, nothing happens.
	 */
	private void notifyGiftMsg(String continuousKey) {

		if(mbLiveShowGiftManager != null) {
			if(mbLiveShowGiftManager.fristViewOccupation) {

				if (!TextUtils.isEmpty(mbLiveShowGiftManager.fristContinuousKey) && mbLiveShowGiftManager.fristContinuousKey.equals(continuousKey)) {
					return;
				}

				if(!mbLiveShowGiftManager.secondViewOccupation) {
					NSLog.i("MBLiveGiftViewNewManager","2号展示位   开始取消息");
					mbLiveShowGiftManager.getGiftMsg4MessageQueue(3911, "");
				}
			}else {
				NSLog.i("MBLiveGiftViewNewManager","1号展示位   开始取消息");
				mbLiveShowGiftManager.getGiftMsg4MessageQueue(3910, "");
			}
		}

	}

	/**
	 * The responses are ignored, and both callbacks do nothing.
	 */
	private void qulifyTaskNotifToServer() {
		NSAsyncHttpClient.getInstance().get("https://api.streamapp.example/activity/activity_pk_s4/share", null, new ResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
			}

		});
	}

	/**
	 * 更新麦位上用户的声音显示
	 */
	private void refershMicVoice(String userId, float volume) {
		if (mbLiveVoiceManeger != null) {
			if (mbLiveVoiceManeger.getMoreVioiceBaseAdapter() != null) {
				// Both adapters, when present, get the same userId and volume.
				mbLiveVoiceManeger.getMoreVioiceBaseAdapter().setUserVoiceMic(userId, volume);
			}
			if (mbLiveVoiceManeger.getMroeVoiceCompereAdapter() != null) {
				mbLiveVoiceManeger.getMroeVoiceCompereAdapter().setUserVoiceMic(userId, volume);
			}
		}
	}

	/**
	 * Each call flips isFront, so consecutive calls alternate: with isFront true the current-hour
	 * ranking shows in a TextSwitcher and isFront becomes false; otherwise the leading-rank
	 * marquee shows and isFront becomes true.
	 */
	private void refrshHourListRanking(boolean isOnlyShow) {
		if(getActivity()==null)return;
		if (isFront) {
			ViewGroup.LayoutParams layoutParams2 = mHoulistRanking.getLayoutParams();
			layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mHoulistRanking.setLayoutParams(layoutParams2);
			ts_ranking = null;
			// A new TextSwitcher is built each time because a ViewSwitcher accepts only two
			// children, so calling setFactory again on the old one would fail.
			ts_ranking = new TextSwitcher(getActivity());

			if (mHoulistRanking != null) {
				mHoulistRanking.removeAllViews();
				mHoulistRanking.addView(ts_ranking);
			}

			isFront = false;
			if(ts_ranking==null)return;

			ts_ranking.setFactory(new ViewSwitcher.ViewFactory() {

				@Override
				public View makeView() {
					TextView tv = new TextView(getActivity());
					tv.setTextSize(Utils.dip2px(getActivity(), 4));
					tv.setTextColor(Color.parseColor("#F7CF4D"));
					return tv;
				}
			});
			if (TextUtils.equals(currentRanking, "本小时暂无排名") || TextUtils.isEmpty(currentRanking)) {
				ts_ranking.setText("本小时暂无排名");
			} else {
				SpannableStringBuilder ssb = new SpannableStringBuilder(currentRanking);
				ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
				ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
				// The first 4 characters and the last character are white, and the rest keeps the
				// factory's #F7CF4D. For a 10-character string the white spans are 0–4 and 9–10.
				ssb.setSpan(fcs1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(fcs2, currentRanking.length() - 1, currentRanking.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// With isOnlyShow the text is replaced without the slide animation.
				if (!isOnlyShow) {
					ts_ranking.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in));
					ts_ranking.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_top_out));

				}
				ts_ranking.setText(ssb);
			}
		} else {
			isFront = true;
			if (ts_ranking != null && !TextUtils.equals(currentRanking, "本小时暂无排名")) {
				// The container is pinned to its current width so the single-line text overflows
				// it and can scroll as a marquee instead of wrapping the container around it.
				int width = mHoulistRanking.getWidth();
				ViewGroup.LayoutParams layoutParams = mHoulistRanking.getLayoutParams();
				layoutParams.width = width;
				mHoulistRanking.setLayoutParams(layoutParams);
				final TextView tv2 = new TextView(getActivity());
				tv2.setTextSize(Utils.dip2px(getActivity(), 4));
				tv2.setTextColor(Color.parseColor("#F7CF4D"));
				tv2.setSingleLine(true);
				tv2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				tv2.setFocusable(true);
				tv2.setFocusableInTouchMode(true);
				tv2.setMarqueeRepeatLimit(100);

				if (mHoulistRanking != null) {
					mHoulistRanking.removeAllViews();
					mHoulistRanking.addView(tv2);
				}
				// A leadingrank of 5 characters or fewer leaves tv2 empty. Otherwise the first 5
				// and the last 2 characters are white.
				if (leadingrank != null && leadingrank.length() > 5) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(leadingrank);
					ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
					ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#ffffff"));
					ssb.setSpan(fcs1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(fcs2, leadingrank.length() - 2, leadingrank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in);
					tv2.startAnimation(animation);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// A marquee scrolls only while its TextView has focus, so focus is
							// requested once the entry animation has finished.
							tv2.requestFocus();
						}
					});
					tv2.setText(ssb);
				}
			}
		}
	}
	/**
	 * 重新初始化视图与数据
	 * @param onlyShow 传给切换聊天列表高度的第一个参数
	 */
	private void reinitializeView(boolean onlyShow) {
		// The flags and managers are cleared first so that initView and initData rebuild them. The
		// stub-based views are reset after the room is entered again.
		isWebviewInited = false;
		isTaskWebviewInited = false;
		mContentFltManager = null;
		mLiveSofaManager = null;
		initView();
		initData();
		setEnterRoom(roomInfo);
		if (mbLatelyUserManager != null) {
			mbLatelyUserManager.resetLatelyUserView(latelyPrivatechatStub);
		}
		if(mbPrivateChatManager != null){
			mbPrivateChatManager.resetChatView(privatechat_stub);
		}
		switchChatListHeight(onlyShow,false);

	}

	private void setPrivatechat(int heightValue) {
		if (privatechat_stub == null) {
			return;
		}
		// This cast requires the stub's parent to be a RelativeLayout. heightValue is used
		// directly as a pixel margin.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privatechat_stub.getLayoutParams();
		layoutParams.bottomMargin = heightValue;
		privatechat_stub.setLayoutParams(layoutParams);
	}


	/**
	 * The annual-ceremony view is hidden for every room type, but moreMicUiShow never shows it
	 * again.
	 */
	private void moreMicUiDismiss() {
		if(mRlAnnualCeremony != null) mRlAnnualCeremony.setVisibility(View.GONE);
		if(RoomUtils.isMoreVoiceRoom(roomType)){
			if (mChatListLv!= null)mChatListLv.setVisibility(View.GONE);
			if (flChatLianmaiIng!= null)flChatLianmaiIng.setVisibility(View.GONE);
		}
	}
	private void moreMicUiShow() {
		if(RoomUtils.isMoreVoiceRoom(roomType)){
			if (mChatListLv!= null)mChatListLv.setVisibility(View.VISIBLE);
			if (flChatLianmaiIng!= null)flChatLianmaiIng.setVisibility(View.VISIBLE);
		}
	}
}
