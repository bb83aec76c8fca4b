/*
 * Keeps a multi-seat voice room's microphone state in step between the Agora engine wrapper and
 * the server's report endpoints. Chat messages and AgoraManager callbacks (through
 * onMoreVoiceListener) drive seat changes, and the results are posted to the server. Failed up-mic
 * (actRes 6) and down-mic reports are re-sent through mHandler after 3 seconds, at most errorCount
 * times. currentOptMicNum and roomId are shared by every request, so they must be set first, by
 * setRoomIdJoin, setHostLive or a chat message. While the user holds mic 0, a heartbeat request
 * repeats about every 30 seconds; onMicSuccess starts it, and setHeartLive's callbacks and
 * sound-level events keep it going.
 */
package com.ixvavel.sixninexiu.thirdfunc.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSJsonResponseHandler;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.thirdfunc.OnMoreVoiceListener;
import com.ixvavel.sixninexiu.thirdfunc.agora.AgoraManager;
import com.ixvavel.sixninexiu.thirdfunc.agora.IClientRoleListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreVoiceManager {

	public static final String ZEGO_TAG = "MoreVoiceManager";

	public static MoreVoiceManager instance;
	
	public AgoraManager agoraManager = AgoraManager.getInstance();
	/** 当前操作的麦序号 -1：表示无操作 0：房主*/
	public int currentOptMicNum = -1;

	public Activity mActivityCtx;
	
	/**
	 * Retry limit. A failed report is re-sent at most this many times, so with 2 there are up to
	 * three attempts in all.
	 */
	public static final int errorCount = 2;
	
	/**
	 * Retries already made for the current up-mic report. It is reset to 0 on success or once the
	 * limit is reached.
	 */
	public int reUpMicConnect = 0;
	
	/**
	 * Retries already made for the current down-mic report, counted and reset the same way as
	 * reUpMicConnect.
	 */
	public int reDownMicConnect = 0;

    /**
     * Sent as rid with every request. A queued retry reads this field when it runs, not the value
     * it was queued with.
     */
    public String roomId = "";

	public int reHeartConnect = 0;
	
	/**
	 * Agora calls are made only when this is 1; every engine branch below checks it.
	 */
	public int soundLine = 1;
	
	public OnZegoJoinRoomCallBack onZegoJoinRoomCallBack;
	
	public interface OnZegoJoinRoomCallBack{
		void onJoinRoomFail(boolean isMyRoom);
	}
	
	public ZegoViewCallBack zegoViewCallBack;
	
	/**
	 * onUpMicSuceess fires only for the host (mic 0) after a successful actRes 6 report; this
	 * class never calls onSoundLevel.
	 */
	public interface ZegoViewCallBack{
		void onSoundLevel(String streamID, float soundLevel, int streamType);
		void onUpMicSuceess();
	}
	
	public void setZegoViewCallBack(ZegoViewCallBack zegoViewCallBack) {
		this.zegoViewCallBack = zegoViewCallBack;
	}

	public void setOnZegoJoinRoomCallBack(OnZegoJoinRoomCallBack onZegoJoinRoomCallBack) {
		this.onZegoJoinRoomCallBack = onZegoJoinRoomCallBack;
	}

	/** 
	 * 释放数据
	 */
	public void releaseData() {
		
		NSLog.d(ZEGO_TAG, "releaseData");
		
		// Resets the shared static request status to -1 before the seat and channel are dropped.
		ConnectVoiceInfo.myRequsetStatus = -1;
		
		setCurrentOptMicNum(-1);
		if (soundLine == 1){
			if (agoraManager != null){
				// Leaves only if still in the channel, so a second release makes no engine call.
				if(!agoraManager.isLeaveChannel()){
					agoraManager.leaveChannel();
				}
			}
		}
	}
	
	public void handlerMoreMicChatMsg(ChatMessage mChatMessage) {
		ConnectVoiceInfo mConnectVoiceInfo = mChatMessage.getVoiceLianMaiInfo();
		// Messages that carry no connect-voice info are ignored.
		if (CheckUtil.checkNullObject(mConnectVoiceInfo)) {
			return;
		}
		// Type 14 is only kept out of the log; it still reaches the switch below.
		if (mConnectVoiceInfo.type != 14) {
			NSLog.d(ZEGO_TAG, "mConnectVoiceInfo = " +mConnectVoiceInfo.toString());
		}
		// Only events whose source user is the local user change this client's seat.
		if (CheckUtil.checkUidIsMe(mConnectVoiceInfo.srcuid)) {
			switch (mConnectVoiceInfo.type) {
			
			case 9:
				// Seat move: takes the new mic number and pushes it to agoraManager as well.
				currentOptMicNum = mConnectVoiceInfo.srcNewMicNum;
				setCurrentOptMicNum(currentOptMicNum);
				break;
				
			case 18:
				// Forced off mic, with action type 2 passed on to agoraManager.
				downMic(2);
				break;
				
			case 19:
				currentOptMicNum = mConnectVoiceInfo.srcMicNum;
				setCurrentOptMicNum(currentOptMicNum);
				// A rid of 0 leaves the current roomId in place.
				if (mConnectVoiceInfo.rid != 0L) {
					roomId = "" +mConnectVoiceInfo.rid;
				}
				String remark = "ResultCode{mCode=" + 0 + ", mMsg='" + "直接上报上麦成功" + '\'' + '}';
				// With soundLine 1, actRes 1 takes the early branch of joinUpMicReport: no HTTP
				// call, only the Agora switch to broadcaster.
				joinUpMicReport(currentOptMicNum, 1, remark);
				break;
				
			case 17:
				currentOptMicNum = mConnectVoiceInfo.srcMicNum;
				setCurrentOptMicNum(currentOptMicNum);
				// Unmute: the server is told first; local audio changes only after a 200 reply.
				setMuteSeat(currentOptMicNum, false, 2);
				break;
				
			case 16:
				currentOptMicNum = mConnectVoiceInfo.srcMicNum;
				// Only the field is set here, so agoraManager keeps its previous mic number.
				setMuteSeat(currentOptMicNum, true, 2);
				break;
				
			default:
				break;
			}
		}
	}

	public void setSoundLine(int soundLine) {
		this.soundLine = 1;
	}

	public int getSoundLine() {
		return 1;
	}
	
	public static MoreVoiceManager getInstance(){
		// Created on the first call. The constructor also builds mHandler, which binds to the
		// calling thread's Looper, so that first call needs a thread that has one, such as the
		// main thread.
		if (instance == null) {
			instance = new MoreVoiceManager();
		}
		return instance;
	}
	
	public MoreVoiceManager() {
		// Field initializers run before this body, so onMoreVoiceListener is already non-null when
		// it is registered.
		agoraManager.init();
		agoraManager.setOnMoreVoiceListener(onMoreVoiceListener);
	}
	
	public void injectActivityContext(Activity activity) {
		mActivityCtx = activity;
	}

	@Nullable
	private Activity getActivity() {
		return mActivityCtx;
	}

	public void setCurrentOptMicNum(int op) {
		this.currentOptMicNum = op;
		if (soundLine == 1){
			if (agoraManager != null){
				agoraManager.setCurrentOptMicNum(op);
			}
		}
	}

	/**
	 * 停止房主心跳
	 */
	public void stopHostHeart() {
		// Drops the queued heartbeat, but a setHeartLive reply still in flight posts another one
		// later.
		if(mHandler!=null){
			mHandler.removeMessages(MSG_KEEP_HEART);
		}
		// heartTime becomes 0 only for the host on mic 0. Other users keep their value.
		if (currentOptMicNum == 0) {
			heartTime=0;
		}
	}

	public int getCurrentOptMicNum() {
		return currentOptMicNum;
	}
	
	public void setRoomIdJoin(String rid) {
		this.roomId = rid;
		if (soundLine == 1){
			if (agoraManager != null){
				agoraManager.joinChannel(roomId, false);
			}
		}
	}

	public void setHostLive(String rid) {
		this.roomId = rid;
		// The host always takes mic 0.
		setCurrentOptMicNum(0);
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("slogan", "");
		params.put("location", NsApp.province);
		params.put("province", NsApp.province);
		params.put("latitude", Double.valueOf(NsApp.mLatitude));
		params.put("longitude", Double.valueOf(NsApp.mLongitude));
		client.get(ConstantsVoice.getInstance().getLiveAudioRoomSetHostLiveAction(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorMsg, BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, "statusCode----" + statusCode + "----errorMsg----" + errorMsg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								  BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, "response----" + rawJsonResponse);
				if (response != null) {
					// On 200 the host seat is reported with actRes 1, which with soundLine 1 only
					// switches the Agora role.
					if (response.getCode() == 200) {
						String remark = "ResultCode{mCode=" + 0 + ", mMsg='" + "直接上报上麦成功" + '\'' + '}';
						joinUpMicReport(0, 1, remark);
					} else {
						MyToast.MakeToast(response.getMessage());
					}
				}
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Malformed JSON yields null, which onSuccess then ignores.
				Gson gson = new GsonBuilder().create();
				BaseResultInfo response = null;
				try {
					response = gson.fromJson(rawJsonData, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return response;
			}
		});
	}

	/**
	 * The parameter currentOptMicNum shadows the field. With soundLine 1, actRes 1 or 2 is handled
	 * locally by switching the Agora role; other actRes values, such as 6, are posted to the
	 * server and retried on failure.
	 */
	public void joinUpMicReport(final int currentOptMicNum, final int actRes, final String remark) {
		if (soundLine == 1 && ((actRes == 1 || actRes == 2))) {
			if (agoraManager != null){
				if (currentOptMicNum != -1) {
					agoraManager.setCurrentOptMicNum(currentOptMicNum);
				}
				agoraManager.setClientRole(true);
			}
			return;
		}
		// -1 means no seat, so nothing is reported.
		if (currentOptMicNum == -1) {
			return;
		}
        String urlPath = ConstantsVoice.getInstance().getLiveAudioRoomAcceptRequestReport();
        // Mic 0 reports to the host endpoint; other seats report to the accept-request endpoint.
        if (currentOptMicNum == 0){//房主
        	urlPath = ConstantsVoice.getInstance().getLiveAudioRoomSetHostLiveReport();
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("actRes", actRes);
		params.put("remark", remark);
		final String finalUrl = urlPath;
        client.post(urlPath, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								  BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, finalUrl +"  rawJsonResponse = " +rawJsonResponse);

				if (response != null) {
					// Both 200 and 401 end the report. For actRes 6 this clears the retry count
					// and any queued retry.
					if (response.getCode() == 200 || response.getCode() == 401) {
						//401级别提示后，不在上报
						if (actRes == 6){
							if (currentOptMicNum == 0 && zegoViewCallBack != null){
								zegoViewCallBack.onUpMicSuceess();
							}
							reUpMicConnect = 0;
							mHandler.removeMessages(MSG_KEEP_UP_MIC);
						}
					}else {
						// Only the first failed actRes 6 attempt drops the client back to
						// audience; later retries leave the role alone.
						if (soundLine == 1 && reUpMicConnect == 0 && actRes == 6) {
							if (agoraManager != null){
								agoraManager.setClientRoleAudienceNew(null);
							}
						}
						if(response.getCode() == 402){
							if (TextUtils.equals("连麦数据非待上麦状态", response.getMessage()) || TextUtils.equals("连麦申请非通过状态", response.getMessage())){
								//当前房间用户连麦状态不正确（已经取消请求，不需要再上报)
								return;
							}else if (TextUtils.equals("请求正在处理中，请稍等", response.getMessage())){
								//已经在上麦连麦中
								return;
							}
							// Toasts when retries are used up or for actRes 1. With errorCount 2,
							// the toast shows on the third failed attempt.
							if (reUpMicConnect >= errorCount || actRes == 1){
								MyToast.MakeToast(mActivityCtx, response.getMessage());
							}
							// Only actRes 6 is retried. Error codes other than 200, 401 and 402
							// end without a retry.
							if (actRes == 6){
								sendReportMsg(MSG_KEEP_UP_MIC, roomId, currentOptMicNum, actRes, remark);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorMsg, final BaseResultInfo response) {

				// A network failure re-queues actRes 6 without checking the count here; the
				// handler enforces errorCount.
				if (actRes == 6){
					sendReportMsg(MSG_KEEP_UP_MIC, roomId, currentOptMicNum, actRes, remark);
				}
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				BaseResultInfo response = null;
				try {
					response = gson.fromJson(rawJsonData, BaseResultInfo.class);
				}catch (Exception e){
					NSLog.e(e.toString());
				}
				return response;
			}
		});

	}
	
	private void exitMicResultReport(final int micNum, final int resultCode, final int actType){
		
		// No report is sent without a logged-in user.
		if (NsApp.mUserBase == null) {
			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("micNum", micNum);
		params.put("actRes", resultCode);
		params.put("actType", actType);
        client.post(ConstantsVoice.getInstance().getLiveAudioRoomExitConnectReport(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
								  BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, ConstantsVoice.getInstance().getLiveAudioRoomExitConnectReport() +"rawJsonResponse = " +rawJsonResponse);

				if (response != null) {
					if (response.getCode() == 200 || response.getCode() == 401) {
						//401提示后不再上报
						reDownMicConnect = 0;
						mHandler.removeMessages(MSG_KEEP_DOWN_MIC);
					} else {
						if (response.getCode() == 402) {
							MyToast.makeToastCenter(mActivityCtx, response.getMessage());
						}

						if (TextUtils.equals("用户连麦数据不存在", response.getMessage())){
							//连麦数据已不存在，不需要再去上报
							return;
						}
						// Any other non-success reply, 402 included, is retried after 3 seconds. A
						// null response from an unparsable body is not retried.
						sendReportMsg(MSG_KEEP_DOWN_MIC, micNum, resultCode, actType);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorMsg, BaseResultInfo response) {
				sendReportMsg(MSG_KEEP_DOWN_MIC, micNum, resultCode, actType);
			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				BaseResultInfo response = null;
				try {
					response = gson.fromJson(rawJsonData, BaseResultInfo.class);
				}catch (Exception e){
					NSLog.e(e.toString());
				}
				return response;
			}
		});
		
	}

	/**
	 * rid is stored in the bundle, but the MSG_KEEP_UP_MIC handler never reads it back.
	 */
	private void sendReportMsg(int what, String rid, int micNum, int actRes, String remark) {
		Message msg = Message.obtain();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("rid", rid);
		bundle.putInt("micNum", micNum);
		bundle.putInt("actRes", actRes);
		bundle.putString("remark", remark);
		msg.setData(bundle);
		mHandler.sendMessageDelayed(msg, 3000);
	}

	private void sendReportMsg(int what, int micNum, int actRes, int actType) {
		Message msg = Message.obtain();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putInt("actRes", actRes);
		bundle.putInt("micNum", micNum);
		// actType is left out for up-mic messages, so reading it would return the default 0.
		if (what != MSG_KEEP_UP_MIC){
			bundle.putInt("actType", actType);
		}
		msg.setData(bundle);
		mHandler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * Sends one heartbeat, and after either reply schedules the next MSG_KEEP_HEART 30 seconds
	 * later.
	 */
	public void setHeartLive() {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
        client.get(ConstantsVoice.getInstance().getLiveAudioRoomSetHeartLive(), params, new NSJsonResponseHandler<BaseResultInfo>() {

			@Override
			public void onSuccess(int statusCode, String rawJsonResponse,
					BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, "setHeartLive----chat=" +"rawJsonResponse----" + rawJsonResponse);
				if (response != null && response.getCode() == 200) {
					if (reHeartConnect != 0) {//连接成功
						reHeartConnect = 0;
					}
				}else{
					// Backdating by 30 seconds lets the next elapsed check pass at once. If
					// heartTime was T, it becomes T-30000, so an onSoundLevel call any time after
					// T sends again.
					heartTime = heartTime - time;
				}
				mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, time);
			}
			
			@Override
			public void onFailure(int statusCode, String rawJsonResponse) {
				heartTime = heartTime - time;
				mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, time);
			}
		});
	}
	
	
	/**
	 * Switches the Agora role to audience and sets actType first; no server call is made here.
	 */
	public void downMic(final int actType) {
		
		if (soundLine == 1){
			if (agoraManager != null){
				agoraManager.setActDownMicType(actType);
				agoraManager.setClientRole(false);
			}
		}
	}
	
	public void setMicUserList(ArrayList<MicBean> list) {
		NSLog.d(ZEGO_TAG, "list == "+list.size());
	}
	
	/**
	 * The server is updated first; the local stream changes only after a 200 reply.
	 */
	public void setMuteSeat(final int micNum, final boolean isMute, final int actType) {
        String urlPath;
        String urlPathOpposite;
        urlPath = ConstantsVoice.getInstance().getLiveAudioRoomCloseQuietReport();
        urlPathOpposite = ConstantsVoice.getInstance().getLiveAudioRoomOpenQuiteReport();
		// When isMute is true the pair is swapped, so muting posts to the OpenQuite report URL and
		// unmuting to the CloseQuiet one.
		if (isMute) {
			String url = urlPath;
			urlPath = urlPathOpposite;
			urlPathOpposite = url;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		params.put("micNum", micNum);
		params.put("actRes", 1);
		params.put("actType", actType);
        client.post(urlPath, params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
						  BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, isMute +"  rawJsonResponse = " +rawJsonResponse);

				if (response != null) {
					if (response.getCode() == 200) {
						if (soundLine == 1){
							if (agoraManager != null) {
								agoraManager.setMuteLocalAudioStream(isMute, new IClientRoleListener() {
									@Override
									public void onCallResult(int result) {

									}

									@Override
									public void onVoiceResult(int result) {
										// 本地静音设置失败时恢复麦位状态
										if (result < 0){
											// Posts the opposite state with the same micNum and
											// actType, so the server matches the unchanged local
											// stream.
											setMuteSeat(micNum, !isMute, actType);
										}
									}
								});
							}
						}
					}else if (response.getCode() == 400 || response.getCode() == 402){
						MyToast.MakeSysToast(NsApp.mApp, response.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorMsg, final BaseResultInfo response) {

			}

			@Override
			public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Gson gson = new Gson();
				BaseResultInfo response = null;
				try {
					response = gson.fromJson(rawJsonData, BaseResultInfo.class);
				}catch (Exception e){
					NSLog.e(e.toString());
				}
				return response;
			}
		});

	}
	

	private void getAgoraToken(){
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomId);
		// On 200, reads data.token from the raw JSON and passes it on only if it is non-empty. A
		// missing data object makes json null, and the generic catch absorbs the resulting
		// exception.
		params.put("renew", 1);
        client.get(ConstantsVoice.GET_REFERSH_TOKEN, params, new NSJsonResponseHandler<BaseResultInfo>() {
			

			@Override
			public void onSuccess(int statusCode, String rawJsonResponse,
								  BaseResultInfo response) {
				NSLog.i(ZEGO_TAG, "getAgoraToken  rawJsonResponse----" + rawJsonResponse);
				if (response != null && response.getCode() == 200) {
					try {
						JSONObject jsonObject = new JSONObject(rawJsonResponse);
						JSONObject json = jsonObject.optJSONObject("data");
						String renewToken = json.optString("token");
						if (!TextUtils.isEmpty(renewToken) && soundLine == 1
								&& agoraManager != null) {
							agoraManager.setRenewToken(renewToken);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, String rawJsonResponse) {

			}
		});
	}

	/**
	 * Turns AgoraManager events into the reports, token refresh and heartbeat above.
	 */
	public OnMoreVoiceListener onMoreVoiceListener = new OnMoreVoiceListener() {

		@Override
		public void onUpMicResult(int role, int status, String s) {
			joinUpMicReport(role, status,s);
		}

		@Override
		public void onDownMicResult(int role, int status, int type) {
			// The order changes here: type becomes the result code (actRes) and status becomes the
			// action type.
			exitMicResultReport(role, type, status);
		}

		@Override
		public void onError(int status) {
			NSLog.e(ZEGO_TAG, "错误码="+status+"==== 查看声网onError文档");
			// Code 110 triggers a token refresh; 0, 3, 4 and any code not listed only log.
			switch (status){
				case 0:
					break;
				case 1:
					MyToast.showShort("房间错误");
					break;
				case 2:
					MyToast.showShort("进入房间失败，请重试");
					break;
				case 3:
					break;
				case 4:
					break;
				case 110:
					//invalid token
					onRefershToken();
					break;
			}
		}

		@Override
		public void onSoundLevel(String streamId, float v, int i) {
			// heartTime is 0 until the handler sends the first heartbeat, and again after
			// stopHostHeart, so sound events only keep a heartbeat going and never start one.
			if (heartTime != 0 && currentOptMicNum == 0) { //当且仅当上麦保持房主心跳
				if (System.currentTimeMillis() - heartTime > time) {
					setHeartLive();
					heartTime = System.currentTimeMillis();
				}
			}
		}

		@Override
		public void onJoinRoomFail(boolean isMyRoom) {
			if (onZegoJoinRoomCallBack != null) {
				onZegoJoinRoomCallBack.onJoinRoomFail(isMyRoom);
			}
		}

		@Override
		public void onRefershToken() {
			getAgoraToken();
		}

		@Override
		public void onLeaveRoom() {
			// Clearing every message stops the heartbeat chain and any queued report retries.
			mHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void onMicSuccess() {
			//上麦成功后开始发送心跳
			mHandler.sendEmptyMessageDelayed(MSG_KEEP_HEART, 10 * 1000);
		}
	};

	/**
	 * Message codes for the heartbeat and for the up-mic and down-mic report retries.
	 */
	public static final int MSG_KEEP_HEART = 5002;
	public static final int MSG_KEEP_UP_MIC = 5003;
	public static final int MSG_KEEP_DOWN_MIC = 5004;
	public long heartTime = 0;
	/**
	 * Heartbeat interval and minimum gap between heartbeats.
	 */
	private static final long time = 30000; //单位是毫秒
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			NSLog.d(ZEGO_TAG, "what  =  " +msg.what);
			switch (msg.what) {
			case MSG_KEEP_HEART:
				//房主在麦上时保持心跳
				if (currentOptMicNum != 0) {
					return;
				}
				// With heartTime at 0 the elapsed time is the whole clock value, so the first
				// message always sends.
				if (System.currentTimeMillis()-heartTime > time) {
					setHeartLive();
					heartTime = System.currentTimeMillis();
				}
				NSLog.d(ZEGO_TAG, "MSG_KEEP_HEART--->" +MSG_KEEP_HEART);
				break;
			case MSG_KEEP_UP_MIC:
				// With errorCount 2, the first and second retries raise the count to 1 and then 2;
				// the third queued message finds 2, resets to 0 and stops.
				if (reUpMicConnect >= errorCount) {//超过重试次数后不再上报
					reUpMicConnect = 0;
					mHandler.removeMessages(MSG_KEEP_UP_MIC);
					return;
				}
				if (data != null) {
					reUpMicConnect++;
					joinUpMicReport(data.getInt("micNum"), data.getInt("actRes"), data.getString("remark"));
				}
				break;
			case MSG_KEEP_DOWN_MIC:
				// Same limit as for up-mic: the retry resends exitMicResultReport with the micNum,
				// actRes and actType stored in the bundle.
				if (reDownMicConnect >= errorCount) {
					reDownMicConnect = 0;
					mHandler.removeMessages(MSG_KEEP_DOWN_MIC);
					return;
				}
				if (data != null) {
					reDownMicConnect ++;
					exitMicResultReport(data.getInt("micNum"), data.getInt("actRes"), data.getInt("actType"));
				}
				break;
			default:
				break;
			}
		}
	};


}
