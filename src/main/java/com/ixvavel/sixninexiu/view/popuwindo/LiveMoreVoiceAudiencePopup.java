/*
 * Bottom popup for an audience member in a multi-seat voice room: apply for a seat, cancel a
 * queued application, hang up, and toggle mute. The state lives in ConnectVoiceInfo statics:
 * myRequsetStatus (0 not applied, 1 queued, 2 connected) and myMicVoiceStutus (0 open, 1 muted).
 * Apply, hang-up and mute send app broadcasts, while cancel posts an HTTP request whose reply
 * updates the statics and the layout. showAndienceMicOptPop syncs the button, the count and the
 * mute icon from the statics before showing the popup, and setQuiteUid applies mute results that
 * arrive later.
 */
package com.ixvavel.sixninexiu.view.popuwindo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GetRequestListInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.ViewUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 语音房麦下观众的连麦操作弹窗
 */
public class LiveMoreVoiceAudiencePopup extends PopupWindow {

	public static final String TAG = LiveMoreVoiceAudiencePopup.class.getSimpleName();

	public View mContentView;
	public Button mBtnLianmaiStatus;
	public ImageView mIvLianmaiVoiceStatus;
	public TextView mTvTitleContent;
	public TextView mTvNoHeadphonesTitle;
	public int mMicNum;
	public ImageView mIv_user_icon;
	public Context mContext;
	public RoomInfo mRoomInfo;

	public LiveMoreVoiceAudiencePopup(Context context,int mMicNum, RoomInfo roomInfo){
		this.mContext = context;
		// The seat number is stored one-based, so index 0 becomes seat 1; setMicNum applies the
		// same shift.
		this.mMicNum = mMicNum + 1;
		this.mRoomInfo = roomInfo;
		initConfig();
		initView();
		setOnClickLinstener();
	}

	private void initConfig() {
		// A background drawable is set so that, together with outside-touchable, a touch outside
		// the popup dismisses it.
		setBackgroundDrawable(new BitmapDrawable());
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// 触摸点击外部 消失
		setFocusable(true);
		setOutsideTouchable(true);
		// 设置软键盘弹出模式
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	private void initView(){
		mContentView = View.inflate(mContext, R.layout.pw_audience_lianmai_layout,null);
		setContentView(mContentView);

		mBtnLianmaiStatus = (Button) mContentView.findViewById(R.id.btn_lianmai_status);//连麦按钮
		mIvLianmaiVoiceStatus = (ImageView) mContentView.findViewById(R.id.iv_lianmai_voice_status);//免麦按钮
		mTvTitleContent = (TextView) mContentView.findViewById(R.id.tv_title_content);//申请连麦过程人数
		mIv_user_icon = (ImageView) mContentView.findViewById(R.id.iv_user_icon);
		mTvNoHeadphonesTitle = (TextView) mContentView.findViewById(R.id.tv_no_headphones_title);
		AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		//true表示已插入耳机 false表示未插入耳机
		boolean isHeadset = audioManager.isWiredHeadsetOn();
		// The no-headphones hint is shown only when no wired headset is plugged in.
		if (!isHeadset){
			mTvNoHeadphonesTitle.setVisibility(View.VISIBLE);
		}else {
			mTvNoHeadphonesTitle.setVisibility(View.GONE);
		}
		// With no logged-in user the icon is left untouched; stealth state 1 shows the mystery
		// head instead of the avatar.
		if (NsApp.mUserBase != null){
			//判断是否是隐身状态
			if (NsApp.mUserBase.getStealthState() == 1){
				mIv_user_icon.setImageResource(R.drawable.sendgift_mystery_head_icon);
			}else {
				NsApp.displayImage(mIv_user_icon, NsApp.mUserBase.getAvatarUrl120());
			}
		}
	}

	private void setOnClickLinstener() {
		mBtnLianmaiStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Two throttles apply here: this per-id check, and Utils.isFastDoubleClick inside
				// the action method; both must pass.
				if (ViewUtils.isFastDoubleClick(R.id.btn_lianmai_status))
					return;
				LianMaiBtnClickStatus();
			}
		});
		mIvLianmaiVoiceStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ViewUtils.isFastDoubleClick(R.id.iv_lianmai_voice_status))
					return;
				LianMaiVoiceClickStatus();
			}
		});
	}

	/**
	 * 请求音频直播数据
	 */
	private void requestVoiceHttp(final String url,NSRequestParams params){
		// A JSON parse failure is logged and yields null, and onSuccess then does nothing.
		NSAsyncHttpClient.getInstance().post(url, params, new BaseJsonHttpResponseHandler<BaseResultInfo>(){
			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				BaseResultInfo cacheData = null;
				try {
					Gson gson = new Gson();
					cacheData = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (Exception e) {
					NSLog.e(e.toString());
				}
				return cacheData;
			}

			@Override
			public void onSuccess(int i, Header[] headers, String rawJsonResponse, BaseResultInfo responseData) {
				NSLog.e("http","rawJsonResponse = "+ rawJsonResponse);
				if (responseData != null) {
					if(responseData.getCode() == 200){
						// The reply is routed by comparing the request URL. A successful cancel
						// resets the layout to status 0 and refreshes the popup. A successful exit
						// only shows a toast and sets the status to 0, without redrawing.
						if(url.equals(ConstantsVoice.getInstance().getLiveAudioRoomCancelRequest())){
							NSLog.e("showAtLocation", "取消申请");
							updateLayoutStatus(0,true);
						}else if(url.equals(ConstantsVoice.getInstance().getLiveAudioRoomExitConnect())){
							MyToast.MakeToast("下麦成功");
							ConnectVoiceInfo.myRequsetStatus = 0;
						}
					}else{
						// For a non-200 reply, the exit URL gets a fixed retry toast and any other
						// URL shows the server's message.
						if(url.equals(ConstantsVoice.getInstance().getLiveAudioRoomExitConnect())){
							MyToast.MakeToast("下麦失败，请重试");
						}else{
							MyToast.MakeToast(responseData.getMessage());
						}
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo responseData) {
				// On a network failure the popup is dismissed unless the status is already 0.
				if (ConnectVoiceInfo.myRequsetStatus != 0) {
					security();
				}
			}
		});
	}

	/**
	 * 按钮点击状态
	 */
	public void LianMaiBtnClickStatus(){
		if(Utils.isFastDoubleClick()){
			return;
		}
		Bundle bundle = new Bundle();
		NSRequestParams params = new NSRequestParams();
		// Status 0 broadcasts an apply request with isHost 0 and the one-based seat number, and
		// does not change the status itself. Status 1 posts a cancel for the room's rid. Status 2
		// broadcasts a mic-down only when CheckUtil.checkUidIsMe accepts the room's uid. Any other
		// value does nothing.
		switch (ConnectVoiceInfo.myRequsetStatus) {
			case 0://未申请 申请连麦 点击按钮发送申请连麦请求
				bundle.putInt("isHost", 0);
				bundle.putInt("micNum", mMicNum);
				AppBroadcastHelper.getInstance().sendBroadcast("action_more_voice_mic_operation_per", 1048581, bundle);
				break;
			case 1://申请排队中 取消申请
				params.put("rid", mRoomInfo.getRid());
				requestVoiceHttp(ConstantsVoice.getInstance().getLiveAudioRoomCancelRequest(),params);
				break;
			case 2://连线中 挂断
				if (CheckUtil.checkUidIsMe(mRoomInfo.getUid())){
					bundle.putInt("actType",1);
					AppBroadcastHelper.getInstance().sendBroadcast("action_more_voice_mic_down_operation", 1048581, bundle);
				}
				break;
		}
	}
	/**
	 * 静音状态 闭麦/开麦
	 */
	public void LianMaiVoiceClickStatus() {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Bundle bundle = new Bundle();
		// The requested mute is the opposite of the current static state; the static and the icon
		// are changed later through setQuiteUid, not here.
		if (ConnectVoiceInfo.myMicVoiceStutus == 0) {//开麦状态
			bundle.putInt("micNum", mMicNum);
			bundle.putInt("actType", 1);
			bundle.putBoolean("isMute", true);
			AppBroadcastHelper.getInstance().sendBroadcast("action_more_voice_mic_mute_operation", 1048581, bundle);
		} else {//静音状态
			bundle.putInt("micNum", mMicNum);
			bundle.putInt("actType", 1);
			bundle.putBoolean("isMute", false);
			AppBroadcastHelper.getInstance().sendBroadcast("action_more_voice_mic_mute_operation", 1048581, bundle);
		}
	}

	public int getMicNum() {
		return mMicNum;
	}

	/**
	 * PopWindous销毁方法
	 */
	public void security() {
		if (isShowing())
			dismiss();
	}

	public void setMicNum(int mMicNum) {
		this.mMicNum = mMicNum + 1; //当前麦位置
	}

	//收到静音设置状态
	public void setQuiteUid(int ext) {
		// Codes 6 and 7 set the icon and the static together; any other code is ignored.
		switch (ext) {
			case 6://闭麦
				mIvLianmaiVoiceStatus.setImageResource(R.drawable.popu_voice_close);
				ConnectVoiceInfo.myMicVoiceStutus = 1;
				break;
			case 7://开麦
				mIvLianmaiVoiceStatus.setImageResource(R.drawable.popu_voice_open);
				ConnectVoiceInfo.myMicVoiceStutus = 0;
				break;
		}
	}
	/**
	 * 设置当前申请连麦人数
	 */
	public void setTvTitleContent(){
		// Fetches how many users are queued for a seat; it does nothing when no user is logged in.
		if(NsApp.mUserBase == null){
			return;
		}
		NSRequestParams params = new NSRequestParams();
		params.put("rid", mRoomInfo.getRid());
		NSAsyncHttpClient.getInstance().get(ConstantsVoice.getInstance().getLiveAudioRoomGetRequestList(),params, new BaseJsonHttpResponseHandler<GetRequestListInfo>(){
			@Override
			public GetRequestListInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
				GetRequestListInfo cacheData = null;
				try {
					Gson gson = new Gson();
					cacheData = gson.fromJson(rawJsonData, GetRequestListInfo.class);
				} catch (Exception e) {
					NSLog.e(e.toString());
				}
				return cacheData;
			}

			@Override
			public void onSuccess(int i, Header[] headers, String rawJsonResponse, GetRequestListInfo responseData) {
				if (responseData != null) {
					if(responseData.getCode() == 200){
						if (responseData.getData() != null){
							// The count is stored in the static; 0 hides the line, otherwise the
							// formatted count is shown except while connected (status 2).
							ConnectVoiceInfo.myRequsetLianMaiNumber = responseData.getData().getReqNum();
							if (responseData.getData().getReqNum() == 0){
								mTvTitleContent.setVisibility(View.GONE);
							}else {
								mTvTitleContent.setText(mContext.getResources().getString(R.string.mb_voice_tips_lianmia_tv_title_content,responseData.getData().getReqNum()));
								mTvTitleContent.setVisibility(ConnectVoiceInfo.myRequsetStatus == 2 ? View.GONE : View.VISIBLE);
							}
						}
					} else{
						mTvTitleContent.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, Throwable throwable, String s, GetRequestListInfo responseData) {

			}
		});
		// update runs right after the request is issued, before the reply arrives, so the reply's
		// visibility changes land later.
		update();
	}

	/**
	 * 连麦麦下展示方法
	 */
	public void showAndienceMicOptPop(View view) {
		// Here updateLayoutStatus is called without update because the popup is not showing yet;
		// the icon is then redrawn by passing 7 (open) or 6 (muted) to setQuiteUid.
		Utils.fitPopupWindowOverStatusBar(true, this);
		setAnimationStyle(R.style.pop_animation);
		updateLayoutStatus(ConnectVoiceInfo.myRequsetStatus,false);
		if (ConnectVoiceInfo.myMicVoiceStutus == 0){//开麦样式
			setQuiteUid(7);
		}else{//闭麦样式
			setQuiteUid(6);
		}
		showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * @describe 连麦按钮状态根据状态展示
	 * @param connect 连麦ConnectVoiceInfo.myRequsetStatus = 0;连麦状态
	 *				 connect = 1 申请中状态
	 *				 connect = 2 连麦成功状态
	 */
	public void updateLayoutStatus(int connect, boolean isUpdate) {
		// The status static is written first, then the count is refetched, then the label and
		// visibility are set; for example, 2 gives the hang-up label, hides the count and shows
		// the mute icon. A later count reply can still hide the count line that case 0 or 1 makes
		// visible.
		ConnectVoiceInfo.myRequsetStatus = connect;
		setTvTitleContent();
		switch (connect) {
			case 0://未连麦
				mBtnLianmaiStatus.setText("申请连麦");
				UIShowsUtils.updateVisibility(View.VISIBLE, mTvTitleContent);
				UIShowsUtils.updateVisibility(View.GONE, mIvLianmaiVoiceStatus);
				break;
			case 1:
				mBtnLianmaiStatus.setText("取消申请");//取消申请
				UIShowsUtils.updateVisibility(View.VISIBLE, mTvTitleContent);
				UIShowsUtils.updateVisibility(View.GONE, mIvLianmaiVoiceStatus);
				break;
			case 2:
				mBtnLianmaiStatus.setText("挂断");//挂断
				UIShowsUtils.updateVisibility(View.GONE, mTvTitleContent);
				UIShowsUtils.updateVisibility(View.VISIBLE, mIvLianmaiVoiceStatus);
				break;
		}
		// isUpdate relayouts a popup that is already showing.
		if (isUpdate){
			update();
		}
	}
}
