/*
 * Manages one chat-room socket connection over Netty and builds the JSON messages sent through it.
 * The expected order is getInstance, then init with the user, UI handler and room, then
 * connectToChatServer, which hands a ConnSocketTask to a thread pool. After that, joinRoom sends
 * the join message and starts a 30-second keepalive timer. Each outgoing message is a JSON object
 * with a msghead from getChatHeadJson and a msgbody, written by sendMsgToServer. A failed write
 * makes sendMsgHandler fetch a new room token and reconnect. exit stops the timer, disconnects and
 * drops the UI handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BadgeNewBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.SendInfoBean;
import com.ixvavel.sixninexiu.bean.TaskBadge;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.lib.client.ChatClient;
import com.ixvavel.sixninexiu.lib.client.ChatClientHandler;
import com.ixvavel.sixninexiu.lib.client.ConnSocketTask;
import com.ixvavel.sixninexiu.lib.client.MessageBinaryDecoder;
import com.ixvavel.sixninexiu.lib.client.MessageEncoder;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientManager {

	/**
	 * Created by connectToChatServer and replaced on each reconnect; every send goes through it.
	 */
	public  ChatClient mChatClient;//聊天socket
	/**
	 * UI handler given to init; read by each new channel's ChatClientHandler and by the local echo
	 * of the user's own chat messages, and cleared by exit.
	 */
	public  Handler mHandler;
	/**
	 * Null means a guest: the uid then comes from roomInfo, and joinRoom uses a guest nickname.
	 */
	public  UserBase mUser;//用户信息
	/**
	 * Its ip, port and token are overwritten in place by sendMsgHandler after a token refresh.
	 */
	public  RoomInfo roomInfo;//房间信息

	/**
	 * Built once in the constructor and reused by every ConnSocketTask, so the same options and
	 * pipeline apply to each reconnect.
	 */
	public Bootstrap bootstrap;//netty配置组
	public EventLoopGroup group;//netty配置组


	public static ClientManager instance;

	public ClientManager() {
		super();
		NSLog.bfE("init ClientManager ------- ");

		group = new NioEventLoopGroup();

		bootstrap = new Bootstrap();
		bootstrap.channel(NioSocketChannel.class);
		bootstrap.option(ChannelOption.SO_KEEPALIVE, true)
		.option(ChannelOption.SO_BACKLOG, 10000)
		.option(ChannelOption.SO_REUSEADDR, true)
		.option(ChannelOption.TCP_NODELAY, true)
		.option(ChannelOption.SO_LINGER, 0)
		.option(ChannelOption.SO_KEEPALIVE, true)
		.option(ChannelOption.SO_RCVBUF, 8192)
		.option(ChannelOption.SO_SNDBUF, 8192)
		.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000)
		.option(ChannelOption.SO_TIMEOUT, 8000);

		
		bootstrap.group(group);
		bootstrap.handler(new ChannelInitializer<SocketChannel>() {
			@Override
			public void initChannel(SocketChannel ch) throws Exception {
				ChannelPipeline pipeline = ch.pipeline();
				// Frames start with a 2-byte length that counts itself. The -2 adjustment and the
				// 2 stripped bytes pass on only the payload, so a length field of 10 yields 8
				// bytes for MessageBinaryDecoder.
				pipeline.addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 2, -2, 2));
				pipeline.addLast(new MessageBinaryDecoder());
				pipeline.addLast(new MessageEncoder());
				// mHandler is read when each channel is set up, not when the bootstrap is built,
				// so init must run before connecting for incoming messages to reach the UI.
				pipeline.addLast(new ChatClientHandler(mHandler));
			}
		});
	}

	/**
	 * Creates the manager on the first call and returns the same object afterwards; the
	 * constructor builds the event loop group and the bootstrap.
	 */
	public static ClientManager getInstance() {
		if (instance == null) {
			instance = new ClientManager();
		}
		return instance;
	}
	
	
	/**
	 * Only stores the references and opens no connection; it must come before connectToChatServer
	 * and joinRoom, which read all three.
	 */
	public   void init(UserBase mUser, Handler mHandler, RoomInfo roomInfo) {
		NSLog.bfE("init == " + toString());
		this.mUser = mUser;
		this.mHandler = mHandler;
		this.roomInfo = roomInfo;
	}
	
	
	/**
	 * Port used when the room gives no g_port.
	 */
	public final int SERVER_HOST = 8081;
	/**
	 * 链接服务器
	 */
	public   void connectToChatServer() {
		// A client that is still connected is closed first, so only one socket stays live.
		if (mChatClient != null && mChatClient.isConnect()) {
			mChatClient.disconnect();
			mChatClient = null;
		}
		try {
			// With no server ip, no new client is created and nothing is connected.
			if (!TextUtils.isEmpty(roomInfo.getG_ip())) {
				mChatClient = new ChatClient();
				int port = SERVER_HOST;
				// A g_port of "9000" gives port 9000, and the CONNECTING notice goes to the UI
				// only on this branch. A non-numeric port throws and ends in the catch below with
				// no connection.
				if (!TextUtils.isEmpty(roomInfo.getG_port())) {
					port = Integer.parseInt(roomInfo.getG_port());
					mHandler.sendEmptyMessage(ChatClient.CHAT_SERVER_CONNECTING);
				}
				ConnSocketTask s = new ConnSocketTask(mChatClient, bootstrap, roomInfo.getG_ip(), port);
				// The connect runs on a pool thread, so this method returns before the socket is
				// open.
				ThreadPoolWrap.getThreadPool().executeTask(s);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that constructs the manager; what
	 * 1 comes from sendMsgToServer after a failed write.
	 */
	public Handler sendMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 发送失败时重新获取房间令牌并重连
				LiveUtil.getRoomToken(roomInfo, new LiveUtil.RoomInfoCallBack() {
					@Override
					public void onSuccess(RoomInfo roomInfo) {
						// The fresh ip, port and token are copied into the current roomInfo rather
						// than replacing it, then connectToChatServer reconnects with them; a
						// failed fetch changes nothing.
						if (roomInfo != null) {
							ClientManager.this.roomInfo.setG_ip(roomInfo.getG_ip());
							ClientManager.this.roomInfo.setG_port(roomInfo.getG_port());
							ClientManager.this.roomInfo.setRoomtoken(roomInfo.getRoomtoken());
							connectToChatServer();
							NSLog.e("getRoomToken 成功");
						}
					}

					@Override
					public void onFailure() {

					}
				});
			}
		}

	};

	
	/**
	 * A false return from the write triggers a token refresh and reconnect through sendMsgHandler,
	 * plus a statistics event. Any exception is printed and swallowed, so callers never learn of a
	 * failure.
	 */
	private void sendMsgToServer(JSONObject json) {
		try {
			// One JSON text per message; ChatClient.sendmsg ends it with CRLF.
			boolean isSend = mChatClient.sendmsg(json.toString());
			if (!isSend) {
				sendMsgHandler.sendEmptyMessage(1);
				NSLog.e("sendMsgToServer()");
				StatisticsUtil.onEvent("80001");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Delivers the message to the UI handler as CHAT_MESSAGE text; after exit the handler is null
	 * and nothing is shown.
	 */
	private void sendMyChatMsgLocal(JSONObject json) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = ChatClient.CHAT_MESSAGE;// sendMyChatMsg
			msg.obj = json.toString();
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 进入房间发送给服务端的消息
	 */
	public void joinRoom() {
		try {
			long uid;
			String nickname;
			// A guest joins with roomInfo's uid and a nickname of 游客 plus that uid, so uid 1234
			// gives 游客1234. A user in stealth state joins as 神秘人.
			if (mUser == null) {
				uid = Long.valueOf(roomInfo.getUid());
				nickname = "游客" + uid;
			} else {
				uid = mUser.getUid();
				if (mUser.getStealthState() == 1) {
					nickname = "神秘人";
				} else {
					nickname = mUser.getNickname();
				}
			}
			JSONObject json = new JSONObject();
			json.put("msghead", getChatHeadJson(1));
			JSONObject body = new JSONObject();
			body.put("token", roomInfo.getRoomtoken());
			body.put("uid", uid);
			body.put("msgid", 1);
			body.put("nickname", nickname);
			body.put("os", 1);
			json.put("msgbody", body);
			// Keepalive starts only after the join is written; the first ping goes out 30 seconds
			// later.
			sendMsgToServer(json);
			startkeepAlive();
		} catch (JSONException e) {
			e.printStackTrace();
			NSLog.e(e.toString());
		}
	}

	/**
	 * 发送消息的消息头
	 * 
	 * @param msgId
	 * @return
	 * @throws JSONException
	 */
	private JSONObject getChatHeadJson(int msgId) throws JSONException {
		long uid;
		if (mUser == null) {
			uid = Long.valueOf(roomInfo.getUid());
		} else {
			uid = mUser.getUid();
		}
		JSONObject head = new JSONObject();
		head.put("msgid", msgId);
		head.put("rid", roomInfo.getRid());
		head.put("uid", uid);
		// transmode is 1 only for msgId 3 (chat); the join (1), keepalive (7) and local echo (-33)
		// heads all get 0.
		if(msgId == 3){
			head.put("transmode", 1);
		}else{
			head.put("transmode", 0);
		}
		return head;
	}

	/**
	 * 发送聊天消息给服务器
	 * 
	 * @param msgType
	 *            消息类型 3聊天消息
	 * @param srcuserinfo
	 *            源用户
	 * @param dstuserinfo
	 *            目的用户
	 * @param destOs
	 *            目标用户os参数
	 * @param chatcontent
	 *            内容
	 * @throws JSONException
	 */
	public void sendMessage(int msgType, UserBase srcuserinfo, UserBase dstuserinfo, int destOs, String chatcontent)
			throws JSONException {
		// Passes no emoji id, emoji size or emotion, so the body leaves those keys out.
		sendMessage(msgType, srcuserinfo, dstuserinfo, destOs, chatcontent, null, null, null);
	}

	/**
	 * Sends a head with an empty body; the keepalive uses it with msgId 7.
	 */
	public void sendMessageEmpty(int msgId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("msghead", getChatHeadJson(msgId));
		json.put("msgbody", new JSONObject());
		sendMsgToServer(json);
	}

	/**
	 * Both are replaced on each startkeepAlive and set to null by stopkeepAlive.
	 */
	public Timer mTimer;
	public TimerTask mTimerTask;

	/**
	 * 30 000 ms before the first keepalive and between each later one.
	 */
	public final int DELAY = 1000 * 30;
	public final int PERIOD = 1000 * 30;

	public void startkeepAlive() {
		// Cancelling first keeps at most one keepalive timer alive per manager.
		stopkeepAlive();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					sendMessageEmpty(7);// 发送keepalive数据，保持服务器长连接
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		mTimer = new Timer();
		// The task runs on the Timer's own thread, not the UI thread; a JSON error skips only that
		// ping.
		mTimer.schedule(mTimerTask, DELAY, PERIOD);
	}

	public void stopkeepAlive() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
		// Clearing the fields makes a repeated stopkeepAlive call do nothing.
		mTimer = null;
		mTimerTask = null;
	}

	/**
	 * 发送聊天消息给服务器
	 * 
	 * @param msgType
	 *            消息类型 3聊天消息
	 * @param srcuserinfo
	 *            源用户
	 * @param dstuserinfo
	 *            目的用户
	 * @param dstOs
	 *            目标用户os参数
	 * @param chatcontent
	 *            内容
	 * @throws JSONException
	 */
	public void sendMessage(int msgType, UserBase srcuserinfo, UserBase dstuserinfo, int dstOs, String chatcontent,
			String emojiId, String emojiH, String emojiW) throws JSONException {
		// Adds no emotion data.
		sendMessage(msgType, srcuserinfo, dstuserinfo, dstOs, chatcontent, emojiId, emojiH, emojiW, null);

	}

	/**
	 * 发送聊天消息给服务器
	 * 
	 * @param msgType
	 *            消息类型 3聊天消息
	 * @param srcuserinfo
	 *            源用户
	 * @param dstuserinfo
	 *            目的用户
	 * @param destOs
	 *            目标用户os参数
	 * @param chatcontent
	 *            内容
	 * @throws JSONException
	 */
	public void sendMessage(int msgType, UserBase srcuserinfo, UserBase dstuserinfo, int destOs, String chatcontent,
			String emojiId, String emojiH, String emojiW, EmotionBaen emotionBaen) throws JSONException {
		// Without a sender or a logged-in app user, nothing is sent and the user sees a toast.
		if (srcuserinfo == null || NsApp.mUserBase == null) {
			MyToast.MakeToast(NsApp.applicationContext,
					"聊天发送对象为空，请重新登录");
			return;
		}
		JSONObject json = new JSONObject();
		json.put("msghead", getChatHeadJson(msgType));
		JSONObject body = new JSONObject();
		body.put("srcuid", srcuserinfo.getUid());
		String srcNickname;
		if (srcuserinfo.getStealthState() == 1) {
			srcNickname = "神秘人";
		} else {
			srcNickname = srcuserinfo.getNickname();
		}
		// src describes the logged-in app user from NsApp, not srcuserinfo.
		JSONObject json2 = formatSrcObject();
		if (json2 != null) {
			body.put("src", json2);
		} else {
			body.put("src", 0);
		}
		body.put("srcnickname", srcNickname);

		// srclevel comes from TalkUtil with the app user and room, not from srcuserinfo.
		body.put("srclevel", TalkUtil.getTalkUserLevel(NsApp.mUserBase, roomInfo));
		body.put("srcVipId", srcuserinfo.getVipId());
		body.put("srcGuardId", roomInfo.getGuardId());
		body.put("srcGuardLevel", roomInfo.getGuardLevel());
		// This value from roomInfo is replaced a few lines down by NsApp.mUserBase's srcLoveLevel,
		// because put overwrites a key and the guard above ensures mUserBase is set.
		body.put("srcLoveLevel", roomInfo.getLoveLevel());
		body.put("srcDan", srcuserinfo.getDan());
		body.put("srcGrade", srcuserinfo.getGrade());
		body.put("srcGradeStar", srcuserinfo.getSrcGradeStar());
		if (NsApp.mUserBase != null) {
			body.put("srcLoveTitle", NsApp.mUserBase.getSrcLoveTitle());
			body.put("srcLoveBadge", NsApp.mUserBase.getSrcLoveBadge());
			body.put("srcLoveLevel", NsApp.mUserBase.getSrcLoveLevel());
		}
		body.put("srcos", 1);
		body.put("dstuid", dstuserinfo.getUid());
		// With a target uid of 0, dst is 0 and no other dst fields are sent.
		if (dstuserinfo.getUid() != 0) {
			String DstNickname = dstuserinfo.getNickname();
			if (dstuserinfo.getStealthState() == 1) {
				DstNickname = "神秘人";
			}
			JSONObject dstJson = formatdstObject(dstuserinfo);
			if (dstJson != null) {
				body.put("dst", dstJson);
			} else {
				body.put("dst", 0);
			}
			body.put("dstnickname", DstNickname);
			body.put("dstlevel", dstuserinfo.getWealthlevel());
			body.put("dstVipId", dstuserinfo.getVipId());
			body.put("dstGuardId", dstuserinfo.getGuardId());
			body.put("dstGuardLevel", dstuserinfo.getGuardLevel());
			body.put("dstLoveLevel", dstuserinfo.getLoveLevel());
			body.put("dstDan", dstuserinfo.getDan());
			body.put("dstGrade", dstuserinfo.getGrade());
			body.put("dstGradeStar", dstuserinfo.getDstGradeStar());
		} else {
			body.put("dst", 0);
		}
		// A value of -1 leaves dstos out of the body.
		if (destOs != -1) {
			body.put("dstos", destOs);
		}
		body.put("content", chatcontent);
		if (!TextUtils.isEmpty(emojiId)) {
			body.put("emojiId", emojiId);
		}

		body.put("srcPictureCard", srcuserinfo.getPictureState());
		// Emoji height and width are sent only as a pair.
		if (!TextUtils.isEmpty(emojiH) && !TextUtils.isEmpty(emojiW)) {
			body.put("emojih", emojiH);
			body.put("emojiw", emojiW);
		}
		if (emotionBaen != null) {
			body.put("emotionId", emotionBaen.emotionId);
			body.put("emotionType", emotionBaen.emotionType);
			body.put("emotionResult", emotionBaen.emotionResult);
		}
		// isVipSeat is added only for chat messages (type 3).
		if (msgType == 3) {
			body.put("isVipSeat", srcuserinfo.getIsVipSeat());
		}
		json.put("msgbody", body);
		sendMsgToServer(json);
		// For the user's own chat messages, the same body gets a -33 head and is shown locally.
		// The head is swapped only after sending, so the server still receives the real one.
		if (msgType == 3 && srcuserinfo.getUid() == NsApp.mUserBase.getUid()) {// 自己的发言显示在聊天界面
			json.put("msghead", getChatHeadJson(-33));
			sendMyChatMsgLocal(json);
		}
	}

	/**
	 * Builds {"user": {...}} from NsApp.mUserBase. It holds the selected profile fields turned
	 * from a SendInfoBean into a JSONObject, badgeNew with only the badges whose status is 2, and
	 * badge with the full badge list.
	 */
	private JSONObject formatSrcObject() {
		JSONObject json = new JSONObject();
		Gson gson = new GsonBuilder().create();
		SendInfoBean userDst = new SendInfoBean();
		String badgeNew;
		String badge;
		userDst.setWealth(NsApp.mUserBase.getWealth());// 财富
		userDst.setIdentity(NsApp.mUserBase.getIdentity());
		userDst.setManagerLevel(NsApp.mUserBase.getManagerLevel());// 管理员级别
		userDst.setAccountid(NsApp.mUserBase.getAccountid());
		userDst.setCredit(NsApp.mUserBase.getCredit());// 用户信用
		userDst.setLoveBadge(NsApp.mUserBase.getSrcLoveBadge());
		userDst.setLoveTitle(NsApp.mUserBase.getSrcLoveTitle());// 亲密等级称号
		userDst.setStar(NsApp.mUserBase.getStar());
		userDst.setStealthCard(NsApp.mUserBase.getStealthState());
		userDst.setIdentity(NsApp.mUserBase.getIdentity());
		badge = new Gson().toJson(NsApp.mUserBase.getBadge());// 徽章列表
		// 只保留 status 为 2 的任务徽章

		List<BadgeNewBean> taskBadge = new ArrayList<>();
		if (NsApp.mUserBase.getBadgeNew() != null) {
			for (int i = 0; i < NsApp.mUserBase.getBadgeNew().size(); i++) {
				if (NsApp.mUserBase.getBadgeNew().get(i).getStatus() == 2) {
					taskBadge.add(NsApp.mUserBase.getBadgeNew().get(i));
				}
			}
		}

		// taskBadge is never null, so badgeNew is at least "[]" and the array branch is taken.
		badgeNew = new Gson().toJson(taskBadge);

		String result = gson.toJson(userDst);
		try {
			JSONObject src;
			if (!TextUtils.isEmpty(result) && !result.equals("null")) {
				src = new JSONObject(result);
			} else {
				src = new JSONObject("[]");
			}

			if (!TextUtils.isEmpty(badgeNew) && !badgeNew.equals("null")) {
				src.put("badgeNew", new JSONArray(badgeNew));
				// src is put into json before badge is added, but it is the same object, so the
				// later badge key still appears in the result.
				json.put("user", src);
			} else {
				src.put("badgeNew", new JSONObject("[]"));
				json.put("user", src);
			}
			// Gson writes a null badge list as "null", and the badge key is then left out.
			if (!TextUtils.isEmpty(badge) && !badge.equals("null")) {
				src.put("badge", new JSONArray(badge));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Same layout as formatSrcObject but for the given target, keeping only its task badges with
	 * status 2. It returns null only for a null user, which the caller turns into dst 0.
	 */
	private JSONObject formatdstObject(UserBase user) {
		JSONObject json = new JSONObject();
		Gson gson = new GsonBuilder().create();
		SendInfoBean userDst = null;
		String badgeNew;
		String badge;
		if (user != null) {
			userDst = new SendInfoBean();
			userDst.setWealth(user.getWealth());
			userDst.setIdentity(user.getIdentity());
			userDst.setManagerLevel(user.getManagerLevel());
			userDst.setAccountid(user.getAccountid());
			userDst.setCredit(user.getCredit());
			userDst.setLoveBadge(user.getSrcLoveBadge());
			userDst.setLoveTitle(user.getSrcLoveTitle());// 亲密等级称号
			userDst.setStar(user.getStar());
			userDst.setStealthCard(user.getStealthState());
			userDst.setIdentity(user.getIdentity());
			// 只保留 status 为 2 的任务徽章
			List<TaskBadge> taskBadge = new ArrayList<>();
			if (user.getTaskBadge() != null) {
				for (int i = 0; i < user.getTaskBadge().size(); i++) {
					if (user.getTaskBadge().get(i).getStatus() == 2) {
						taskBadge.add(user.getTaskBadge().get(i));
					}
				}
			}
			badge = new Gson().toJson(user.getBadge());
			badgeNew = new Gson().toJson(taskBadge);

			String result = gson.toJson(userDst);
			try {
				JSONObject dst;
				if (!TextUtils.isEmpty(result) && !result.equals("null")) {
					dst = new JSONObject(result);
				} else {
					dst = new JSONObject("[]");
				}
				if (!TextUtils.isEmpty(badgeNew) && !badgeNew.equals("null")) {
					dst.put("badgeNew", new JSONArray(badgeNew));
					json.put("user", dst);
				} else {
					dst.put("badgeNew", new JSONObject("[]"));
					json.put("user", dst);
				}
				if (!TextUtils.isEmpty(badge) && !badge.equals("null")) {
					dst.put("badge", new JSONArray(badge));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Stops the keepalive, closes the socket, and drops the UI handler with its queued messages;
	 * mChatClient and roomInfo are kept. init must run again before reconnecting, because
	 * connectToChatServer and new channels read mHandler.
	 */
	public void exit(){
		NSLog.bfE("exit----");
		stopkeepAlive();
		if(mChatClient!=null){
			mChatClient.disconnect();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
