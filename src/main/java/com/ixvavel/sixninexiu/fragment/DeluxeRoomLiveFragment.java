/*
 * Runs a live room whose video comes from up to three anchors, each tied to a mic slot "0", "1" or
 * "2". onActivityCreated reads the arguments, builds the views and calls enterRoom. A successful
 * entry calls getMoreMic, which loads the anchor list. resetAnchorRoom then maps the slots onto
 * the main, left and right IjkVideoView players, and on its first run connects the chat client and
 * creates the talk, gift and seat helpers. Chat server messages reach mHandler, which dispatches
 * on message id to update audience count, gifts, host progress, slot changes and exit conditions.
 * Slot changes and mic-view toggles are debounced through delayed handler messages.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.fenlato.widget.media.IjkVideoView;
import com.lib.player.RtmpUrlUtils;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.EnterRoomInputPwdActivity;
import com.ixvavel.sixninexiu.activity.LiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorNotification;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.DeluxePKDateInfo;
import com.ixvavel.sixninexiu.bean.DeluxePKDateResultInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomAnchorInfo;
import com.ixvavel.sixninexiu.bean.DeluxeRoomGetPwdResult;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.MicMuteResultInfo;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.broadcast.NSDataBroadcast;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.DeluxePkManager;
import com.ixvavel.sixninexiu.common.util.FullScreenGiftManager;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.JSONUtil;
import com.ixvavel.sixninexiu.common.util.ListofLuxuryManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.LiveOccupySeatManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewManager;
import com.ixvavel.sixninexiu.common.util.MoreMicManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.NetSpeedStatistics;
import com.ixvavel.sixninexiu.common.util.NewcomerGuideUtils;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.SmileyParser;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.db.NotiDbHelper;
import com.ixvavel.sixninexiu.lib.client.ChatClient;
import com.ixvavel.sixninexiu.view.ResizeLayout;
import com.ixvavel.sixninexiu.view.TextViewRunway;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Child fragments and helper managers are given this fragment and reach room state through
 * LiveBaseInterface. The fragment is also the info, error and completion listener of all three
 * players and receives app broadcasts through NSDataBroadcast, so one callback here can come from
 * any of the three streams.
 */
public class DeluxeRoomLiveFragment extends Fragment implements View.OnClickListener, NSDataBroadcast.DataBroadcasterListener, LiveBaseInterface, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    public String LOG_TAG = "DeluxeRoomLiveFragment";
    /**
     * Read from the "roomId" argument and sent as "rid" by enterRoom, getMoreMic, intoMoreMic,
     * getMicMute and the PK request, so all of them address the same room.
     */
    public String roomId;

    /**
     * Set only when finish ends the host activity, not when it just pops a back stack entry.
     * onPause then releases the players and the chat connection at once, and onKeyDown skips a
     * second finish once it is set.
     */
    public boolean isFinish = false;

    public String isPlay;
    /**
     * True while the layout set by chatListToTop is active and false after chatListToBottom.
     * Helpers read it through isKeyShow() and can change it through setKeyShow.
     */
    public boolean isKeyShow = false;
    /**
     * Created only during the first resetAnchorRoom. The chat-object getters and setters and
     * getmToData call it without a null check, so they need at least one finished room load first.
     */
    public TalkUtil talkUtil = null;
    //----------------------房间内容---------------------------
    public RoomInfo roomInfo;
    //贵族房主播的信息
    public LinearLayout anchorInfoView;
    //用户信息
    public UserBase mUser;
    /**
     * Cleared when a title fade starts and set again in onAnimationEnd. While it is false,
     * startTitleTabAnim ignores further taps, so two fades cannot overlap.
     */
    public boolean isEndAnimal = true;
    /**
     * Decides which way the next title animation goes: true fades the buttons out. setEnterRoom
     * also reads it to decide whether to show the seat panel right after entry.
     */
    public boolean isTitleTabShow = true;

    public View view_click;
    /**
     * Stream addresses for slots 0, 1 and 2, each built as the anchor's video_linedown plus
     * getVideoFlow. They are rewritten by resetAnchorRoom and showMicPlayView, and handler message
     * 100 replays rtmpUrl01.
     */
    public String rtmpUrl01;
    public String rtmpUrl02;
    public String rtmpUrl03;

    /**
     * Read with getInt, so a missing "notificationtype" argument also gives 0, and 0 is the value
     * that makes dealAnchorNotification act.
     */
    public int fromNoti;

    /**
     * Set only when setGuidePicture inflates the guide. The back key hides it before running the
     * double-press exit logic.
     */
    public View guideView;
    //---------------------------base-----------------------
    public static final int DISAPPEAR_TIME = 3000;
    /**
     * Length of the window after a first back press; a second press inside it finishes the room,
     * and MSG_EXIT_ROOM closes it by clearing isExit.
     */
    public static final int MSG_EXIT_ROOM_DELAY = 2000;
    public static final int MSG_EXIT_ROOM = 5001;

    /**
     * Carries the ChatMessage of a slot change; at most one is pending because message 46 removes
     * the old one before sending.
     */
    public static final int MSG_CHANGE_MIC = 5002;

    /**
     * Handling this id only dismisses popupW when it is set.
     */
    public static final int MSG_CHANGE_PK = 5003;
    //切换麦序视频的显示
    public static final int MSG_CHANGE_SHOWMIC = 5004;

    /**
     * Sent 500 ms after any player reports its first rendered frame, to hide the loading stub.
     */
    public static final int MSG_WHAT_DISMISS_VIDEO_LOADING = 5005;

    //---------------------------public---------------------------
    public int audienceCount;
    /**
     * Shared instance from ClientManager.getInstance(), set on the first resetAnchorRoom. It is
     * exited in resetEnterRoom, in onPause when finishing and in onDestroy.
     */
    public ClientManager mClientManager;//长连接
    public ChatFragment chatFragment;
    public LiveFansListFragment liveFansListFragment;
    public LiveMoreFragment liveMoreFragment;

    /**
     * Only indices 0 to 2 are filled, in initViews, matching the three titles of MyPagerAdapter,
     * whose getItem reads this array by position.
     */
    public Fragment[] fragements = new Fragment[4];
    /**
     * Tab index passed to the previous setTabSelect call.
     */
    public int currentIndex;

    //---------------------------视频播放---------------
    public RelativeLayout surfaceView;
    /**
     * Soft keyboard height reported by ResizeLayout and set back to 0 when the keyboard hides;
     * helpers read it through getKeyHeight.
     */
    public int keyHeight;
    public AudioManager audioManager;
    /**
     * Music stream volume saved just before the volume button mutes, so the next press can restore
     * that level instead of a fixed one.
     */
    public int currentVolume;
    public LiveGiftManager mGiftManager;

    /**
     * Same value as the literal case 100 in mHandler, which restarts the main player with
     * rtmpUrl01.
     */
    public final int MEDIA_SERVICE = 100;

    //----------------------房间内容---------------------------
    public boolean isVolumeOpen = true;
    /**
     * Shows hostHeartNum, formatted by message 11.
     */
    public TextView heartNumText;


    public LiveUtil liveUtil;
    public ViewGroup viewGroup;


    /**
     * Toggles isShowMic between the main-only and three-player layouts.
     */
    public ImageView ns_live_mic_btn;
    //----------------------布局----------------------------
    public RelativeLayout root;
    public FrameLayout groupGiftView;
    public TextViewRunway runwayTextView;
    public ViewPager viewPager;
    public PopupWindow popupW;
    public View mChatPositionLayout;
    /**
     * Registered in onCreate for the single action that setBroadcastFilter adds, and unregistered
     * in onDestroy.
     */
    public BroadcastReceiver receiver;

    /**
     * Width used to place the tab indicator. It stays 0 until the first setTabSelect copies
     * surfaceWidth into it.
     */
    public int ll_width;

    //------------------标题----------------
    public ImageView currentRankImageView;
    public ImageView nextRankImageView;
    public ImageView progressLeftImageView;
    public ImageView progressRightImageView;
    public ImageView back_btn;
    public RelativeLayout rel_1_right;
    public LinearLayout rel_3;
    public LinearLayout rel_4;
    public RelativeLayout rel_heart;
    public LinearLayout ns_fullScreen_but;
    public TextView progressTextView;
    public View progressWidthView;
    public RelativeLayout progress_layout;
    public TextView anchorName;
    public TextView playTime;
    public LinearLayout mBroadCastLinear;
    public TextViewRunway broadcastRunwayTv;

    public ImageView pauseBtn;
    public ImageView landscape;
    public ImageView flyword;
    public ImageView fullgift;
    /**
     * Cleared in full screen and set again in portrait. It gates the award effect of message 9 and
     * the gift effects of message 8.
     */
    public boolean isGiftShow = true;

    public ViewStub mOccupySeatStub;
    public ViewStub mPlayerLoadingStub;
    public LiveOccupySeatManager mOccupySeatManager;
    //--------------跑道动画-----------------
    public RunwayManager mRunwayManager;
    public ListofLuxuryManager listofStarRichManager;
    public ViewStub vs_showgift_layout;
    public MBLiveGiftViewManager mbLiveShowGiftManager;
    public FrameLayout fl_redpacket;
    public LiveRedPacketManager redPacketManager;

    /**
     * X position the tab indicator last moved to; the next translate starts from it.
     */
    public int lastIndexPositionX = 0;

    public boolean isFullScreen = false;
    public View videoButtonView;
    public TextView tab_00;
    public TextView tab_01;
    public TextView tab_02;
    public TextView tab_03;
    public View tab_tag;
    public int currentTab;
    public IjkVideoView fl_videoplay;
    public IjkVideoView mPlayerViewLeft;
    public IjkVideoView mPlayerViewRight;
    public static final String CODE_BYTES_FORMAT = "";
    public FullScreenGiftManager fullScreenManager;


    /**
     * True for MSG_EXIT_ROOM_DELAY after a first back press, so a second press inside that window
     * finishes the room.
     */
    public boolean isExit;

    /**
     * Uids on slots 0, 1 and 2 as last set by resetAnchorRoom or showMicPlayView. MSG_CHANGE_MIC
     * compares an incoming uid with them to choose between a swap and a replacement.
     */
    public String micMain;
    public String micOne;
    public String micTwe;
    /**
     * Gates the floating text of message 13 only; message 21 with type "1" floats its text
     * whatever this flag says. The flyword button toggles it and leaving full screen sets it
     * again.
     */
    public boolean isFlyWordOpen = true;
    /**
     * Audio state per slot for indexes 0 to 2. onCreateView and every getMoreMic success reset it
     * to 1, 0, 0, then getMicMute or message 48 overwrite single entries in place.
     */
    public List<Integer> micStatus = new ArrayList<>();
    public MoreMicManager moreMicManager;
    //pk
    public DeluxePkManager pkmanager;
    /**
     * Anchors in the room, each carrying its mic slot as a string. Slots are looked up through
     * getMicIndexAnchorinfo, and list order matters only because the first match wins.
     */
    public List<DeluxeRoomAnchorInfo> deluxeRoomAnchorList = new ArrayList<>();


    /**
     * Keyed by streamer id: "1" once the 99 threshold was shown and "2" once the 188 threshold was
     * shown, so each threshold passes isSuitGiftMsg once.
     */
    public Map<String, String> groupGiftThresholdValue = new HashMap<>();
    public ViewStub giftNumInputStub;
    /**
     * Running total of the counts in message 11, starting from 0 for each fragment instance; it is
     * kept in an int.
     */
    public int hostHeartNum;
    public ViewStub mLuckDrawStub;


    /**
     * One progress dialog shared by enterRoom, getRoompwd and getMoreMic. Only the first creator's
     * text is used, because later requests just call show() on the existing dialog.
     */
    public Dialog mDialog;
    /**
     * Whether the left and right players should be visible; read by resetAnchorRoom and flipped by
     * the mic button.
     */
    public boolean isShowMic = false;
    public NetSpeedStatistics mNetSpeedStatistics;

    /**
     * Bound to the looper of the thread that constructs the fragment. It is passed to
     * mClientManager.init, so chat connect and chat message events arrive here, and it also
     * carries the fragment's own delayed messages.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Clearing isExit closes the double-back window, so the next back press starts a
                // new one.
                case MSG_EXIT_ROOM:
                    isExit = false;
                    break;
                case MSG_CHANGE_MIC:
                    // A uid already on one of the three slots is treated as a swap and goes to
                    // changeAnchorIndex; any other uid replaces the current holder of the target
                    // slot through delAndchangeAnchorIndex. The comparison is on strings. For
                    // example, with micMain "100" and micOne "200", uid 200 with index "0" swaps
                    // the two anchors.
                    ChatMessage chatMessage1 = (ChatMessage) msg.obj;
                    Log.e("DeluxeRoomLiveFragment", "上麦  uid = " + chatMessage1.getUid());
                    if (("" + chatMessage1.getUid()).equals(micMain) || ("" + chatMessage1.getUid()).equals(micOne) || ("" + chatMessage1.getUid()).equals(micTwe)) {
                        //替换当前主播 麦序
                        changeAnchorIndex(chatMessage1.getUid(), chatMessage1.getMicIndex());
                    } else {
                        delAndchangeAnchorIndex(chatMessage1.getUid(), chatMessage1.getMicIndex());
                    }
                    break;
                //关闭pk
                case MSG_CHANGE_PK:
                    // Dismisses popupW only when it has been set.
                    if (popupW != null) popupW.dismiss();
                    break;
                //切换麦序视频的显示
                case MSG_CHANGE_SHOWMIC:
                    // The Boolean value isShowMic had when the mic button was pressed. Once the
                    // debounce ends, the true branch restarts players for every filled slot, while
                    // showMain only hides the side render views and leaves those players running.
                    boolean changeShowMic = (boolean) msg.obj;
                    if (changeShowMic) {
                        Log.e("DeluxeRoomLiveFragment", "显示麦序 = ");
                        showMicPlayView();
                    } else {
                        Log.e("DeluxeRoomLiveFragment", "隐藏麦序 = ");
                        showMain();
                    }
                    break;

                // Hides the loading stub; the message is sent from onInfo.
                case MSG_WHAT_DISMISS_VIDEO_LOADING:
                    //隐藏Loading
                    mPlayerLoadingStub.setVisibility(View.GONE);
                    break;

                // Restarts the main player with whatever rtmpUrl01 currently holds.
                case 100:
                    startMainVideo(rtmpUrl01);
                    break;

                // Joins the room again after the chat server reports a new connection.
                case ChatClient.CHAT_SERVER_CONNECT:
                    //重新加入房间
                    mClientManager.joinRoom();
                    break;
                // The payload is a JSON string parsed into a fresh ChatMessage. The nested switch
                // then handles one message id per case, and the return statements inside it leave
                // handleMessage entirely.
                case ChatClient.CHAT_MESSAGE:
                    ChatMessage chatMessage = new ChatMessage();
                    final String data = (String) msg.obj;
                    // An empty payload is dropped before parsing, so it never reaches the chat
                    // list.
                    if ("".equals(data)) {
                        return;
                    }
                    chatMessage.parseJson(data);
                    // Every message goes to the chat list except id 1001 from a uid below
                    // 10000000. For example, 1001 from uid 9999999 is not shown, while the same
                    // message from uid 10000000 is.
                    if (chatMessage.getMsgId() != 1001 || chatMessage.getUid() >= 10000000) {
                        chatFragment.changeChatAdapter(chatMessage);
                    }
                    switch (chatMessage.getMsgId()) {
                        case 2://用户离房
                            JSONObject object = chatMessage.getJsonObj();
                            // Message 2 reads the count straight from the "roomcount" JSON field
                            // and always applies it, even when it is 0, unlike 1001, which uses
                            // getRoomcount and applies only positive counts.
                            audienceCount = object.optInt("roomcount");
                            Log.i("DeluxeRoomLiveFragment", "用户离房   观众数  == " + audienceCount);
                            tab_02.setText("观众(" + audienceCount + ")");
                            // Uids below 10000000 stop after the count update, so the fan list and
                            // the seat panel never see them.
                            if (chatMessage.getUid() < 10000000) {
                                return;
                            }
                            liveFansListFragment.exitRoom(chatMessage);
                            if (mOccupySeatManager != null)
                                mOccupySeatManager.refreshCarSpeace(1, chatMessage);
                            break;

                        case 1001:
                            // When the entering uid is the current user's, that user's wealth
                            // level, manager level, money and token coins are refreshed from the
                            // message.
                            if (mUser != null) {
                                if (mUser.getUid() == chatMessage.getUid()) {
                                    mUser.setWealthlevel(Utils.getUserLevel(chatMessage.getWealth()));
                                    mUser.setManagerLevel(chatMessage.getManagerLevel());
                                    mUser.setMoney(chatMessage.getMoney());
                                    mUser.setTokencoin(chatMessage.getTokencoin());
                                }
                            }
                            if (chatMessage.getRoomcount() > 0) {
                                audienceCount = chatMessage.getRoomcount();
                                tab_02.setText("观众(" + audienceCount + ")");
                            }
                            if (chatMessage.getUid() < 10000000) {
                                return;
                            }
                            // A message with getStealthCard equal to 1 still updates the count but
                            // is kept out of the fan list and the seat panel.
                            if (chatMessage.getStealthCard() != 1) {
                                liveFansListFragment.enterRoom(chatMessage);
                                if (mOccupySeatManager != null)
                                    mOccupySeatManager.refreshCarSpeace(0, chatMessage);
                            }
                            break;
                        case 4:
                        case 35:
                            //防止在当前所在页签没有刷新出来，所以显示未读消息
                            if (currentTab != 1) {
                                // Puts an unread marker on tab_01 when tab 1 is not the one on
                                // screen; setTabSelect(1) removes it again.
                                tab_01.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ns_talk_red), null);
                            }
                            break;

                        case 21:
                            // Message 21 branches on getType: "1" floats the content over the
                            // video, "2" updates the shared user's balance, and "3" refreshes the
                            // host's credit progress and level.
                            if ("1".equals(chatMessage.getType())) {
                                String content = chatMessage.getContent();
                                liveUtil.showFly(surfaceView, content, surfaceWidth, surfaceHeight);
                            } else if ("2".equals(chatMessage.getType())) {
                                NsApp.mUserBase.setMoney(chatMessage.getMoney());
                                NsApp.mUserBase.setTokencoin(chatMessage.getTokencoin());
                            } else if ("3".equals(chatMessage.getType())) {
                                setHostProgress(chatMessage.getDstcredit());
                                setHostLevel(Utils.getHostLevelByCredit("" + chatMessage.getDstcredit()));
                            }
                            break;

                        case 11:
                            // Totals of 100000 or more are shown in units of 10000 with one
                            // truncated decimal and "W". For example, 123456 gives wan 12 and qian
                            // (3456 / 1000) = 3, so the text is "12.3W"; smaller totals are shown
                            // as they are.
                            int heartNum = chatMessage.getGiftCount();
                            hostHeartNum = hostHeartNum + heartNum;

                            if (hostHeartNum >= 100000) {
                                int wan = hostHeartNum / 10000;
                                int qian = (hostHeartNum % 10000) / 1000;
                                heartNumText.setText(wan + "." + qian + "W");
                            } else {
                                heartNumText.setText(hostHeartNum + "");
                            }

                            break;

                        case 9:
                            // The award effect needs a multiplier of at least 500, the prize
                            // effect enabled in settings, and isGiftShow, so it never plays in
                            // full screen.
                            if (chatMessage.getWin_beishu() >= 500) {
                                if (effectSettingManager.isPrize() && isGiftShow) {
                                    liveUtil.showAward(root, chatMessage.getWin_beishu());
                                }
                            }
                            break;

                        case 8:
                            // Host progress follows only gifts aimed at the room's artist, and
                            // never the three listed gift ids.
                            if (chatMessage.getDstuid() == roomInfo.getArtistuid()
                                    && chatMessage.getGid() != 2000084
                                    && chatMessage.getGid() != 2000085
                                    && chatMessage.getGid() != 2000086) {
                                setHostProgress(chatMessage.getDstcredit());
                                setHostLevel(Utils.getHostLevelByCredit("" + chatMessage.getDstcredit()));
                            }
                            // Gift effects are gated by the gift setting and by isGiftShow. The
                            // dispatcher takes the message first, and notifyGiftMsg then uses that
                            // dispatcher's key for the same message to decide which display lane
                            // to wake.
                            if (effectSettingManager.isGift() && isGiftShow) {
                                mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMessage);
                                notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMessage));
                                liveUtil.showGiftWithMobileLive(chatMessage, surfaceWidth, surfaceHeight);
                            }

                            // The sender's balance comes from money and tokencoin, the receiver's
                            // from the dst fields. Only the current user's own values are written,
                            // into NsApp.mUserBase.
                            if (mUser != null) {
                                if (mUser.getUid() == (chatMessage.getUid())) {
                                    NsApp.mUserBase.setMoney(chatMessage.getMoney());
                                    NsApp.mUserBase.setTokencoin(chatMessage.getTokencoin());
                                } else if (mUser.getUid() == (chatMessage.getDstuid())) {//主播收礼
                                    NsApp.mUserBase.setMoney(chatMessage.getDstmoney());
                                    NsApp.mUserBase.setTokencoin(chatMessage.getDsttokencoin());
                                }
                            }
                            break;

                        case 12:
                            if (mUser != null) {
                                if (mUser.getUid() == chatMessage.getUid()) {
                                    NsApp.mUserBase.setMoney(chatMessage.getMoney());
                                    NsApp.mUserBase.setTokencoin(chatMessage.getTokencoin());
                                } else if (mUser.getUid() == chatMessage.getDstuid()) {
                                    NsApp.mUserBase.setMoney(chatMessage.getDstmoney());
                                    NsApp.mUserBase.setTokencoin(chatMessage.getDsttokencoin());
                                }
                            }
                            break;

                        case 13:
                            // The sender's nickname is put in front of the text only when the
                            // message carries one.
                            String flyContent = chatMessage.getNickname() != null
                                    ? chatMessage.getNickname() + ":" + chatMessage.getContent()
                                    : chatMessage.getContent();
                            // Unlike message 21, this floating text is subject to the flyword
                            // toggle.
                            if (isFlyWordOpen) {
                                liveUtil.showFly(surfaceView, flyContent, surfaceWidth, surfaceHeight);
                            }
                            if (mUser != null) {
                                if (mUser.getUid() == chatMessage.getUid()) {
                                    NsApp.mUserBase.setMoney(chatMessage.getMoney());
                                    NsApp.mUserBase.setTokencoin(chatMessage.getTokencoin());
                                } else if (mUser.getUid() == chatMessage.getDstuid()) {
                                    NsApp.mUserBase.setMoney(chatMessage.getDstmoney());
                                    NsApp.mUserBase.setTokencoin(chatMessage.getDsttokencoin());
                                }
                            }
                            break;

                        case 14:
                            // Long.valueOf(String) == long unboxes, so uids are compared by
                            // number; a uid string that is not numeric throws
                            // NumberFormatException here. Message 14 sets managerlevel "1" on
                            // every matching anchor, and message 15 sets "0".
                            for (int i = 0; i < deluxeRoomAnchorList.size(); i++) {
                                if (Long.valueOf(deluxeRoomAnchorList.get(i).getUid()) == chatMessage.getDstuid()) {
                                    deluxeRoomAnchorList.get(i).setManagerlevel("1");
                                }
                            }
                            liveFansListFragment.setManager(chatMessage);
                            break;
                        case 15:
                            for (int i = 0; i < deluxeRoomAnchorList.size(); i++) {
                                if (Long.valueOf(deluxeRoomAnchorList.get(i).getUid()) == chatMessage.getDstuid()) {
                                    deluxeRoomAnchorList.get(i).setManagerlevel("0");
                                }
                            }
                            liveFansListFragment.cancelManager(chatMessage);
                            break;
                        case 16:
                            // Only the target user changes state: 16 sets talkUtil.banSpeak and 17
                            // clears it, each with a toast.
                            if (mUser != null) {
                                if (mUser.getUid() == chatMessage.getDstuid()) {
                                    Utils.MakeToast("您被禁言");
                                    talkUtil.banSpeak = true;
                                }
                            }

                            break;
                        case 17:
                            if (mUser != null) {
                                if (mUser.getUid() == chatMessage.getDstuid()) {
                                    Utils.MakeToast("您被解除禁言");
                                    talkUtil.banSpeak = false;
                                }
                            }

                            break;
                        case 18:
                            // The fan list drops the target for every client, but only the client
                            // whose uid matches, compared as strings, leaves the room.
                            liveFansListFragment.kickUser(chatMessage);
                            if (mUser != null) {
                                if (("" + mUser.getUid()).equals("" + chatMessage.getDstuid())) {
                                    Utils.MakeToast("您被踢出房间");
                                    finish();
                                }
                            }

                            break;

                        case 31:
                        case 41:
                            break;
                        case 19:
                            // Code 200 leaves the room open. Code 2 and every other code both
                            // finish the room, each with its own toast.
                            int code = chatMessage.getCode();
                            if (code == 2) {
                                MyToast.MakeToast(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                finish();
                            } else if (code != 200) {
                                MyToast.MakeToast(getActivity(), "账号异常，请重新登录   code = " + code);
                                finish();
                            }
                            break;
                        case 49:
                            Log.e("DeluxeRoomLiveFragment", "房间状态变化 ChatMessage   data  == " + data);
                            // When on_off is 0, the slot list is cleared and all players are
                            // released before leaving.
                            if (chatMessage.getOn_off() == 0) {
                                MyToast.MakeToast(getActivity(), "房间已关闭");
                                cleanMic();
                                finish();
                            }
                            break;
                        case 45:
                            Log.e("DeluxeRoomLiveFragment", "ChatMessage   data  == " + data);
                            // Merges the server's user and follow lists into deluxeRoomAnchorList
                            // without redrawing any player or header.
                            intoMoreMic();
                            break;
                        case 46:
                            Log.e("DeluxeRoomLiveFragment", "ChatMessage   data  == " + data);

                            // Debounce: any pending slot change is dropped, and this one runs
                            // after DISAPPEAR_TIME. For example, changes at 0 s and 1 s apply only
                            // the second one, at 4 s.
                            Message changeMic = new Message();
                            changeMic.what = MSG_CHANGE_MIC;
                            changeMic.obj = chatMessage;
                            mHandler.removeMessages(MSG_CHANGE_MIC);
                            mHandler.sendMessageDelayed(changeMic, DISAPPEAR_TIME);
                            break;
                        //下麦
                        case 47:
                            Log.e("DeluxeRoomLiveFragment", "ChatMessage   data  == " + data);

                            // Stops only the player of the leaving anchor's slot and then redraws
                            // the header.
                            deleteAnchorIndex(chatMessage.getUid());
                            break;
                        case 48:
                            Log.e("DeluxeRoomLiveFragment", "ChatMessage   data  == " + data);
                            // The index replaces one entry through remove-then-add at the same
                            // position, so it must parse to a position inside the three-entry
                            // micStatus list.
                            if (!TextUtils.isEmpty(chatMessage.getMicIndex())) {
                                micStatus.remove(Integer.parseInt(chatMessage.getMicIndex()));
                                micStatus.add(Integer.valueOf(chatMessage.getMicIndex()), Integer.valueOf(chatMessage.getMicStatus()));
                                for (int i = 0; i < micStatus.size() && i < 3; i++) {
                                }
                            }
                            break;
                        case 71:
                            // The first red packet creates the manager from a roomInfo that now
                            // carries the packet; later packets only update the existing manager.
                            RedPacket redPacket = new RedPacket();
                            redPacket.setRedbag_downtime(chatMessage.getRedbag_downtime());
                            redPacket.setRedbag_key(chatMessage.getRedbag_key());
                            redPacket.setRedbag_count(chatMessage.getRedbag_count());
                            redPacket.setRedbag_status(chatMessage.getRedbag_status());
                            // roomInfo is dereferenced here, so this path needs a completed room
                            // entry.
                            if (redPacketManager == null) {
                                roomInfo.setRedbag(redPacket);
                                redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
                            } else {
                                redPacketManager.changeRedPacketInfo(redPacket);
                            }
                            break;

                        case 26:
                            // Gift stock is added to both gift panels only when the message is
                            // about the current user; message 36 refreshes stock for everyone.
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid()) {
                                if (mGiftManager != null) {
                                    mGiftManager.addStock(chatMessage.getGid(), chatMessage.getGiftCount(), chatMessage.getGiftName());
                                }
                                if (fullScreenManager != null) {
                                    fullScreenManager.addStock(chatMessage.getGid(), chatMessage.getGiftCount(), chatMessage.getGiftName());
                                }
                            }
                            break;
                        case 36:
                            if (mGiftManager != null) {
                                mGiftManager.refreshStock(chatMessage.getGid(), chatMessage.getGiftCount());
                            }
                            if (fullScreenManager != null) {
                                fullScreenManager.refreshStock(chatMessage.getGid(), chatMessage.getGiftCount());
                            }
                            break;
                        case 23:
                            // A seat taken with a vehicle also updates the host's credit progress
                            // and level.
                            if (mOccupySeatManager != null)
                                mOccupySeatManager.refreshSeatPanel(chatMessage.getGid(), chatMessage.getNickname(), chatMessage.getAvatarUrl120(), chatMessage.getGiftCount());
                            //占坐载具时，主播魅力经验值更新
                            setHostProgress(chatMessage.getDstcredit());
                            setHostLevel(Utils.getHostLevelByCredit("" + chatMessage.getDstcredit()));
                            break;
                        case 25:
                            // mRunwayManager is created in onActivityCreated right after enterRoom
                            // is called, before any chat message can arrive.
                            mRunwayManager.handleMessage(chatMessage);
                            break;
                        case 51:
                            Log.e("DeluxeRoomLiveFragment", "ChatMessage   data  == " + data);
                            break;
                        case 59:
                            // Stored on roomInfo; the chat or gift helpers that get roomInfo
                            // through getRoomInfo can read it from there.
                            if (roomInfo != null) {
                                roomInfo.setSendType(chatMessage.getSendType());
                            }
                            break;
                        case 56://贵族房改换房间号、房间类型
                            // rid and room_type default to empty strings when missing, so an empty
                            // room_type falls into the branch that does nothing after confirm.
                            JSONObject jsonObj = chatMessage.getJsonObj();
                            final String rid = jsonObj.optString("rid");
                            final String roomType = jsonObj.optString("room_type");
                            Log.e("DeluxeRoomLiveFragment", "转移观众   房间号  == " + rid + "房间类型  == " + roomType);
                            Utils.remindUserDialog(getActivity(), "去瞧瞧", "还是不去了", rid + "房间精彩活动开始了，赶快来围观吧!", 1, new Utils.CustomDialogListenner() {

                                @Override
                                public void confirm(String s) {
                                    // The room is finished before the jump. Type "0" opens
                                    // directly; types "1", "3" and "4" first ask the server
                                    // through getRoompwd whether a password is needed; any other
                                    // type only leaves.
                                    finish();
                                    if ("0".equals(roomType)) {
                                        Utils.openLiveRoom(getActivity(), 0, rid, 1, "");
                                    } else if ("1".equals(roomType) || "3".equals(roomType) || "4".equals(roomType)) {
                                        //获取房间密码
                                        getRoompwd(rid);
                                    } else {
                                        return;
                                    }
                                }

                                @Override
                                public void cancle() {

                                }
                            });
                            break;
                    }
                    break;

                default:
                    break;
            }
        }

    };
    public boolean isFrist = true;
    public boolean isReEnter;
    public int surfaceWidth;
    public int surfaceHeight;

    /**
     * Sizes the video area to 0.75 of the display width, for example 810 px on a 1080 px wide
     * screen, and stores surfaceView, which LiveUtil and the full-screen code use later.
     */
    @SuppressLint("WrongViewCast")
    private void initPlayerViewSize(View view) {
        int height = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * 0.75f);
        surfaceView = (RelativeLayout) view.findViewById(R.id.ns_live_video_rela);
        ViewGroup.LayoutParams LayoutParams = surfaceView.getLayoutParams();
        LayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutParams.height = height;
        surfaceView.setLayoutParams(LayoutParams);
    }

    /**
     * The side players start INVISIBLE and every player shares this fragment as its listener, so
     * onInfo cannot tell which stream rendered.
     */
    private void initVideoView(View view) {
        fl_videoplay = (IjkVideoView) view.findViewById(R.id.fl_playerview);
        mPlayerViewLeft = (IjkVideoView) view.findViewById(R.id.fl_playerview_left);
        mPlayerViewRight = (IjkVideoView) view.findViewById(R.id.fl_playerview_right);
        mPlayerViewLeft.setVisibility(View.INVISIBLE);
        mPlayerViewRight.setVisibility(View.INVISIBLE);
        fl_videoplay.setOnInfoListener(this);
        fl_videoplay.setOnErrorListener(this);
        fl_videoplay.setOnCompletionListener(this);
        mPlayerViewLeft.setOnInfoListener(this);
        mPlayerViewLeft.setOnErrorListener(this);
        mPlayerViewLeft.setOnCompletionListener(this);
        mPlayerViewRight.setOnInfoListener(this);
        mPlayerViewRight.setOnErrorListener(this);
        mPlayerViewRight.setOnCompletionListener(this);
    }

    /**
     * An empty address toasts and leaves the whole room, while the side players only toast. A
     * playing stream is stopped before the new path is set, so a call always replaces the current
     * stream. After stopAndClearAllVideo the player is null and the call does nothing.
     */
    private void startMainVideo(String code) {
        if (TextUtils.isEmpty(code)) {
            MyToast.MakeToast(getActivity(), "播放地址数据异常!");
            finish();
            return;
        }

        if (fl_videoplay == null) {
            return;
        }

        if (fl_videoplay.isPlaying()) {
            fl_videoplay.stop();
        }
        fl_videoplay.setVideoPath(code);
        fl_videoplay.start();
    }

    /**
     * setVisibleRenderView(true) comes first because stopLeftVideo hid the render view; without it
     * a restarted stream would play without being shown.
     */
    private void startLeftVideo(String code) {
        if (TextUtils.isEmpty(code)) {
            MyToast.MakeToast(getActivity(), "播放地址数据异常!");
            return;
        }
        if (mPlayerViewLeft == null) {
            return;
        }

        mPlayerViewLeft.setVisibleRenderView(true);
        if (mPlayerViewLeft.isPlaying()) {
            mPlayerViewLeft.stop();
        }
        mPlayerViewLeft.setVideoPath(code);
        mPlayerViewLeft.start();
    }

    private void startRightVideo(String code) {
        if (TextUtils.isEmpty(code)) {
            MyToast.MakeToast(getActivity(), "播放地址数据异常!");
            return;
        }
        if (mPlayerViewRight == null) {
            return;
        }
        mPlayerViewRight.setVisibleRenderView(true);
        if (mPlayerViewRight.isPlaying()) {
            mPlayerViewRight.stop();
        }
        mPlayerViewRight.setVideoPath(code);
        mPlayerViewRight.start();
    }

    /**
     * Stops playback and hides the render view but keeps the player, so a later start can reuse
     * it.
     */
    private void stopMainVideo() {
        if (fl_videoplay != null) {
            fl_videoplay.stop();
            fl_videoplay.setVisibleRenderView(false);

        }
    }

    private void stopLeftVideo() {
        if (mPlayerViewLeft != null) {
            mPlayerViewLeft.stop();
            mPlayerViewLeft.setVisibleRenderView(false);

        }
    }

    private void stopRightVideo() {
        if (mPlayerViewRight != null) {
            mPlayerViewRight.stop();
            mPlayerViewRight.setVisibleRenderView(false);
        }
    }

    /**
     * Stops all three players and then releases them and sets them to null. After this, the start
     * methods return early and resetAnchorRoom shows a toast and finishes.
     */
    private void stopAndClearAllVideo() {
        stopMainVideo();
        stopLeftVideo();
        stopRightVideo();

        if (fl_videoplay != null) {
            fl_videoplay.release();
            fl_videoplay = null;
        }
        if (mPlayerViewRight != null) {
            mPlayerViewRight.release();
            mPlayerViewRight = null;
        }
        if (mPlayerViewLeft != null) {
            mPlayerViewLeft.release();
            mPlayerViewLeft = null;
        }


    }

    /**
     * Order matters: initPlayerViewSize sets surfaceView before LiveUtil is built with it, and
     * audioManager must already be set because the volume icon is chosen here. roomInfo is still
     * null when MBLiveGiftViewManager is built, since it is only set when the entry response
     * arrives.
     */
    private void initViews(View view) {
        initPlayerViewSize(view);
        initVideoView(view);
        giftNumInputStub = (ViewStub) view.findViewById(R.id.vs_input_layout);
        // surfaceHeight uses integer 3/4 of the width, for example 1080 gives 810, matching the
        // height initPlayerViewSize gave the video area.
        surfaceWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        surfaceHeight = surfaceWidth * 3 / 4;

        root = (RelativeLayout) view.findViewById(R.id.ns_live_room_root);
        view_click = view.findViewById(R.id.view_click);

        view_click.setOnClickListener(this);

        groupGiftView = (FrameLayout) view.findViewById(R.id.ns_groupgiftview);
        runwayTextView = (TextViewRunway) view.findViewById(R.id.ns_live_gift_marquee);
        anchorInfoView = (LinearLayout) view.findViewById(R.id.ns_live_anchorInfo);
        liveUtil = new LiveUtil(surfaceView, groupGiftView);

        viewPager = (ViewPager) view.findViewById(R.id.moretab_viewPager);
        // A limit of 3 keeps all three pages alive, so the fan list fragment keeps receiving enter
        // and leave events while another page is on screen.
        viewPager.setOffscreenPageLimit(3);
        mChatPositionLayout = view.findViewById(R.id.chat_position_layout);
        tab_00 = (TextView) view.findViewById(R.id.tab_00);
        tab_01 = (TextView) view.findViewById(R.id.tab_01);
        tab_02 = (TextView) view.findViewById(R.id.tab_02);
        tab_03 = (TextView) view.findViewById(R.id.tab_03);
        tab_tag = (View) view.findViewById(R.id.tab_tag);
        tab_00.setOnClickListener(this);
        tab_01.setOnClickListener(this);
        tab_02.setOnClickListener(this);
        tab_03.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Outer page 0 holds two tabs, chosen by the chat fragment's inner pager index, so
                // tab = 0 + that index; pages 1 and 2 map to tabs 2 and 3. For example, page 2
                // selects tab 3.
                if (position == 0) {

                    currentTab = position + getChatFragment().currentIndex;
                } else {
                    currentTab = position + 1;
                }
                setTabSelect(currentTab);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mOccupySeatStub = (ViewStub) view.findViewById(R.id.live_occupyseat_stub);
        mPlayerLoadingStub = (ViewStub) view.findViewById(R.id.player_loading_stub);

        // The child fragments get this fragment before the adapter is set, so they can call back
        // into the room as soon as they are created.
        chatFragment = new ChatFragment();
        chatFragment.setRoomType(1);
        chatFragment.setLiveFragment(this);
        fragements[0] = chatFragment;
        liveFansListFragment = new LiveFansListFragment();
        liveFansListFragment.setLiveFragment(this, 1);
        fragements[1] = liveFansListFragment;
        liveMoreFragment = new LiveMoreFragment();
        liveMoreFragment.setRoomType(1);
        liveMoreFragment.setLiveFragment(this);
        fragements[2] = liveMoreFragment;
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

        videoButtonView = (View) view.findViewById(R.id.ns_live_btns);

        back_btn = (ImageView) view.findViewById(R.id.ns_live_back_btn);
        rel_1_right = (RelativeLayout) view.findViewById(R.id.rel_1_right);
        rel_heart = (RelativeLayout) view.findViewById(R.id.rel_heart);
        rel_3 = (LinearLayout) view.findViewById(R.id.rel_3);
        ns_live_mic_btn = (ImageView) view.findViewById(R.id.ns_live_mic_btn);
        rel_4 = (LinearLayout) view.findViewById(R.id.rel_4);
        ns_fullScreen_but = (LinearLayout) view.findViewById(R.id.ns_fullscreen_but);
        currentRankImageView = (ImageView) view.findViewById(R.id.ns_live_current_rank);

        progress_layout = (RelativeLayout) view.findViewById(R.id.ns_live_progress_layout);
        progressLeftImageView = (ImageView) view.findViewById(R.id.ns_live_rank_progress_left);
        progressTextView = (TextView) view.findViewById(R.id.ns_live_rank_progress_center_text);
        progressWidthView = view.findViewById(R.id.ns_live_rank_progress_center_width);
        nextRankImageView = (ImageView) view.findViewById(R.id.ns_live_next_rank);
        progressRightImageView = (ImageView) view.findViewById(R.id.ns_live_rank_progress_right);

        anchorName = (TextView) view.findViewById(R.id.ns_live_anchor_name);
        playTime = (TextView) view.findViewById(R.id.ns_live_anchor_time);
        heartNumText = (TextView) view.findViewById(R.id.ns_live_heart_num);

        mBroadCastLinear = (LinearLayout) view.findViewById(R.id.live_broadcast_linear);
        broadcastRunwayTv = (TextViewRunway) mBroadCastLinear.findViewById(R.id.runway);

        //展示大礼物
        vs_showgift_layout = (ViewStub) view.findViewById(R.id.vs_showgift_layout);
        mbLiveShowGiftManager = new MBLiveGiftViewManager(getContext(), vs_showgift_layout, roomInfo);
        //红包
        fl_redpacket = (FrameLayout) view.findViewById(R.id.fl_redpacket);

        back_btn.setOnClickListener(this);

        view.findViewById(R.id.ns_live_heart).setOnClickListener(this);
        pauseBtn = (ImageView) view.findViewById(R.id.ns_live_close_btn);
        pauseBtn.setOnClickListener(this);
        view.findViewById(R.id.ns_live_volume).setOnClickListener(this);
        // The first icon is chosen from the current music volume, so a device that is already
        // silent starts in the unmuted-off state.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume > 0) {
            isVolumeOpen = true;
            pauseBtn.setImageResource(R.drawable.ns_live_mute1);
        } else {
            isVolumeOpen = false;
            pauseBtn.setImageResource(R.drawable.ns_live_volume1);
        }

        landscape = (ImageView) view.findViewById(R.id.ns_live_landscape);
        flyword = (ImageView) view.findViewById(R.id.ns_live_flyword);
        fullgift = (ImageView) view.findViewById(R.id.ns_live_fullgift_btn);

        ns_live_mic_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The layout switch happens at once, and turning the side view on also restarts
                // the players through resetAnchorRoom. A debounced MSG_CHANGE_SHOWMIC then repeats
                // the choice 3 s later through showMicPlayView or showMain, and fast repeated
                // presses keep only the last one.
                if (isShowMic) {
                    isShowMic = false;
                    showMain();
                } else {
                    isShowMic = true;
                    showThree();
                    resetAnchorRoom();
                }
                Message message = new Message();
                message.what = MSG_CHANGE_SHOWMIC;
                message.obj = isShowMic;
                mHandler.removeMessages(MSG_CHANGE_SHOWMIC);
                mHandler.sendMessageDelayed(message, DISAPPEAR_TIME);
            }
        });
        landscape.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View v) {
                // While the screen is still in landscape, the display height is its short side, so
                // 0.75 of it gives the same portrait height that initPlayerViewSize computed.
                int height = (int) (getActivity().getWindowManager().getDefaultDisplay().getHeight() * 0.75f);
                RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                surfaceView.setLayoutParams(LayoutParams);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                isFlyWordOpen = true;
                controlScreenOrientationPanel();
            }
        });
        flyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isFlyWordOpen, which only message 13 reads, and swaps the button
                // image.
                if (isFlyWordOpen) {
                    isFlyWordOpen = !isFlyWordOpen;
                    flyword.setImageResource(R.drawable.ns_live_flyword_open);
                } else {
                    isFlyWordOpen = !isFlyWordOpen;
                    flyword.setImageResource(R.drawable.ns_live_flyword_close);
                }
            }
        });
        fullgift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full-screen gifting requires a logged-in shared user; otherwise only a toast is
                // shown.
                if (NsApp.mUserBase != null) {
                    fullScreenManager.showLiveGiftView();
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ResizeLayout resize_layout = (ResizeLayout) view.findViewById(R.id.resizelayout);
        resize_layout.setOnKeyboardShowListener(new ResizeLayout.OnkeyboardShowListener() {
            @Override
            public void onKeyboardShow(int height) {
                // A keyboard opened for the gift number input is ignored here, so the chat layout
                // is not lifted for it.
                if (mGiftManager != null && mGiftManager.isShowingInputView) {
                    return;
                }
                keyHeight = height;
                if (currentTab == 0 || currentTab == 1) {
                    chatListToTop(false);
                }
            }

            @Override
            public void onKeyboardShowOver() {

            }

            @Override
            public void onKeyboardHide() {
                // When the keyboard closes over the gift number input, that input is closed and
                // the chat layout stays where it was.
                if (mGiftManager != null && mGiftManager.giftNumInputView != null && mGiftManager.giftNumInputView.isShown()) {
                    mGiftManager.hideGiftNumInputView();
                    return;
                }
                keyHeight = 0;
                if (currentTab == 0 || currentTab == 1) {
                    if (!chatFragment.getIsShow()) {
                        chatListToBottom();
                    }
                }
            }
        });
        // Draws the tab colors and the indicator for the starting tab, which is 0 on a fresh
        // fragment.
        setTabSelect(currentTab);

        mLuckDrawStub = (ViewStub) view.findViewById(R.id.live_luckdraw_stub);

        setGuidePicture();
    }

    /**
     * Guide image widths are scaled from a 720 px wide design, for example 395 * 1080 / 720 = 592
     * px. The flag is cleared even when no activity is attached, so the guide is shown at most
     * once.
     */
    private void setGuidePicture() {
        if (NsApp.isShowDeluxeGuidePic() && getActivity() != null) {
            guideView = LayoutInflater.from(getActivity()).inflate(R.layout.live_room_guide_pic, null);
            ((ImageView) guideView.findViewById(R.id.deluxePic)).setVisibility(View.VISIBLE);
            ((ImageView) guideView.findViewById(R.id.guidePicGift1)).setVisibility(View.INVISIBLE);
            ((ImageView) guideView.findViewById(R.id.guidePicGift2)).setVisibility(View.INVISIBLE);

            ImageView guidePicGift3 = (ImageView) guideView.findViewById(R.id.guidePicGift3);
            RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) guidePicGift3.getLayoutParams();
            LayoutParams.width = 395 * surfaceWidth / 720;
            guidePicGift3.setLayoutParams(LayoutParams);

            ImageView guidePicGift4 = (ImageView) guideView.findViewById(R.id.guidePicGift4);
            RelativeLayout.LayoutParams guidePicGift4Params = (RelativeLayout.LayoutParams) guidePicGift4.getLayoutParams();
            guidePicGift4Params.width = 257 * surfaceWidth / 720;
            guidePicGift4.setLayoutParams(guidePicGift4Params);

            NewcomerGuideUtils.showGuidePic(getActivity(), guideView);
        }
        NsApp.setShowDeluxeGuidePic(false);
    }

    /**
     * Posted to the pager so it runs after layout. It puts the chat area back below the tab
     * indicator at height 0, restores the opaque backgrounds, lets pager touches pass through by
     * returning false, and scrolls chat to the last message on tabs 0 and 1.
     */
    @Override
    public void chatListToBottom() {
        viewPager.post(new Runnable() {

            @Override
            public void run() {

                RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                LayoutParams.addRule(RelativeLayout.BELOW, R.id.moretab_indicator);
                mChatPositionLayout.setLayoutParams(LayoutParams);
                mBroadCastLinear.setBackgroundColor(mBroadCastLinear.getResources().getColor(R.color.ns_live_broadcast_bg));
                viewPager.setBackgroundColor(getResources().getColor(R.color.live_bg));

                if (chatFragment != null) {
                    chatFragment.getViewpager().setBackgroundColor(getResources().getColor(R.color.live_bg));
                }

                viewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        return false;
                    }
                });

                if (currentTab == 0 || currentTab == 1) {
                    if (chatFragment != null) {
                        chatFragment.setLast();
                    }
                }
                isKeyShow = false;
                if (getChatFragment() != null) {
                    getChatFragment().showOrhiteHeatView(true);
                }
            }
        });
    }

    /**
     * The opposite of chatListToBottom. The touch listener returns true and so consumes every
     * pager touch while the keyboard is up. fromFace true keeps the emoji panel open.
     */
    @Override
    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    public void chatListToTop(final boolean fromFace) {
        viewPager.post(new Runnable() {

            @Override
            public void run() {
                if (!fromFace) {
                    if (currentTab == 0 || currentTab == 1) {
                        chatFragment.goneFace();
                    }
                }

                RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
                mChatPositionLayout.setLayoutParams(LayoutParams);
                mBroadCastLinear.setBackgroundResource(R.color.ns_live_broadcast_bg);
                if (chatFragment != null) {
                    chatFragment.getViewpager().setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                }
                viewPager.setBackgroundColor(getResources().getColor(R.color.ns_live_bg_trans));
                viewPager.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        return true;
                    }
                });
                isKeyShow = true;
                if (getChatFragment() != null) {
                    getChatFragment().showOrhiteHeatView(false);
                }
            }
        });
    }

    /**
     * IS_IN_LIVE_ROOM is cleared first. With more than one back stack entry only this fragment is
     * popped and isFinish stays false; otherwise the activity finishes. Either way, pending
     * debounced messages are dropped, the gift view leaves the room and the closing broadcast goes
     * out.
     */
    @Override
    public void finish() {
        RoomUtils.IS_IN_LIVE_ROOM = false;
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            isFinish = true;
            if (getActivity() != null)
                getActivity().finish();
        }
        // A debounced slot change or mic toggle must not fire after leaving.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CHANGE_MIC);
            mHandler.removeMessages(MSG_CHANGE_SHOWMIC);
        }
        if (mbLiveShowGiftManager != null) {
            mbLiveShowGiftManager.exitLiveRoom();
        }
        AppBroadcastHelper.getInstance().sendBroadcast("action_closeing_liveroom", 1048581, null);
    }

    /**
     * status is used as the volume for both channels, so 1 means full and 0 silent. Slot 0 also
     * sets the left player's volume, so getMicMute's later value for slot 1 decides what the left
     * player ends at.
     */
    private void switchMac(int postion, int status) {
        switch (postion) {
            case 0:
                if (fl_videoplay != null)
                    fl_videoplay.setVolume((float) status, (float) status);
                if (mPlayerViewLeft != null)
                    mPlayerViewLeft.setVolume((float) status, (float) status);
                break;
            case 1:
                if (mPlayerViewLeft != null)
                    mPlayerViewLeft.setVolume((float) status, (float) status);
                break;
            case 2:
                if (mPlayerViewRight != null)
                    mPlayerViewRight.setVolume((float) status, (float) status);
                break;
        }
    }

    private void initViewByRoomInfo() {
        // getMicIndexAnchorinfo returns a fresh placeholder when no entry has mic "0", and the
        // contains test is what separates that from a real anchor. With no anchor the header reads
        // as empty and the progress bar is hidden.
        DeluxeRoomAnchorInfo anchorInfo = getMicIndexAnchorinfo("0");
        if (!deluxeRoomAnchorList.contains(anchorInfo)) {
            //无主播的情况
            anchorName.setText("暂无主播");
            progress_layout.setVisibility(View.INVISIBLE);
        } else {
            progress_layout.setVisibility(View.VISIBLE);
            // Only identity "2" keeps the level progress visible; other anchors show just their
            // name. The name and progress are then set from the entry for both cases.
            if ("2".equals(anchorInfo.getIdentity())) {
                setHostLevel(Utils.getHostLevel(anchorInfo.getCredit()));
            } else {
                anchorName.setText(anchorInfo.getNickname());
                progress_layout.setVisibility(View.INVISIBLE);
            }

            anchorName.setText(anchorInfo.getNickname());
            setHostProgress(anchorInfo.getWealth());
        }

        playTime.setVisibility(View.GONE);


        // roomInfo must be set, so this needs a successful entry. The header then hides itself
        // after 3 s if it is still showing and no fade is running.
        audienceCount = roomInfo.getUsercount();
        tab_02.setText("观众(" + audienceCount + ")");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isEndAnimal) {
                    if (isTitleTabShow)
                        startTitleTabAnim();
                }
            }
        }, DISAPPEAR_TIME);
    }

    //设置贵族主播等级和进度
    private void setHostLevel(int level) {

        // The next-rank image always shows level + 1, so a level-5 host shows 5 and 6.
        Utils.setHostLevel("" + level, currentRankImageView);
        Utils.setHostLevel("" + (level + 1), nextRankImageView);
    }

    /**
     * The bar width is the text width times earned / (earned + remaining). For example, width 300,
     * earned 200 and remaining 100 give 200 px. The left cap is highlighted once any credit is
     * earned, the right cap only when exactly 1 remains.
     */
    private void setHostProgress(String wealth) {
        long nexCredit = Utils.getRemainCredit(wealth);
        long currCredit = Utils.getFinishCredit(wealth);

        progressTextView.setText("升级还差" + nexCredit + "九币");
        if (currCredit == 0) {
            progressLeftImageView.setImageResource(R.drawable.ns_live_progress_left_nor);
        } else {
            progressLeftImageView.setImageResource(R.drawable.ns_live_progress_left_pre);
        }

        if (nexCredit == 1) {
            progressRightImageView.setImageResource(R.drawable.ns_live_progress_right_pre);
        } else {
            progressRightImageView.setImageResource(R.drawable.ns_live_progress_right_nor);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressWidthView.getLayoutParams();
        layoutParams.width = (int) ((progressTextView.getWidth() + 0.0f) / (nexCredit + currCredit) * currCredit);
        progressWidthView.setLayoutParams(layoutParams);
    }


    /**
     * Only result code 20 re-enters the room; every other result is ignored, as are results that
     * arrive with no activity attached.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivity() == null) return;
        if (resultCode == 20) {
            resetEnterRoom();
        }
    }

    /**
     * Only the room data and slots are reloaded. isFrist is already false, so the managers from
     * the first pass are kept, and resetAnchorRoom connects the chat client again with the current
     * user and the new room info.
     */
    private void resetEnterRoom() {
        // The old chat connection is closed before the request, and isReEnter makes
        // resetAnchorRoom connect again with the current shared user.
        if (mClientManager != null)
            mClientManager.exit();
        mUser = NsApp.mUserBase;
        isReEnter = true;
        enterRoom();

    }

    /**
     * On tabs 0 and 1 an open emoji panel is closed and the tap stops there. Otherwise a 500 ms
     * fade hides the buttons at its end or shows them at its start, and also hides or shows the
     * seat panel. The heart layout stays hidden both ways, and the back button stays hidden in
     * full screen.
     */
    @Override
    public void startTitleTabAnim() {
        if (currentTab == 0 && chatFragment.getInputManager().getIsShow()) {
            chatFragment.getInputManager().goneFace();
            return;
        }
        if (currentTab == 1 && chatFragment.getInputManager().getIsShow()) {
            chatFragment.getInputManager().goneFace();
            return;
        }
        if (isEndAnimal) {
            isEndAnimal = false;
            if (isTitleTabShow) {
                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        back_btn.setVisibility(View.GONE);
                        anchorInfoView.setVisibility(View.GONE);
                        rel_1_right.setVisibility(View.GONE);
                        rel_3.setVisibility(View.GONE);
                        rel_4.setVisibility(View.GONE);
                        ns_fullScreen_but.setVisibility(View.GONE);
                        rel_heart.setVisibility(View.GONE);
                        isEndAnimal = true;
                    }
                });
                videoButtonView.startAnimation(animation);
                goneSeat();
                isTitleTabShow = false;

            } else {
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(500);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        anchorInfoView.setVisibility(View.VISIBLE);
                        rel_1_right.setVisibility(View.VISIBLE);
                        rel_3.setVisibility(View.VISIBLE);
                        rel_4.setVisibility(View.VISIBLE);
                        if (isFullScreen) {
                            back_btn.setVisibility(View.GONE);
                        } else {
                            back_btn.setVisibility(View.VISIBLE);
                        }
                        ns_fullScreen_but.setVisibility(View.VISIBLE);
                        rel_heart.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isEndAnimal = true;
                    }
                });
                videoButtonView.startAnimation(animation);
                showSeat();
                isTitleTabShow = true;
            }
        }
    }


    /**
     * In this layout ns_live_close_btn is the volume toggle held in pauseBtn, and ns_live_volume
     * enters full screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.view_click) {
            startTitleTabAnim();
        } else if (id == R.id.ns_live_back_btn) {
            finish();
        } else if (id == R.id.ns_live_heart) {
            heartNumText.setVisibility(View.VISIBLE);

        } else if (id == R.id.ns_live_close_btn) {
            // Muting saves the current level and then sets it to 0; unmuting restores the saved
            // level. A flag of 0 changes the volume without showing the system volume panel.
            if (isVolumeOpen) {
                isVolumeOpen = !isVolumeOpen;
                pauseBtn.setImageResource(R.drawable.ns_live_volume1);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                        0);
            } else {
                isVolumeOpen = !isVolumeOpen;
                pauseBtn.setImageResource(R.drawable.ns_live_mute1);
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        currentVolume, 0);
            }

        } else if (id == R.id.ns_live_volume) {

            // Full screen: the video fills the parent, the window goes full screen, landscape is
            // requested and controlScreenOrientationPanel swaps the button sets. Only the flyword
            // image changes here; isFlyWordOpen keeps its value.
            surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isFullScreen = true;
            controlScreenOrientationPanel();
            flyword.setImageResource(R.drawable.ns_live_flyword_close);

        } else if (id == R.id.tab_00) {
            // A tab that is already selected does nothing. Tabs 0 and 1 share outer page 0 and
            // pick the chat fragment's inner page; tabs 2 and 3 reset the inner page to 1 and move
            // the outer pager to pages 1 and 2, whose listener then calls setTabSelect.
            if (currentTab == 0) {
                return;
            } else {
                currentTab = 0;
                viewPager.setCurrentItem(0);
                getChatFragment().chat_viewpager.setCurrentItem(0);
            }

        } else if (id == R.id.tab_01) {
            if (currentTab == 1) {
                return;
            } else {
                currentTab = 1;
                viewPager.setCurrentItem(0);
                getChatFragment().chat_viewpager.setCurrentItem(1);
            }
        } else if (id == R.id.tab_02) {
            if (currentTab == 2) {
                return;
            } else {
                currentTab = 2;
                getChatFragment().chat_viewpager.setCurrentItem(1);
                viewPager.setCurrentItem(1);
            }
        } else if (id == R.id.tab_03) {
            if (currentTab == 3) {
                return;
            } else {
                currentTab = 3;
                getChatFragment().chat_viewpager.setCurrentItem(1);
                viewPager.setCurrentItem(2);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Room flags and the receiver are set up before super.onCreate. registerReceiver and
        // setBroadcastFilter are public hooks; here they return true and add one action.
        RoomUtils.IS_IN_LIVE_ROOM = true;
        NsApp.roomType = "DeluxeRoomLiveFragment";
        Log.e("DeluxeRoomLiveFragment", "onCreate");
        if (registerReceiver()) {
            receiver = AppBroadcastHelper.getInstance().getBroadcast().getReceiver(this);
            IntentFilter filter = new IntentFilter();
            this.setBroadcastFilter(filter);
            AppBroadcastHelper.getInstance().getBroadcast().registerReceiver(receiver, filter);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("DeluxeRoomLiveFragment", "onCreateView");
        // Inflated without a parent. micStatus starts as 1, 0, 0, meaning slot 0 audible and slots
        // 1 and 2 silent until getMicMute answers.
        View view = inflater.inflate(R.layout.ns_deluxeroom_live_layout, null);
        micStatus.clear();
        micStatus.add(1);
        micStatus.add(0);
        micStatus.add(0);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("DeluxeRoomLiveFragment", "onActivityCreated");
        // audioManager and effectSettingManager must exist before initViews and resetAnchorRoom
        // read them. The entry request is only sent when the main player was found in the layout.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        effectSettingManager = new EffectSettingManager(getActivity());
        roomId = getArguments().getString("roomId");
        isPlay = getArguments().getString("isPlay");
        fromNoti = getArguments().getInt("notificationtype");
        dealAnchorNotification(getArguments());
        mUser = NsApp.mUserBase;
        initViews(getView());
        if (fl_videoplay == null) {
            MyToast.MakeToast(getActivity(), "视频加载失败，请重新进房试试！");
            return;
        }
        enterRoom();
        // The request is asynchronous and its callbacks reach this looper only after this method
        // returns, so these objects exist before any response or chat message is handled.
        mRunwayManager = new RunwayManager(runwayTextView, getActivity(), this);

        if (getActivity() != null) {
            mNetSpeedStatistics = new NetSpeedStatistics(getActivity());
        }
        SmileyParser.getInstance();
    }

    //标记主播开播通知为已读并取消系统通知
    private void dealAnchorNotification(Bundle bundle) {
        // Runs only for a non-null "notification" whose clicked value is "false". It then marks
        // every stored anchor notification clicked, cancels each system notification under the
        // anchor's numeric uid, resets the unread count, updates the database for logged-in users
        // and asks the message center to refresh.
        if (fromNoti == 0) {
            AnchorNotification notification = (AnchorNotification) bundle.getSerializable("notification");
            if (notification != null && TextUtils.equals(notification.getClicked(), "false")) {
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                List<AnchorNotification> anchorNotifications = NsApp.anchorNotifications;
                if (anchorNotifications != null) {
                    for (AnchorNotification anchorNotification : anchorNotifications) {
                        anchorNotification.setClicked("true");
                        notificationManager.cancel(Integer.valueOf(anchorNotification.getUid()));
                    }
                    NsApp.unreadAnchors = 0;
                }
                if (NsApp.mUserBase != null) {
                    NotiDbHelper.GetInstance(getActivity()).updateAnchorNoti();
                }
                AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_message_center", 1048581, null);
            }
        }
    }


    /**
     * LiveUtil's handler is cleared and dropped, then each attached view's handler queue is
     * cleared and its children removed. Views with no handler are skipped.
     */
    @Override
    public void onDestroyView() {
        if (liveUtil != null) {
            if (liveUtil.mHandler != null) {
                liveUtil.mHandler.removeCallbacksAndMessages(null);
                liveUtil.mHandler = null;
            }
        }
        if (root != null && root.getHandler() != null) {
            root.getHandler().removeCallbacksAndMessages(null);
            root.removeAllViews();
        }
        if (groupGiftView != null && groupGiftView.getHandler() != null) {
            groupGiftView.getHandler().removeCallbacksAndMessages(null);
            groupGiftView.removeAllViews();
        }
        if (viewGroup != null && viewGroup.getHandler() != null) {
            viewGroup.getHandler().removeCallbacksAndMessages(null);
            viewGroup.removeAllViews();
        }
        if (surfaceView != null && surfaceView.getHandler() != null) {
            surfaceView.getHandler().removeCallbacksAndMessages(null);
            surfaceView.removeAllViews();
        }
        super.onDestroyView();
    }

    /**
     * Releases the dialog, the players, the chat connection, the talk helper, the gift data and
     * the receiver, then clears the room type flag.
     */
    @Override
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        stopAndClearAllVideo();
        if (mClientManager != null)
            mClientManager.exit();
        if (talkUtil != null)
            talkUtil.exit();
        if (mGiftManager != null) {
            mGiftManager.clearDate();
        }
        if (receiver != null) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }
        NsApp.roomType = "";
        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
        StatisticsUtil.onPageStart("活动直播间fragment");
        if (mNetSpeedStatistics != null) mNetSpeedStatistics.showSpeedView();
    }

    /**
     * When finish ended the activity, players and chat are released here instead of waiting for
     * onDestroy. stopAndClearAllVideo null-checks each player, so running it again in onDestroy
     * does nothing more.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.onPageEnd("活动直播间fragment");
        if (mNetSpeedStatistics != null) mNetSpeedStatistics.removeSpeedView();
        if (isFinish) {
            stopAndClearAllVideo();
            if (mClientManager != null)
                mClientManager.exit();
            stopMediaService();
        }
    }

    public void stopMediaService() {
    }

    /**
     * The token is sent only when a user is logged in. A successful response leaves the dialog
     * open; getMoreMic shows and dismisses the same dialog. A body Gson cannot parse becomes null,
     * and onSuccess then leaves the room.
     */
    private void enterRoom() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        params.put("mac", NsApp.IMEIcode);
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        NSAsyncHttpClient.getInstance().get("https://api.live.example/v2/room_live/enterRoom", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                if (mDialog != null) {
                    mDialog.show();
                } else if (getActivity() != null) {
                    mDialog = Utils.showProgressDialog(getActivity(), "初始化房间信息……", false);
                    mDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, EnterRoomResultInfo result) {
                if (result != null) {
                    setEnterRoom(result);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, EnterRoomResultInfo result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试!");
                finish();
            }

            @Override
            public EnterRoomResultInfo parseResponse(String result, boolean iscache) throws Throwable {
                EnterRoomResultInfo entity = null;
                Gson gson = new GsonBuilder().create();
                try {
                    entity = gson.fromJson(result, EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return entity;
            }
        });
    }

    /**
     * 200 and 5001 both go through the entry path. Blocked and kicked users leave before roomInfo
     * is assigned, the seat manager is created once, and then getMoreMic loads the slots and the
     * audience list is requested.
     */
    private void setEnterRoom(EnterRoomResultInfo result) {
        if (result.getCode() == 200 || 5001 == result.getCode()) {
            RoomInfo info = result.getData();
            if (getActivity() == null) {
                return;
            }
            if (info.isIs_block()) {
                MyToast.MakeToast(getActivity(), "你已被封禁，请联系官方人员解禁");
                finish();
                return;
            }
            if (info.isIs_kicked()) {
                MyToast.MakeToast(getActivity(), "你已被踢出房间");
                finish();
                return;
            }

            roomInfo = info;
            if (mOccupySeatManager == null) {

                mOccupySeatManager = new LiveOccupySeatManager(getActivity(), mOccupySeatStub, roomInfo, this, 4);
            }
            if (isTitleTabShow) {
                showSeat();
            }
            if (fl_videoplay == null) {
                MyToast.MakeToast(getActivity(), "视频加载失败");
                finish();
                return;
            }
            getMoreMic();
            liveFansListFragment.initAudienceList();
        } else if (4401 == result.getCode()) {
            MyToast.MakeToast(getActivity(), "已在黑名单");
            finish();
        } else if (4402 == result.getCode()) {
            MyToast.MakeToast(getActivity(), "已在房间中");
            finish();
        } else if (4000 == result.getCode()) {
            MyToast.MakeToast(getActivity(), "网络异常，请检查网络连接");
            finish();
        } else if (5000 == result.getCode()) {
            MyToast.MakeToast(getActivity(), "密码错误");
            finish();
        } else if (5001 == result.getCode()) {
            MyToast.MakeToast(getActivity(), "需要输入密码");
            finish();
        } else if (5002 == result.getCode()) {
            MyToast.MakeToast(getActivity(), "房间已过期");
            finish();
        } else {
            String msg = result.getMessage();
            if (TextUtils.isEmpty(msg)) {
                msg = "初始化信息失败，请重试";
            }
            MyToast.MakeToast(getActivity(), msg + " " + "错误码：" + result.getCode());
            finish();
        }

    }


    /**
     * The activity is captured before the request because the dialog's confirm has already called
     * finish. A password value of "1" opens the password screen; anything else opens
     * LiveRoomActivity with this fragment class. Both get roomType 1 and isPlay "1".
     */
    private void getRoompwd(final String rid) {
        final Activity activity = getActivity();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("mac", NsApp.IMEIcode);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        NSAsyncHttpClient.getInstance().get("http://api.live.example/room/checkUserInitRoomPassword", params, new BaseJsonHttpResponseHandler<DeluxeRoomGetPwdResult>() {

            @Override
            public void onStart() {
                super.onStart();
                if (mDialog != null) {
                    mDialog.show();
                } else if (getActivity() != null) {
                    mDialog = Utils.showProgressDialog(getActivity(), "获取房间信息……", false);
                    mDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, DeluxeRoomGetPwdResult result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (result != null) {
                    if ("1".equals(result.getData().getPassword())) {//密码房间
                        Intent intent = new Intent(activity, EnterRoomInputPwdActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("roomId", rid);
                        bundle.putString("isPlay", "1");
                        bundle.putInt("roomType", 1);
                        intent.putExtra("bundle", bundle);
                        activity.startActivity(intent);

                    } else {
                        Intent intent = new Intent(activity, LiveRoomActivity.class);
                        intent.putExtra("CLASSFRAMENT", DeluxeRoomLiveFragment.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("roomId", rid);
                        bundle.putString("isPlay", "1");
                        bundle.putInt("roomType", 1);
                        intent.putExtra("bundle", bundle);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, DeluxeRoomGetPwdResult result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            public DeluxeRoomGetPwdResult parseResponse(String result, boolean iscache) throws Throwable {
                DeluxeRoomGetPwdResult entity = null;
                Gson gson = new GsonBuilder().create();
                try {
                    entity = gson.fromJson(result, DeluxeRoomGetPwdResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return entity;
            }
        });
    }

    @Override
    public ChatFragment getChatFragment() {
        return chatFragment;
    }

    /**
     * These delegate to talkUtil without a null check, so they work only after the first
     * resetAnchorRoom.
     */
    @Override
    public UserBase getPublicChatObject() {
        return talkUtil.getPublicChatObject();
    }

    @Override
    public UserBase getPrivateChatObject() {
        return talkUtil.getPrivateChatObject();
    }

    @Override
    public void setPublicChatObject(UserBase object) {
        talkUtil.setPublicChatObject(object);
    }

    @Override
    public void showPrivateChatView(UserBase object) {
    }

    @Override
    public void setPrivateChatObject(UserBase object) {
        talkUtil.setPrivateChatObject(object);
    }

    @Override
    public void setPublicTalk() {

    }

    @Override
    public void setPrivateTalk() {

    }

    @Override
    public void isOnkeyBoradListener(boolean flag) {

    }

    @Override
    public void gonePrivateChatView() {


    }

    @Override
    public boolean isprivateChat() {
        if (chatFragment != null) {
            return chatFragment.isPrivateChat();
        }
        return false;
    }

    /**
     * One selected user is passed to the talk helper and both gift panels, whichever of them exist
     * yet.
     */
    @Override
    public void addToSendGiftData(UserBase userBase) {
        if (talkUtil != null) {
            talkUtil.addToData(userBase);

        }

        if (mGiftManager != null) {
            mGiftManager.setGiftObject(userBase);
        }
        if (fullScreenManager != null) {
            fullScreenManager.setGiftObject(userBase);
        }
    }

    @Override
    public void showGift() {
        if (mGiftManager != null) {
            mGiftManager.showLiveGiftView();
        }
    }

    /**
     * The ranking manager is created on first use and reused afterwards.
     */
    public void showStarRich() {

        if (listofStarRichManager == null) {
            listofStarRichManager = new ListofLuxuryManager(this);
        }

        if (listofStarRichManager != null) {
            listofStarRichManager.showStarRichView();
        }
    }

    @Override
    public void showZodiacBets() {

    }


    public void showMic() {
        if (moreMicManager != null) moreMicManager.showMoreMic();
    }


    /**
     * The indicator gets the tab text length plus 8 px, moves from lastIndexPositionX to the new
     * position, and remembers that position for the next move.
     */
    @SuppressLint("NewApi")
    public void calculateIndexLength(int index) {
        ViewGroup.LayoutParams params = tab_tag.getLayoutParams();
        int length = 0;
        switch (index) {
            case 0:
                length = Utils.getTextViewLength(tab_00, tab_00.getText().toString());
                break;
            case 1:
                length = Utils.getTextViewLength(tab_01, tab_01.getText().toString());
                break;
            case 2:
                length = Utils.getTextViewLength(tab_02, tab_02.getText().toString());
                break;
            case 3:
                length = Utils.getTextViewLength(tab_03, tab_03.getText().toString());
                break;
        }
        params.width = length + 8;
        tab_tag.setLayoutParams(params);
        int lastPositionX = getTabTagPositionX(index, length);
        startAnimation(lastIndexPositionX, getTabTagPositionX(index, length));
        lastIndexPositionX = lastPositionX;
    }

    /**
     * 100 ms translate with fillAfter, so the indicator stays at the end position after the
     * animation.
     */
    private void startAnimation(int lastX, int toX) {
        animation = new TranslateAnimation(lastX, toX, 0, 0);
        animation.setDuration(100);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        tab_tag.startAnimation(animation);
    }

    public TranslateAnimation animation;
    public EffectSettingManager effectSettingManager;

    /**
     * Each of four tabs gets ll_width / 4. The indicator is centred at ll_width / 8 + index *
     * ll_width / 4, minus half the text length and 4 px for half the padding. For example, 1080,
     * index 2 and length 100 give 135 + 540 - 50 - 4 = 621.
     */
    public int getTabTagPositionX(int index, int length) {
        int left = ll_width / 4;
        int pixelsLeft = ll_width / 8;
        int pixelsCenter = left * (index);
        int pixels = pixelsLeft + pixelsCenter - length / 2 - 4;
        return pixels;
    }

    /**
     * Updates the four tab colors, records the tab in currentIndex and currentTab, clears the
     * unread marker when tab 1 is chosen, and sizes and moves the indicator.
     */
    @Override
    public void setTabSelect(int index) {
        if (ll_width == 0) {
            ll_width = surfaceWidth;
        }
        tab_00.setTextColor(index == 0 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        tab_01.setTextColor(index == 1 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        tab_02.setTextColor(index == 2 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        tab_03.setTextColor(index == 3 ? getResources().getColor(R.color.public_selece_textcolor) : getResources().getColor(R.color.live_tab_title_normal));
        startAnimation(currentIndex, index);

        currentIndex = index;
        currentTab = index;
        if (currentTab == 1) {
            tab_01.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tab_01.setCompoundDrawablePadding(20);
        }
        calculateIndexLength(index);
    }

    public void delAndchangeAnchorIndex(long uid, String index) {
        // The target slot's current holder is removed first; removing a placeholder changes
        // nothing. An empty index or a uid not in the list reloads everything through getMoreMic.
        // Otherwise the anchor gets the new mic, moves to the end of the list and the players are
        // rebuilt.
        Log.i("DeluxeRoomLiveFragment", "uid  == " + uid + "   micindex == " + index);

        //先删除该麦序上原有的主播
        deluxeRoomAnchorList.remove(getMicIndexAnchorinfo(index));

        if (TextUtils.isEmpty(index)) {
            getMoreMic();
            return;
        }
        int posiotn = -1;
        DeluxeRoomAnchorInfo anchorInfo = new DeluxeRoomAnchorInfo();
        for (int i = 0; i < deluxeRoomAnchorList.size(); i++) {
            if (Long.valueOf(deluxeRoomAnchorList.get(i).getUid()) == uid) {
                anchorInfo = deluxeRoomAnchorList.get(i);
                posiotn = i;
                break;
            }
        }
        if (posiotn >= 0) {
            deluxeRoomAnchorList.remove(posiotn);
            anchorInfo.setMic("" + index);
            deluxeRoomAnchorList.add(anchorInfo);
            resetAnchorRoom();
        } else {
            getMoreMic();
        }
    }

    /**
     * Swap: whoever holds the target slot takes the moving anchor's old mic. If the target slot is
     * empty, tempInfo is a placeholder outside the list and setting its mic has no effect. For
     * example, A on "1" moving to "0" held by B leaves B on "1".
     */
    public void changeAnchorIndex(long uid, String index) {
        Log.i("DeluxeRoomLiveFragment", "uid  == " + uid + "   micindex == " + index);
        if (TextUtils.isEmpty(index)) {
            getMoreMic();
            return;
        }
        int posiotn = -1;
        DeluxeRoomAnchorInfo anchorInfo = new DeluxeRoomAnchorInfo();
        for (int i = 0; i < deluxeRoomAnchorList.size(); i++) {
            if (Long.valueOf(deluxeRoomAnchorList.get(i).getUid()) == uid) {
                anchorInfo = deluxeRoomAnchorList.get(i);
                posiotn = i;
                break;
            }
        }

        if (posiotn >= 0) {
            DeluxeRoomAnchorInfo tempInfo = getMicIndexAnchorinfo("" + index);
            tempInfo.setMic(anchorInfo.getMic());
            deluxeRoomAnchorList.remove(posiotn);
            anchorInfo.setMic("" + index);
            deluxeRoomAnchorList.add(anchorInfo);
            resetAnchorRoom();
        } else {
            getMoreMic();
        }
    }

    /**
     * Parses the user and follow arrays straight into deluxeRoomAnchorList during parseResponse
     * and returns null, so the success and failure callbacks have nothing to handle.
     */
    public void intoMoreMic() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }

        NSAsyncHttpClient.getInstance().get("http://api.live.example/grandroom/getRoomUserList", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String arg2, EnterRoomResultInfo result) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, EnterRoomResultInfo result) {
            }

            @Override
            public EnterRoomResultInfo parseResponse(String result, boolean iscache) throws Throwable {
                JSONObject jsonObject;
                jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (200 == code) {
                    JSONArray userAray = jsonObject.getJSONObject("data").getJSONArray("user");
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("follow");
                    JSONUtil.parseDeluxeRoomAnchorArray(deluxeRoomAnchorList, userAray);
                    JSONUtil.parseAnchorFollowArray(deluxeRoomAnchorList, jsonArray);
                }
                return null;
            }
        });
    }

    @Override
    public void showInputEdittext(String msg) {

    }

    /**
     * Both do nothing until getDeluxePkdate has created pkmanager.
     */
    public void showPkView() {
        if (pkmanager != null) pkmanager.showPKView();
    }

    public void hitPkView() {
        if (pkmanager != null) pkmanager.hitPKView();
    }


    @Override
    public boolean getShowMsgStatus() {

        return false;
    }

    /**
     * Three pages backed by fragements; the second title is a fixed string, and the live audience
     * count is written into tab_02 instead.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public String[] TITLES = {"聊天", "观众(10000)", "更多"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragements[position];
        }
    }

    @Override
    public LiveGiftManager getLiveGiftManager() {
        return mGiftManager;
    }

    @Override
    public void addToData(UserBase userBase) {
        if (talkUtil != null) {
            talkUtil.addToData(userBase);
        }
    }

    /**
     * Both only switch render views; no player is started or stopped here.
     */
    private void showMain() {
        fl_videoplay.setVisibleRenderView(true);
        mPlayerViewLeft.setVisibleRenderView(false);
        mPlayerViewRight.setVisibleRenderView(false);
    }

    private void showThree() {
        fl_videoplay.setVisibleRenderView(true);
        mPlayerViewLeft.setVisibleRenderView(true);
        mPlayerViewRight.setVisibleRenderView(true);
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public UserBase getmUser() {
        return mUser;
    }

    @Override
    public boolean isKeyShow() {
        return isKeyShow;
    }

    public void setKeyShow(Boolean bb) {
        isKeyShow = bb;

    }

    @Override
    public ArrayList<UserBase> getmToData() {
        return talkUtil.getmToData();
    }

    @Override
    public TalkUtil getTalkUtil() {
        return talkUtil;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * The only action handled closes the room.
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle data) {
        if ("action_gotoclose_liveroom".equals(action)) {
            finish();
        }
    }

    public void setBroadcastFilter(IntentFilter intentFilter) {
        intentFilter.addAction("action_gotoclose_liveroom");
    }

    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setHeartNum(String num) {


    }

    @Override
    public View getCurrentView() {
        return getView();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * The heart container is looked up on every call and the progress text height is passed as a
     * layout measure; nothing happens once the activity is gone.
     */
    @Override
    public void showHeart(int heartCount) {
        if (getActivity() == null) return;
        viewGroup = (RelativeLayout) getView().findViewById(R.id.heartLayout);
        liveUtil.showHeart(getActivity(), viewGroup, progressTextView.getHeight(), heartCount);
    }


    @Override
    public int getKeyHeight() {

        return keyHeight;
    }


    //组合礼物按连击数阈值（99、188）各只展示一次
    private boolean isSuitGiftMsg(ChatMessage chatMessage) {
        // Anything other than resType 1 with fewer than 50 gifts always passes. Those small ones
        // pass only for group gifts at a threshold, each once per streamer. For example, streamer
        // 7 at 120 stores "1" and passes; at 150 it is blocked; at 200 it stores "2" and passes;
        // at 250 it is blocked.
        if (chatMessage.getResType() == 1 && chatMessage.getGiftCount() < 50) {
            if (chatMessage.getIsGroup() == 1) {
                if (chatMessage.getStreamerNum() >= 99 && chatMessage.getStreamerNum() < 188) {
                    String value = groupGiftThresholdValue.get("" + chatMessage.getStreamerId());
                    if (!TextUtils.isEmpty(value) && !"0".equals(value)) {
                        return false;
                    }
                    groupGiftThresholdValue.put("" + chatMessage.getStreamerId(), "1");
                    return true;
                }
                if (chatMessage.getStreamerNum() >= 188) {
                    String value = groupGiftThresholdValue.get("" + chatMessage.getStreamerId());
                    if (!TextUtils.isEmpty(value) && !"0".equals(value) && !"1".equals(value)) {
                        return false;
                    }
                    groupGiftThresholdValue.put("" + chatMessage.getStreamerId(), "2");
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The gift view has two display lanes. A free first lane gets the 3910 request. A busy first
     * lane showing this same key is skipped. Otherwise the 3911 request goes out only when the
     * second lane is free.
     */
    private void notifyGiftMsg(String msgKey) {
        if (mbLiveShowGiftManager == null) {
            return;
        }
        if (mbLiveShowGiftManager.fristViewOccupation) {
            //上一个线路占用，此线路处理过的信息不重复处理
            if (!TextUtils.isEmpty(mbLiveShowGiftManager.fristContinuousKey) && mbLiveShowGiftManager.fristContinuousKey.equals(msgKey)) {
                return;
            }

            //两条线路占用，不响应回调
            if (mbLiveShowGiftManager.secondViewOccupation) {
                return;
            } else {
                //通知下一线路展示
                NSLog.i("MBLiveGiftViewManager", "2号展示位   开始却消息");
                mbLiveShowGiftManager.getGiftMsg4MessageQueue(3911, "");
            }
        } else {
            //第一个线路没有占用 直接响应
            NSLog.i("MBLiveGiftViewManager", "1号展示位   开始消息");
            mbLiveShowGiftManager.getGiftMsg4MessageQueue(3910, "");
        }

    }

    @Override
    public void shareRoom() {

    }

    /**
     * A first rendered frame from any of the three players schedules the loading stub to hide 500
     * ms later; returning false leaves other handling to the player.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_VIDEO_LOADING, 500);
                break;
        }
        return false;
    }

    /**
     * The volume keys only update the icon: down at a level of 1 or lower shows muted, and up
     * always shows unmuted; they return true. Back hides the guide, then either starts the 2 s
     * exit window with a toast or, on a second press inside it, finishes unless already finishing;
     * it returns false. Other keys return true.
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    && currentVolume <= 1) {
                isVolumeOpen = false;
                pauseBtn.setImageResource(R.drawable.ns_live_volume1);
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                isVolumeOpen = true;
                pauseBtn.setImageResource(R.drawable.ns_live_mute1);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (guideView != null && guideView.getVisibility() == View.VISIBLE) guideView.setVisibility(View.GONE);
            if (!isExit) {
                isExit = true;
                MyToast.MakeToast(getActivity(), "再按一次退出直播间");
                mHandler.sendEmptyMessageDelayed(MSG_EXIT_ROOM, MSG_EXIT_ROOM_DELAY);
            } else if (!isFinish) {
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Full screen shows the landscape, flyword and full-gift buttons, turns off gift effects,
     * hides the portrait buttons and header, and schedules the header fade. Portrait reverses this
     * and clears fullScreenManager, which exists only after the first resetAnchorRoom.
     */
    private void controlScreenOrientationPanel() {
        if (isFullScreen) {

            landscape.setVisibility(View.VISIBLE);
            flyword.setVisibility(View.VISIBLE);
            fullgift.setVisibility(View.VISIBLE);
            isGiftShow = false;
            back_btn.setVisibility(View.GONE);
            getView().findViewById(R.id.ns_live_close_btn).setVisibility(View.GONE);
            getView().findViewById(R.id.ns_live_volume).setVisibility(View.GONE);
            getView().findViewById(R.id.ns_live_mic_btn).setVisibility(View.GONE);
            anchorInfoView.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isEndAnimal) {
                        if (isTitleTabShow)
                            startTitleTabAnim();
                    }
                }
            }, DISAPPEAR_TIME);

        } else {
            landscape.setVisibility(View.GONE);
            flyword.setVisibility(View.GONE);
            fullgift.setVisibility(View.GONE);
            isGiftShow = true;
            getView().findViewById(R.id.ns_live_close_btn).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ns_live_mic_btn).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ns_live_volume).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ns_live_anchorInfo).setVisibility(View.VISIBLE);
            anchorInfoView.setVisibility(View.VISIBLE);
            fullScreenManager.clearLastDate();
        }
    }

    //单独获取麦序视频
    public void getMoreMic() {
        // The parsed arrays are applied through mHandler.post during parsing. That post is queued
        // before the library delivers onSuccess, so onSuccess sees the merged list when it resets
        // micStatus, calls getMicMute and rebuilds the players. A failure leaves the room.
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        if (mUser != null) {
            params.put("token", mUser.getToken());
        }
        NSAsyncHttpClient.getInstance().get("http://api.live.example/grandroom/getRoomUserList", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
                if (mDialog != null) {
                    mDialog.show();
                } else if (getActivity() != null) {
                    mDialog = Utils.showProgressDialog(getActivity(), "获取多麦主播信息……", false);
                    mDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res, EnterRoomResultInfo result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                // Resets slot audio to the defaults before getMicMute, which is asked only when at
                // least one anchor is listed.
                micStatus.clear();
                micStatus.add(1);
                micStatus.add(0);
                micStatus.add(0);
                if (deluxeRoomAnchorList.size() > 0) {
                    getMicMute();
                }
                // The notice about needing a faster network is shown once across sessions through
                // the NsApp flag.
                if (NsApp.isFirstIntoDeluxe()) {
                    MyToast.MakeToastSign(getActivity(), "豪华房多个视频展示需要更高的网络环境哦~");
                    NsApp.setFirstIntoDeluxe(false);
                }
                resetAnchorRoom();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String res, EnterRoomResultInfo result) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试!!!");
                finish();
            }

            @Override
            public EnterRoomResultInfo parseResponse(String result, boolean iscache) throws Throwable {
                NSLog.e("-----17来看-----" + result);
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.optInt("code");
                if (200 == code) {
                    final JSONArray userAray = jsonObject.getJSONObject("data").getJSONArray("user");
                    final JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("follow");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONUtil.parseDeluxeRoomAnchorArray(deluxeRoomAnchorList, userAray);
                                JSONUtil.parseAnchorFollowArray(deluxeRoomAnchorList, jsonArray);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                return null;
            }
        });
    }

    /**
     * Returns the first entry whose mic equals the argument; mic must not be null. Without a match
     * it returns a new placeholder that is not in the list, so setters on the result do not change
     * the list.
     */
    private DeluxeRoomAnchorInfo getMicIndexAnchorinfo(String mic) {
        for (int i = 0; i < deluxeRoomAnchorList.size(); i++) {
            if (mic.equals(deluxeRoomAnchorList.get(i).getMic())) {
                return deluxeRoomAnchorList.get(i);
            }
        }
        return new DeluxeRoomAnchorInfo();
    }



    /**
     * Returns the slot-0 anchor, or null when no entry holds mic "0".
     */
    public DeluxeRoomAnchorInfo getAnchorInfo() {
        DeluxeRoomAnchorInfo anchorInfo = getMicIndexAnchorinfo("0");
        if (deluxeRoomAnchorList.contains(anchorInfo)) {
            return anchorInfo;
        }
        return null;
    }

    //更改左右布局视频布局 请注意！！！ 前提是麦序都已经设置好了！！！
    public void resetAnchorRoom() {
        // The first pass and later passes rebuild video the same way. One anchor plays only slot
        // 0. Two or more build all three addresses, using placeholders for empty slots, and start
        // the side players only when isShowMic is set, otherwise stopping them. For example, a
        // list of two still computes rtmpUrl03 from the slot-2 placeholder.
        if (fl_videoplay == null) {
            MyToast.MakeToast(getActivity(), "视频加载失败");
            finish();
            return;
        }
        if (isFrist) {
            switch (deluxeRoomAnchorList.size()) {
                case 0:

                    break;
                case 1:
                    DeluxeRoomAnchorInfo anchorInfo01 = getMicIndexAnchorinfo("0");
                    if (effectSettingManager.getVideoLine() == 1) {
                        // With video line setting 1, the anchor's address goes through
                        // RtmpUrlUtils.changeVideoLine with QNIU_PATH_HOST before the flow id is
                        // appended; any other setting uses video_linedown as it is.
                        rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo01.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo01);
                    } else {
                        rtmpUrl01 = anchorInfo01.getVideo_linedown() + getVideoFlow(anchorInfo01);
                    }
                    micMain = anchorInfo01.getUid();


                    startMainVideo(rtmpUrl01);
                    if (isShowMic) {
                        showThree();
                    } else {
                        showMain();
                    }
                    break;
                default:
                    DeluxeRoomAnchorInfo anchorInfo = getMicIndexAnchorinfo("0");
                    DeluxeRoomAnchorInfo anchorInfo1 = getMicIndexAnchorinfo("1");
                    DeluxeRoomAnchorInfo anchorInfo2 = getMicIndexAnchorinfo("2");

                    if (effectSettingManager.getVideoLine() == 1) {
                        rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo);
                        rtmpUrl02 = RtmpUrlUtils.changeVideoLine(anchorInfo1.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo1);
                        rtmpUrl03 = RtmpUrlUtils.changeVideoLine(anchorInfo2.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo2);
                    } else {
                        rtmpUrl01 = anchorInfo.getVideo_linedown() + getVideoFlow(anchorInfo);
                        rtmpUrl02 = anchorInfo1.getVideo_linedown() + getVideoFlow(anchorInfo1);
                        rtmpUrl03 = anchorInfo2.getVideo_linedown() + getVideoFlow(anchorInfo2);
                    }
                    micMain = anchorInfo.getUid();
                    micOne = anchorInfo1.getUid();
                    micTwe = anchorInfo2.getUid();

                    Log.i(LOG_TAG, "rtmpUrl01 == " + rtmpUrl01);
                    Log.i(LOG_TAG, "rtmpUrl02 == " + rtmpUrl02);
                    Log.i(LOG_TAG, "rtmpUrl03 == " + rtmpUrl03);
                    startMainVideo(rtmpUrl01);
                    if (isShowMic) {
                        showThree();
                        startLeftVideo(rtmpUrl02);
                        startRightVideo(rtmpUrl03);

                    } else {
                        Log.i(LOG_TAG, "isShowMic == stopNative");
                        showMain();
                        stopLeftVideo();
                        stopRightVideo();

                    }
                    break;
            }
        } else {

            // Same slot-to-player mapping as the first pass; the two branches differ only in what
            // happens after the switch.
            switch (deluxeRoomAnchorList.size()) {
                case 0:

                    break;
                case 1:
                    DeluxeRoomAnchorInfo anchorInfo01 = getMicIndexAnchorinfo("0");
                    if (effectSettingManager.getVideoLine() == 1) {
                        rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo01.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo01);
                    } else {
                        rtmpUrl01 = anchorInfo01.getVideo_linedown() + getVideoFlow(anchorInfo01);
                    }
                    micMain = anchorInfo01.getUid();


                    startMainVideo(rtmpUrl01);
                    if (isShowMic) {
                        showThree();
                    } else {
                        showMain();
                    }
                    break;
                default:
                    DeluxeRoomAnchorInfo anchorInfo = getMicIndexAnchorinfo("0");
                    DeluxeRoomAnchorInfo anchorInfo1 = getMicIndexAnchorinfo("1");
                    DeluxeRoomAnchorInfo anchorInfo2 = getMicIndexAnchorinfo("2");

                    if (effectSettingManager.getVideoLine() == 1) {
                        rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo);
                        rtmpUrl02 = RtmpUrlUtils.changeVideoLine(anchorInfo1.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo1);
                        rtmpUrl03 = RtmpUrlUtils.changeVideoLine(anchorInfo2.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo2);
                    } else {
                        rtmpUrl01 = anchorInfo.getVideo_linedown() + getVideoFlow(anchorInfo);
                        rtmpUrl02 = anchorInfo1.getVideo_linedown() + getVideoFlow(anchorInfo1);
                        rtmpUrl03 = anchorInfo2.getVideo_linedown() + getVideoFlow(anchorInfo2);
                    }
                    micMain = anchorInfo.getUid();
                    micOne = anchorInfo1.getUid();
                    micTwe = anchorInfo2.getUid();

                    Log.i(LOG_TAG, "rtmpUrl01 == " + rtmpUrl01);
                    Log.i(LOG_TAG, "rtmpUrl02 == " + rtmpUrl02);
                    Log.i(LOG_TAG, "rtmpUrl03 == " + rtmpUrl03);
                    startMainVideo(rtmpUrl01);
                    if (isShowMic) {
                        showThree();

                        startLeftVideo(rtmpUrl02);
                        startRightVideo(rtmpUrl03);

                    } else {
                        Log.i(LOG_TAG, "isShowMic == stopNative");
                        showMain();
                        stopLeftVideo();
                        stopRightVideo();

                    }
                    break;
            }
        }
        // The header and chat data are refreshed on every pass, before the first-pass check.
        initViewByRoomInfo();
        chatFragment.initData(mUser);

        // Everything below runs once per fragment. resetEnterRoom only connects the chat client
        // again; later slot changes only refresh video and header and reuse the chat connection,
        // TalkUtil and gift managers.
        if (!isFrist) {
            if (isReEnter && mClientManager != null) {
                isReEnter = false;
                mClientManager.init(mUser, mHandler, roomInfo);
                mClientManager.connectToChatServer();
            }
            return;
        }
        // The client is given mHandler, so chat events flow into the dispatcher above. TalkUtil
        // needs that client, so it is created after it, and isFrist is cleared right after so
        // later passes skip all of this.
        mClientManager = ClientManager.getInstance();
        mClientManager.init(mUser, mHandler, roomInfo);
        mClientManager.connectToChatServer();

        talkUtil = new TalkUtil(getActivity(), mClientManager, this, true);
        if (roomInfo.isbanspeek()) {
            talkUtil.banSpeak = true;
        }
        isFrist = false;
        moreMicManager = new MoreMicManager(this);
        mGiftManager = new LiveGiftManager(this, viewPager, 1 ,giftNumInputStub);
        fullScreenManager = new FullScreenGiftManager(this, surfaceView);

        // The red packet manager is created here only when the room arrived with a red packet;
        // message 71 covers packets announced later.
        if (roomInfo != null) {
            if (roomInfo.getRedbag() != null) {
                if (redPacketManager == null) {
                    redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
                }
            }
        }
        UserBase user = null;
        //转为对应的主播
        if (getAnchorInfo() != null) {
            // The talk helper's default target is the slot-0 anchor, or the room's artist when no
            // slot-0 anchor exists; both uids must be numeric strings for Long.valueOf.
            user = new UserBase(Long.valueOf(getAnchorInfo().getUid()), getAnchorInfo().getNickname());
        } else {
            user = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
        }
        talkUtil.addForAnchor(user);
        //调取pk
        getDeluxePkdate();

    }

    /**
     * Creates pkmanager and tells the chat fragment the PK on/off state; a failed or unparsable
     * response leaves pkmanager null, so the PK view methods do nothing.
     */
    private void getDeluxePkdate() {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        NSAsyncHttpClient.getInstance().get("http://api.live.example/grandroompk/getGrandRoomPkRank", params, new BaseJsonHttpResponseHandler<DeluxePKDateResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, DeluxePKDateResultInfo deluxePKDateResultInfo) {
                if (deluxePKDateResultInfo != null && deluxePKDateResultInfo.getData() != null) {
                    DeluxePKDateInfo deluxePKDateInfo = deluxePKDateResultInfo.getData();
                    pkmanager = new DeluxePkManager(DeluxeRoomLiveFragment.this, deluxePKDateInfo);
                    chatFragment.setPKView(deluxePKDateInfo.getOn_off());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, DeluxePKDateResultInfo deluxePKDateResultInfo) {

            }

            @Override
            public DeluxePKDateResultInfo parseResponse(String s, boolean b) throws Throwable {
                DeluxePKDateResultInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(s, DeluxePKDateResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    /**
     * Uses video_flow when it is non-empty, otherwise the anchor's rid. For example, an empty flow
     * and rid "123" make the stream address end in "123".
     */
    private String getVideoFlow(DeluxeRoomAnchorInfo info) {
        String id = "";
        if (!TextUtils.isEmpty(info.getVideo_flow())) {
            id = info.getVideo_flow();
        } else {
            id = info.getRid();
        }
        return id;
    }


    /**
     * Returns false when no seat manager exists yet, otherwise the manager's own result.
     */
    private boolean goneSeat() {
        if (mOccupySeatManager == null) {
            return false;
        }
        return mOccupySeatManager.goneOccupySeatView();

    }

    /**
     * Creates the seat manager on first use once roomInfo and an activity exist, then shows it.
     */
    private void showSeat() {
        if (mOccupySeatManager == null && getActivity() != null && roomInfo != null) {

            mOccupySeatManager = new LiveOccupySeatManager(getActivity(), mOccupySeatStub, roomInfo, this, 4);
        }
        if (mOccupySeatManager != null) {
            mOccupySeatManager.showOccupySeatView();
        }
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public GameClientManager getGameClient() {
        return null;
    }


    /**
     * Both set currentTab to 0 even when the inner chat page chosen is 1.
     */
    @Override
    public void setViewpagerSelect1Chat() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().chat_viewpager.setCurrentItem(0);
    }

    @Override
    public void setViewpagerSelect2Chat() {
        currentTab = 0;
        viewPager.setCurrentItem(0);
        getChatFragment().chat_viewpager.setCurrentItem(1);
    }

    @Override
    public void showLatelyChatUserView() {
    }

    @Override
    public boolean goneLatelyChatUserView() {
        return false;
    }

    @Override
    public ViewStub getmLuckDrawStub() {
        return mLuckDrawStub;
    }

    public void setmLuckDrawStub(ViewStub mLuckDrawStub) {
        this.mLuckDrawStub = mLuckDrawStub;
    }


    public List<DeluxeRoomAnchorInfo> getDeluxeAnthor() {
        return deluxeRoomAnchorList;
    }


    /**
     * Clears all slots, redraws the empty header and releases every player. After this,
     * resetAnchorRoom finds no main player and leaves the room.
     */
    public void cleanMic() {
        //清除所有麦序
        deluxeRoomAnchorList.clear();
        initViewByRoomInfo();
        stopAndClearAllVideo();
    }

    /**
     * Removes the first anchor with this uid and redraws the header. Which player gets stopped is
     * chosen from the entry's mic. An entry with no mic has its player left
     * running.
     */
    public void deleteAnchorIndex(long uid) {
        if (deluxeRoomAnchorList != null) {
            for (int i = 0; i < deluxeRoomAnchorList.size(); i++) {
                // Long.valueOf unboxes for a numeric compare, and only the first match is removed
                // because of the break.
                if (Long.valueOf(deluxeRoomAnchorList.get(i).getUid()) == uid) {

                    //清除直播间主播视频
                    if (!TextUtils.isEmpty(deluxeRoomAnchorList.get(i).getMic())) {
                        if ("0".equals(deluxeRoomAnchorList.get(i).getMic())) {
                            stopMainVideo();
                        } else if ("1".equals(deluxeRoomAnchorList.get(i).getMic())) {
                            stopLeftVideo();
                        } else if ("2".equals(deluxeRoomAnchorList.get(i).getMic())) {
                            stopRightVideo();
                        }
                    }
                    deluxeRoomAnchorList.remove(i);
                    initViewByRoomInfo();
                    break;
                }
            }
        }
    }

    /**
     * The first three values apply in order: each replaces micStatus[i] and sets that slot's
     * volume through switchMac. With values "1", "0" and "1", slot 0 first sets main and left to
     * 1, then slot 1 sets left to 0, and the right player ends at 1.
     */
    public void getMicMute() {
        //只管理三个位置 0,1,2
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomId);
        NSAsyncHttpClient.getInstance().get("http://www.live.example/room/user_activity_mic/get_audio_mute", params, new BaseJsonHttpResponseHandler<MicMuteResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, MicMuteResultInfo micMuteResultInfo) {
                if (micMuteResultInfo != null && micMuteResultInfo.getData() != null) {
                    for (int i = 0; i < micMuteResultInfo.getData().size(); i++) {
                        if (i < 3) {
                            micStatus.remove(i);
                            micStatus.add(i, Integer.valueOf(micMuteResultInfo.getData().get(i)));
                            switchMac(i, micStatus.get(i));
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, MicMuteResultInfo micMuteResultInfo) {

            }

            @Override
            public MicMuteResultInfo parseResponse(String s, boolean b) throws Throwable {
                MicMuteResultInfo info = null;
                Gson gson = new GsonBuilder().create();
                try {
                    info = gson.fromJson(s, MicMuteResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    private void showMicPlayView() {

        // Restarts players from the current list by its size: one anchor plays only main, two play
        // main and left, and three or more play all three. Render view visibility is not touched
        // here.
        int size = deluxeRoomAnchorList.size();

        switch (size) {
            case 0:
                break;
            case 1:
                DeluxeRoomAnchorInfo anchorInfo = getMicIndexAnchorinfo("0");
                if (effectSettingManager.getVideoLine() == 1) {
                    rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo);
                } else {
                    rtmpUrl01 = anchorInfo.getVideo_linedown() + getVideoFlow(anchorInfo);
                }
                micMain = anchorInfo.getUid();
                startMainVideo(rtmpUrl01);

                break;
            case 2:
                DeluxeRoomAnchorInfo anchorInfo0 = getMicIndexAnchorinfo("0");
                DeluxeRoomAnchorInfo anchorInfo1 = getMicIndexAnchorinfo("1");
                if (effectSettingManager.getVideoLine() == 1) {
                    rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo0.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo0);
                    rtmpUrl02 = RtmpUrlUtils.changeVideoLine(anchorInfo1.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo1);
                } else {
                    rtmpUrl01 = anchorInfo0.getVideo_linedown() + getVideoFlow(anchorInfo0);
                    rtmpUrl02 = anchorInfo1.getVideo_linedown() + getVideoFlow(anchorInfo1);
                }
                micMain = anchorInfo0.getUid();
                micOne = anchorInfo1.getUid();

                Log.i(LOG_TAG, "rtmpUrl01 == " + rtmpUrl01);
                Log.i(LOG_TAG, "rtmpUrl02 == " + rtmpUrl02);
                Log.i(LOG_TAG, "rtmpUrl03 == " + rtmpUrl03);
                startMainVideo(rtmpUrl01);
                startLeftVideo(rtmpUrl02);
                break;
            default:
                DeluxeRoomAnchorInfo anchorInfo2 = getMicIndexAnchorinfo("0");
                DeluxeRoomAnchorInfo anchorInfo3 = getMicIndexAnchorinfo("1");
                DeluxeRoomAnchorInfo anchorInfo4 = getMicIndexAnchorinfo("2");

                if (effectSettingManager.getVideoLine() == 1) {
                    rtmpUrl01 = RtmpUrlUtils.changeVideoLine(anchorInfo2.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo2);
                    rtmpUrl02 = RtmpUrlUtils.changeVideoLine(anchorInfo3.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo3);
                    rtmpUrl03 = RtmpUrlUtils.changeVideoLine(anchorInfo4.getVideo_linedown(), RtmpUrlUtils.QNIU_PATH_HOST) + getVideoFlow(anchorInfo4);
                } else {
                    rtmpUrl01 = anchorInfo2.getVideo_linedown() + getVideoFlow(anchorInfo2);
                    rtmpUrl02 = anchorInfo3.getVideo_linedown() + getVideoFlow(anchorInfo3);
                    rtmpUrl03 = anchorInfo4.getVideo_linedown() + getVideoFlow(anchorInfo4);
                }
                micMain = anchorInfo2.getUid();
                micOne = anchorInfo3.getUid();
                micTwe = anchorInfo4.getUid();

                Log.i(LOG_TAG, "rtmpUrl01 == " + rtmpUrl01);
                Log.i(LOG_TAG, "rtmpUrl02 == " + rtmpUrl02);
                Log.i(LOG_TAG, "rtmpUrl03 == " + rtmpUrl03);
                startMainVideo(rtmpUrl01);
                startLeftVideo(rtmpUrl02);
                startRightVideo(rtmpUrl03);
                break;

        }
    }
}
