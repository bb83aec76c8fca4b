/*
 * Runs the chat and control layer drawn over a mobile live room: the public chat list, the viewer
 * list, banners, gift, share, mic-seat and PK controls, and the content floats and webviews opened
 * from them. newInstance supplies roomId and roomType. setMBLiveFragment must run before
 * setEnterRoom, which returns early without the parent fragment and otherwise builds every
 * room-dependent manager. Chat-server pushes enter through handleMessage(Message, ChatMessage).
 * Displayable lines pass through showAllMsg into MBChatAdapter's cache, and the handler's
 * MSG_REFRESH_CHAT loop flushes that cache once a second, while other message ids drive the
 * managers directly. State is shared through roomInfo, roomType, the handler's delayed messages,
 * the global NsApp.mUserBase and static fields such as the ConnectVoiceInfo counters.
 */
package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveViewerListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.ShareInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.MBLive3V3Manager;
import com.ixvavel.sixninexiu.common.MBLiveScoreManager;
import com.ixvavel.sixninexiu.common.MBPlayAgoraMusicManeger;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.BroadcastAnimManager;
import com.ixvavel.sixninexiu.common.util.EnterRoomEffectManager;
import com.ixvavel.sixninexiu.common.util.HeadlineManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveEditNickManager;
import com.ixvavel.sixninexiu.common.util.LiveRechargeGuideManager;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RunwayManager;
import com.ixvavel.sixninexiu.common.util.SvgaEnterRoomFlyingUtil;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.lib.client.ChatClient;
import com.ixvavel.sixninexiu.lib.view.widget.HorizontalListView;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.banner.live.BannerView;
import com.ixvavel.sixninexiu.view.banner.live.IBanner;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.liveroom.WebViewScrollImpl;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAnchorPopup;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoicePhizPopup;
import com.ixvavel.sixninexiu.view.popwindow.HourListPopWindow;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.Config;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.NaviceDialogUtils;
import com.ixvavel.sixninexiu.common.util.RobotUtil;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.game.MySharedPrefs;
import com.ixvavel.sixninexiu.view.banner.live.BannerBean;
import com.ixvavel.sixninexiu.view.dialog.HourListRulesDialog;
import org.json.JSONArray;
import org.json.JSONException;
import android.widget.AbsListView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MyDialogs;
import com.ixvavel.sixninexiu.common.util.MyToast;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.ixvavel.sixninexiu.common.MBLiveVoiceGrabHatManeger;
import com.ixvavel.sixninexiu.common.MBLiveVoiceTeamPKManeger;
import com.ixvavel.sixninexiu.common.SoftKeyBoardListener;
import com.ixvavel.sixninexiu.common.util.VoiceRoomUtils;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.popwindow.BasePopupWindow;
import com.ixvavel.sixninexiu.view.popwindow.MBLiveRoomPopWindow;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.media.AudioManager;
import com.ixvavel.sixninexiu.bean.VoiceTokenResult;
import com.ixvavel.sixninexiu.common.util.RenewGuardDialog;
import com.ixvavel.sixninexiu.view.dialog.MoreVoiceRoomCloseDialog;
import android.view.inputmethod.InputMethodManager;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.bean.PKBlackHouse;
import com.ixvavel.sixninexiu.bean.RedPacket;
import com.ixvavel.sixninexiu.bean.VoiceData;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.common.util.Shotter;
import android.Manifest;
import android.view.KeyEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.common.util.AccountManager;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils;
import java.util.Random;
import pub.devrel.easypermissions.AppSettingsDialog;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;

/**
 * Managers built here receive the fragment itself as an argument, including MbLiveGiftManager,
 * MBLiveSofaManager, MBLivePKManager, MBContentFloatManager and the input helper. Their calls such
 * as showGift, addToSendGiftData, getRoomInfo and finish therefore come back into this class.
 * EasyPermissions reports microphone results through onPermissionsGranted and onPermissionsDenied.
 * The PK popup calls onQulifyingPKEnd, which starts a screen capture.
 */
public class MBLiveChatFragment extends BasePagerFragment implements
        View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt,
        ActivityManagerUtils.ActivityManagerListener {

    /**
     * Handler message ids for the hour-list ranking. CHANGETSY flips the ranking text between the
     * current rank and the leading-gap line and reposts itself every 3832 + 7668 = 11500 ms.
     * HOURONEMINREFRESH (523) drops both pending ids and refetches the ranking, and a successful
     * reply queues them again.
     */
    public static final int CHANGETSY = 524;
    public static final String GIF_PIC = "https://";
    public static final int HOURONEMINREFRESH = 523;
    public static final int MIC_REQUEST_CODE = 110;
    public static final int MSG_FIRST_RECHARGE = 104;
    /**
     * Drives the one-second chat refresh loop. initData posts it first, and each run merges cached
     * messages into the list and reposts itself 1000 ms later. The loop continues until the
     * handler's messages are cleared in finish, onDestroy or onDestroyView.
     */
    public static final int MSG_REFRESH_CHAT = 105;
    public static final int MSG_SHOW_ONE_RMB_AR = 106;
    public static final int MSG_TEENS_MODEL_DIALOG = 2000;
    /**
     * Posted by showFollowTipsLogic after a delay that depends on the user's wealth level. When it
     * fires, the follow pop appears only if the room is still unfollowed and the screen is in
     * portrait.
     */
    public static final int MSG_TIPS_FOLLOW = 51;
    public static final int REFRESH_CHAT_TAP = 1000;
    /**
     * Request code for the screen-capture consent activity started in requestScreenShot;
     * onActivityResult handles only this code.
     */
    public static final int REQUEST_MEDIA_PROJECTION = 14;
    public static final String TAG = MBLiveChatFragment.class.getSimpleName();
    public ViewStub activity_webview;
    public UserBase anchor;
    public AnchorInfo anchorInfo;
    public View broadcastContentView;
    public LiveRechargeGuideManager chargeGuideDialogManager;
    public String currentRanking;
    public EffectSettingManager effectSettingManager;
    public View enterRoomAnimLayout;
    public RelativeLayout flChatLianmaiIng;
    public FrameLayout fl_redpacket;
    public PopupWindow followTipsPop;
    public ViewStub giftnum_input_stub;
    public View headLineView;
    public MBLiveHeadManager headManager;
    public HourListPopWindow hourListPopWindow;
    public View ic_mb_live_room_sofa_gateway_cap;
    public AlertDialog immortalWaterDialog;
    /**
     * Read by startMicFun: 0 requests a mic seat through requestUpMic and 1 registers the user as
     * host through setHostLive. The voice button sets 2, and the mic-operation broadcast copies
     * the value from its extras.
     */
    public int isHostStatus;//是否是当前直播间 主播（1是，2否 默认）
    public boolean isKeyBoardShowing;
    public boolean isShowSeatView;
    public View iv_immortal_water;
    public View iv_sofa_gateway;
    public ViewStub latelyPrivatechatStub;
    public String leadingrank;
    public LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    public LiveMoreVoiceAnchorPopup liveMoreVoiceAnchorPopup;
    public LiveUtil liveUtil;
    public View ll_mblive_head;
    public ViewStub lockChatLvStub;
    public View lockView;
    public ActivityInformation mActivityInformation;
    public BroadcastAnimManager mBroadcastAnimManager;
    public BannerView mBvBanner;
    /**
     * Incoming public messages are not added to the list directly. showAllMsg puts them in this
     * adapter's cache through buildCacheChatList, and the MSG_REFRESH_CHAT loop later merges the
     * cache with mergeCacheDataAndNotify, at most once per second. Only hint lines (-33 and 1000)
     * and emoji animations are added at once with addChatMsg.
     */
    public MBChatAdapter mChatAdapter;
    public View mChatIv;
    public ListViewScrollImpl mChatListLv;
    public ViewStub mContentFloatStub;
    public MBContentFloatManager mContentFltManager;
    public XCDanmuView mDanmuView;
    public XCDanmuView mDanmuViewChat;
    public Dialog mDialog;
    public LiveEditNickManager mEditManager;
    public EnterRoomEffectManager mEnterRoomEffectManager;
    public View mFloatClickBg;
    public View mFooterLayout;
    public View mFooterView;
    public ImageView mGiftIv;
    public HeadlineManager mHeadlineManager;
    public FrameLayout mHoulistRanking;
    public InputLayoutDismissListener mInputLayoutDismissListener;
    public ViewStub mInputViewStub;
    public ImageView mIvRank;
    public MBLiveSofaManager mLiveSofaManager;
    public ViewStub mLuckDrawStub;
    public MBInputHelper mMBInputHelper;
    public MBLive3V3Manager mMBLive3V3Manager;
    public MBLiveFragment mMBLiveFragment;
    public MBLiveScoreManager mMBLiveScoreManager;
    public ImageView mMoreFunIv;
    public View mMusicIv;
    public ViewStub mOccupySeatStub;
    public View mPKViewStub;
    public View mPhizIv;
    public LiveMoreVoicePhizPopup mPhizPopup;
    public ImageView mPrivateChatIv;
    public RelativeLayout mRlAnnualCeremony;
    public RelativeLayout mRlPkView;
    public RelativeLayout mRlScore;
    public RunwayManager mRunwayManager;
    public ImageView mScreenModIv;
    public ImageView mScreenShotIv;
    public View mShareIv;
    /**
     * Measured size of the long-press menu content. It is taken once, when the popup is first
     * built, and is used to derive the drop-down offset in showLongClickMenu.
     */
    public int mShowMorePopupWindowHeight;
    public int mShowMorePopupWindowWidth;
    public View mStateIv;
    /**
     * Count of flowers the user holds. It is set from TalkUtil's callback, from the gift popup's
     * dismiss listener and to 1 by message 1009. Any value above zero switches the gift button to
     * its badged icon.
     */
    public int mStockNum;
    public View mTeamStateIv;
    public ViewPager mViewPager;
    public MBLiveViewerListAdapter mViewerAdapter;
    public HorizontalListView mViewerListHlv;
    public LiveAuditoriumView mViewerListLav;
    public ImageView mVoiceInput;
    public ViewStub mVsContentFloatTop;
    public MBLiveLatelyUserManager mbLatelyUserManager;
    public MbLiveGiftManager mbLiveGiftManager;
    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    public MBLivePKManager mbLivePkManage;
    public MBLiveGiftViewNewManager mbLiveShowGiftManager;
    public MBLiveVoiceManeger mbLiveVoiceManeger;
    public MBPlayAgoraMusicManeger mbPlayAgoraMusicManeger;
    public MBLivePrivateChatManager mbPrivateChatManager;
    public PopupWindow menuPopupWindow;
    public ViewStub mhourlistFloatStub;
    public FrameLayout ns_groupgiftview;
    public MBOperationManager operationManager;
    public View pk_anchorinfo_view;
    public ViewStub privatechat_stub;
    public LiveRedPacketManager redPacketManager;
    public ImageView rl_lianmai_content;
    //语音麦控制显隐
    public View rl_voice_root;
    /**
     * Room id from the fragment arguments. The literal ids "666" and "999" are treated specially.
     * "666" skips the anchor fetch in initData and changes the anchor dialog and follow-refresh
     * paths, and both ids skip the anchor-offline toast in message 2.
     */
    public String roomId;
    public RoomInfo roomInfo;
    /**
     * Starts as the roomType argument and is overwritten with roomInfo.getRoomType() in
     * setEnterRoom. The code branches on it throughout. 18 and 19 get the voice-mic layout, 8 and
     * 10 use the mic owner as anchor, 5 is the only type allowed to rotate, and 6 switches to
     * full-screen video.
     */
    public int roomType;
    /**
     * Robot users fetched separately. They are appended after the real viewers in roomUser and
     * passed to the audience float; getViewerList clears this list before each request.
     */
    public ArrayList<UserBase> roomUserRobot;
    /**
     * Inflated once in onCreateView and kept across view re-creation. onConfigurationChanged
     * replaces it with the layout for the new orientation and runs initView and initData again
     * against it.
     */
    public View rootView;
    public TextViewRunway runwayTextView;
    public Dialog screenShotDialog;
    public String screenShotFileName;
    public Bitmap shareBitmap;
    public SVGAImageView svgEnterLocalTycoonFlying;
    public SvgaEnterRoomFlyingUtil svgaEnterRoomFlyingUtil;
    public TalkUtil talkUtil;
    public WebViewScrollImpl taskWebview;
    public ViewStub task_webview;
    public TextSwitcher ts_ranking;
    public View tv_guard_gateway;
    public TextView tv_lock;
    /**
     * Unread count shown on the lock banner. showLockView sets it to 1, updateLockView adds one
     * per merge while locked, and hideLockView resets it to 0.
     */
    public int unRead;
    public ViewStub vs_showgift_layout;
    public WebViewScrollImpl webView;
    public MoreVoiceManager zegoChatRoomWraper;
    /**
     * Viewer list shown by the auditorium view in portrait or by the horizontal list adapter in
     * landscape. The landscape adapter wraps this same list object, so what it displays is this
     * list after notifyDataSetChanged.
     */
    public List<UserBase> roomUser = new ArrayList<>();
    public boolean isFloatViewChatShowing = false;
    public boolean isFloatViewShowing = false;
    public boolean isFullScreenMode = false;
    public boolean isgetViewerListFinished = false;
    public boolean isAddRobot = false;
    public boolean isWebviewInited = false;
    public boolean isTaskWebviewInited = false;
    public boolean webviewIsShowing = false;
    public boolean taskWebviewIsShowing = false;
    public boolean isDestroy = false;
    /**
     * The constant values 2, 5, 3 and 6 match the literal case labels in the handler. Those cases
     * handle share info ready, the anchor header retry, the end of the love-fans animation and the
     * lock release.
     */
    public final int SHARE_ROOM;
    public final int LODING_ROOM;
    public final int LOVEFANS;
    /**
     * True while the unread-messages banner is shown. While it is set, MSG_REFRESH_CHAT merges new
     * messages without scrolling and only bumps the banner count. It is cleared at the end of
     * hideLockView's animation.
     */
    public boolean isLock;
    public final int CANCLE_LOCK;
    public boolean canShowBroadCastLayout;
    public String starKey;
    public boolean qulifyTaskNotify;
    public boolean mIsLandScape;
    public boolean mHasAddMsg;
    /**
     * Zero means the next tap on the immortal water button opens a confirmation dialog first. Each
     * gift sent increments it, so later taps send at once. The pk_immortal_water_invisible
     * broadcast resets it to zero.
     */
    public int immortalWaterClike;
    public boolean showBindPhone;
    /**
     * Last is_pk value from message 94 or from setPKStatus. getCardTime shows the card banner only
     * while this is 0.
     */
    public int currentPkstatus;
    //上麦人数返回0关闭上麦按钮
    public int userMicNumReq;
    //接收显示加关注的消息handle
    @SuppressLint("HandlerLeak")
    public Handler handler;
    /**
     * Selects which text refrshHourListRanking shows next, and each call flips it. True builds the
     * current-rank switcher and false builds the leading-gap marquee. Message 402 forces it back
     * to true so the fresh rank is shown first.
     */
    public boolean isFront;
    public boolean canSwitchVideo;
    /**
     * Banner entries in display order. getBannerData rebuilds the list, getCardTime and message
     * 135 insert a card banner at index 0 or 1, and the charge-guide dismissal and message 79 edit
     * it in place.
     */
    public LinkedList<IBanner> mBannerData;
    /**
     * Chat list height for half-screen mode, in pixels. switchChatListHeight computes it lazily
     * the first time it is below 1 and then reuses it; -1 means not yet computed.
     */
    public int halfModeChatLvHeight;
    /**
     * False while a share-data request is in flight, so showShare does not start a second one. It
     * is set back to true after a parsed success or a failure.
     */
    public boolean isGettShare;
    /**
     * Set when the user taps the lock banner and cleared by handler message 6 two seconds later.
     * During that window MSG_REFRESH_CHAT scrolls to the newest message instead of locking again,
     * even if the list has not reached the bottom.
     */
    public boolean forbidLock;
    /**
     * Guards hideLockView while its exit animation runs, so scroll callbacks and banner taps do
     * not start it a second time.
     */
    public boolean isHidingLockView;
    /**
     * This flag and the next each limit an automatic anchor greeting to one per fragment. They
     * cover the flower thank-you in onReciveSendFlower and the entry greeting in onEnterRoom.
     */
    public boolean isSendFlowChatMsg;
    public boolean isSendEnterRoomChatMsg;
    /**
     * Thank-you texts, loaded from R.array.tips_thks_flower on first use.
     */
    public String[] localTipsArray;
    public String[] micPermissionList;
    public boolean isNewUpMic;
    /**
     * Sound-level and up-mic callbacks that initData hands to MoreVoiceManager.
     */
    public MoreVoiceManager.ZegoViewCallBack zegoViewCallBack;

    /**
     * Assigns defaults and builds the handler and the voice callback. The Handler is created with
     * the no-argument constructor, so it binds to the Looper of the thread constructing the
     * fragment. Every message and runnable posted to it runs on that thread.
     */
    public MBLiveChatFragment() {
        SHARE_ROOM = 2;
        LODING_ROOM = 5;
        LOVEFANS = 3;
        isLock = false;
        CANCLE_LOCK = 6;
        canShowBroadCastLayout = true;
        starKey = "";
        qulifyTaskNotify = false;
        mIsLandScape = false;
        mHasAddMsg = false;
        immortalWaterClike = 0;
        showBindPhone = true;
        currentPkstatus = 0;
        userMicNumReq = -1;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Robot merge. It runs only after getViewerList has filled roomUser and only
                    // when that reply did not already append the robots.
                    case 0:
                        if (isgetViewerListFinished && !isAddRobot) {
                            roomUser.addAll(roomUserRobot);
                            if (mViewerListLav != null) {
                                mViewerListLav.fillDatas(roomUser);
                            }
                        }
                        break;
                    // Posted by getShareRoomUrl with the parsed ShareInfo under the key
                    // "shareinfo". It stores the info on the room and opens the share chooser.
                    case 2:
                        ShareInfo shareInfo = (ShareInfo) msg.getData().getSerializable("shareinfo");
                        roomInfo.setShare(shareInfo);
                        shareRoom(shareInfo);
                        break;
                    // Posted five seconds after message 99 started the love-fans animation, and
                    // ends that animation. isDestroy is passed along to the header manager.
                    case 3:
                        if (headManager != null && getActivity() != null) {
                            headManager.endLoveFansAnimation(getActivity(), isDestroy);
                        }
                        break;

                    // Retry posted by setEnterRoom when the header manager existed but rootView
                    // was still null. It applies the anchor info again one second later.
                    case 5:
                        if (headManager != null) {
                            headManager.initAnchorInfo(roomInfo);
                        }
                        break;
                    // Ends the two-second no-lock window that a tap on the lock banner starts.
                    case 6:
                        forbidLock = false;
                        break;
                    // The follow state and orientation are checked again when the message fires,
                    // since either may have changed during the delay.
                    case MSG_TIPS_FOLLOW:
                        if (!roomInfo.isfollow() && !mIsLandScape) showFollowPop();
                        break;
                    // Chat flush. Nothing is merged unless a message arrived since the last tick.
                    // When already locked, it merges and bumps the banner count. Otherwise the
                    // list counts as scrolled up when the last visible row is at least 8 rows from
                    // the end. With 50 items and row 40 visible, 40 <= 42, so it locks and shows
                    // the banner (portrait only). With row 45 visible it merges and scrolls to
                    // item 49.
                    case MSG_REFRESH_CHAT:
                        if (mHasAddMsg && getActivity() != null && !getActivity().isFinishing() && mChatAdapter != null) {
                            if (isLock) {
                                mChatAdapter.mergeCacheDataAndNotify();
                                updateLockView();
                            } else {
                                if (mChatListLv.getLastVisiblePosition() <= mChatAdapter.getCount() - 8 && !forbidLock) {
                                    mChatAdapter.mergeCacheDataAndNotify();
                                    if (!mIsLandScape)
                                        showLockView();
                                } else {
                                    mChatAdapter.mergeCacheDataAndNotify();
                                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                                }
                            }
                        }
                        // The flag is cleared and the loop reposts itself whether or not anything
                        // was merged, so the tick keeps running for the fragment's lifetime.
                        mHasAddMsg = false;
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT, 1000);
                        break;
                    // Both timers are removed before the refetch, so the reply's fresh
                    // sendEmptyMessageDelayed calls leave at most one of each queued.
                    case HOURONEMINREFRESH:
                        removeMessages(CHANGETSY);
                        removeMessages(HOURONEMINREFRESH);
                        getHourListRanking();
                        break;
                    // Self-rescheduling text swap. Each run removes any queued copy, reposts for
                    // 11500 ms and calls refrshHourListRanking(false). That call shows whichever
                    // text isFront selects and flips the flag, so the frame alternates between the
                    // two texts with animation.
                    case CHANGETSY:
                        removeMessages(CHANGETSY);
                        handler.sendEmptyMessageDelayed(CHANGETSY, 3832 + 7668);
                        refrshHourListRanking(false);
                        break;
                }
            }
        };
        // Remaining defaults. micPermissionList holds the single RECORD_AUDIO permission that
        // checkMicPermisson checks and toAccessMicPer requests.
        isFront = true;
        canSwitchVideo = true;
        mBannerData = new LinkedList<>();
        halfModeChatLvHeight = -1;
        isGettShare = true;
        forbidLock = false;
        isHidingLockView = false;
        isSendFlowChatMsg = false;
        isSendEnterRoomChatMsg = false;
        localTipsArray = null;
        micPermissionList = new String[]{"android.permission.RECORD_AUDIO"};
        isNewUpMic = true;
        zegoViewCallBack = new MoreVoiceManager.ZegoViewCallBack() {
            @Override
            public void onSoundLevel(String uid, float soundLevel, int index) {
                if (zegoChatRoomWraper == null) {
                    zegoChatRoomWraper = MoreVoiceManager.getInstance();
                }
                refershMicVoice(uid, soundLevel);
            }

            @Override
            public void onUpMicSuceess() {
                UIUtils.goneView(mMoreFunIv);
                UIUtils.goneView(mShareIv);
                UIUtils.showView(mPhizIv);
                UIUtils.showView(mMusicIv);
                if (zegoChatRoomWraper != null && zegoChatRoomWraper.getSoundLine() == 1) {
                    if (mbPlayAgoraMusicManeger == null) {
                        mbPlayAgoraMusicManeger = new MBPlayAgoraMusicManeger(getActivity());
                    }
                    mbPlayAgoraMusicManeger.initZegoMediaPlayer();
                }
            }
        };
    }

    /**
     * Builds a local private message (msgId 4) from the anchor to the current user and routes it
     * like a received one. It reads NsApp.mUserBase.getUid() before dealWithPrivateChatMsg checks
     * for null, so the caller must ensure a logged-in user, as both callers do. shouldNotify
     * reaches dealWithPrivateChatMsg as its isAudienceeRoom flag.
     */
    private void buildAnchorPrivateMsg(String content, boolean shouldNotify) {
        ChatMessage message = new ChatMessage();
        message.setMsgId(4);
        message.setUid(roomInfo.getArtistuid());
        message.setDstuid(NsApp.mUserBase.getUid());
        message.setEmojiId(-1);
        message.setContent(content);
        dealWithPrivateChatMsg(message, shouldNotify);
    }

    /**
     * Buys a guard for the current anchor. guardType 0 maps to gift id 90001 and 1 to 90003; any
     * other value sends gid 0. month is passed through unchanged, and dredgeGuard passes the
     * chosen month count (1, 3, 6 or 12). Requires anchorInfo, whose uid is sent as anchor_uid.
     */
    private void buyNobelTask(int guardType, int month) {
        if (NsApp.mUserBase == null) {
            Utils.MakeToast("\u8bf7\u767b\u5f55\uff01");
            return;
        }
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        int gid = 0;
        if (guardType == 0) {
            gid = 90001;
        } else if (guardType == 1) {
            gid = 90003;
        }
        NSLog.e("\u6253\u5370\u503cGID" + gid + "month" + month + "anchor_uid" + anchorInfo.getUid());
        params.put("gid", gid);
        params.put("month", month);
        params.put("anchor_uid", anchorInfo.getUid());
        instance.get("http://api.liveshow.example/shop/buyGuard", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("buyvip", "onFailure" + responseString);
            }

            @Override
            public void onStart() {
                super.onStart();
                Log.e("buynobel", "start");
                // The progress dialog is created when the request starts and kept in mDialog so
                // onSuccess can dismiss it.
                mDialog = Utils.showProgressDialog(getActivity(), "\u8d2d\u4e70\u4e2d...", true);
                mDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("buynobel", "onSuccess" + responseString);
                mDialog.dismiss();
                // The reply's code field is read as a string and handed to handleCode with the
                // whole object. A parse error, or an exception thrown inside handleCode, lands in
                // the catch below and shows a failure toast.
                if (responseString != null) {
                    try {
                        JSONObject object = new JSONObject(responseString);
                        String code = object.optString("code");
                        handleCode(code, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("\u8d2d\u4e70\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01");
                    }
                }
            }
        });
    }

    /**
     * Delegates to the parent live fragment. The touch layer's click calls it in landscape.
     */
    private void checkHideScreen() {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.checkHideScreen(true);
        }
    }

    // Removes users hidden by a stealth card or stealth state from the viewer list
    private void cleanMysteryMen() {
        if (roomUser.size() > 0) {
            for (int i = 0; i < roomUser.size(); i++) {
                UserBase user = roomUser.get(i);
                if (user.getStealthCard() == 1 || user.getStealthState() == 1) {
                    // Stepping i back after a removal makes the loop re-examine the index that now
                    // holds the next user. With [A, B] and A hidden, A is removed, i becomes -1
                    // and then 0, and B is checked.
                    roomUser.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Forwards to the audience mic popup's security() once that popup has been created.
     */
    private void closePopupWindow() {
        if (liveMroeVoicePopup != null) {
            liveMroeVoicePopup.security();
        }
    }

	private void dismissAnchorDialog() {
		if (operationManager != null) {
			operationManager.dialogDismiss();
		}
	}
	
	/**
	 * Opens the first-charge guide for a logged-in user. Its dismiss callback looks for a type 2
	 * banner; if found, it removes it, hides the strip when the list becomes empty, refreshes and
	 * returns. Only when no type 2 banner exists does it store today's date under the user's uid
	 * key "ChargeGuideHitData" and clear NsApp.showFirstCharge. getBannerData reads both to skip
	 * the first-charge banner for the rest of that day.
	 */
	private void firstCharge() {
		if (!NsApp.mAccountManager.isUserLogin()) {
			Utils.startLogin(getContext(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
			return;
		}
		if (chargeGuideDialogManager != null && mBvBanner != null) {
			StatisticsUtil.onEvent("95111");
			chargeGuideDialogManager.showChargeGuideDialog(new LiveRechargeGuideManager.RechargeGuideCallBack() {
				@Override
				public void dialogDismiss() {
					if (NsApp.mUserBase != null) {
						// Returning right after remove ends the for-each loop before the iterator
						// advances. A LinkedList iterator would reject the next step with
						// ConcurrentModificationException after this structural change.
						for (IBanner ib : mBannerData) {
							if (ib.getType() == 2) {
								mBannerData.remove(ib);
								if (mBannerData.size() == 0) mBvBanner.setVisibility(View.GONE);
								mBvBanner.notifyDataSetChanged();
								return;
							}
						}
						MySharedPrefs.write(NsApp.applicationContext, "" + NsApp.mUserBase.getUid(), 
								"ChargeGuideHitData", Utils.getCurrentTimeDateYMD());
						NsApp.showFirstCharge= false;
					}
				}
			});
		}
		StatisticsUtil.onEvent("90026");
	}
	
	/**
	 * Schedules first-recharge prompts for new users (is_old_user 0). MSG_FIRST_RECHARGE is queued
	 * 60 s out when getIsOneBag() is 1 and NsApp.isShowNavice is 0. When getHasBuyOneAr() is 0,
	 * MSG_SHOW_ONE_RMB_AR is removed and queued again only if isFirst is true: 15 s in debug
	 * builds, 300000 ms otherwise. onCreateView passes true; the landscape switch passes false,
	 * which only cancels that pending message.
	 */
	private void firstRecharge(boolean isFirst) {
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() == 0) {
			if (NsApp.mUserBase.getIsOneBag() == 1 && NsApp.isShowNavice == 0) {
				handler.removeMessages(MSG_FIRST_RECHARGE);
				handler.sendEmptyMessageDelayed(MSG_FIRST_RECHARGE, 60 * 1000);
			}
			if (NsApp.mUserBase.getHasBuyOneAr() == 0) {
				handler.removeMessages(MSG_SHOW_ONE_RMB_AR);
				if (isFirst) {
					if (Config.isDebug) handler.sendEmptyMessageDelayed(MSG_SHOW_ONE_RMB_AR, 3 * 5000);
					else handler.sendEmptyMessageDelayed(MSG_SHOW_ONE_RMB_AR, 5 * 60 * 1000);
				}
			}
		}
	}

	/**
	 * 请求横幅数据
	 */
	private void getBannerData() {
		if(mBvBanner == null) return;
		mBannerData.clear();
		// d is the date stored when the first-charge guide was last dismissed, or "" when logged
		// out. The next condition adds the first-charge banner (type 2) for a logged-in user whose
		// getIsCharge() is 0 and is_old_user is 0. The stored date must not be today, or
		// NsApp.showFirstCharge must be set, and the room's rid must not be 99003. Users with
		// is_old_user above 0 get type 1 instead.
		String d = NsApp.mUserBase == null ? "" : 
			MySharedPrefs.read(NsApp.applicationContext, "" + NsApp.mUserBase.getUid(), "ChargeGuideHitData");
		//未充值的新用户，当日未提示过
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIsCharge() == 0 && NsApp.mUserBase.getIs_old_user() == 0 &&
				(!Utils.getCurrentTimeDateYMD().equals(d) || NsApp.showFirstCharge) && roomInfo.getRid() != 99003) 
			mBannerData.add(new BannerBean(2, 0));
		//老用户
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() > 0) 
			mBannerData.add(new BannerBean(1, 0));
		// The gift-bag banner (type 4) is appended for any logged-in user whose getIsOneBag() is
		// 1, after the first-charge and old-user entries.
		if (NsApp.mUserBase != null && NsApp.mUserBase.getIsOneBag() == 1) 
			mBannerData.add(new BannerBean(4, 0));
		//房间内活动
		if(roomInfo.getActivity() != null){
			// A fresh ActivityInformation picks up the dan of the first activity named "pks8" that
			// carries one, and the loop breaks there. Every room activity is then appended, so the
			// order is first-charge, old user, gift bag, then activities.
			mActivityInformation = new ActivityInformation();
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
		// The rank icon comes from the dan and grade found above. It stays hidden in room types 8,
		// 10, 18 and 19 and whenever the helper returns the empty-rank drawable.
		if (mActivityInformation != null && mActivityInformation.getDan() != null) {
			int icon_res = Utils.getUserCareerLevelId(mActivityInformation.getDan().getDan() , mActivityInformation.getDan().getGrade());
			int rt = roomType;
			if (rt == 8 || rt == 10 || rt == 18 || rt == 19 || icon_res == R.drawable.icon_s8_sy_empty) {
				mIvRank.setVisibility(View.GONE);
			} else {
				mIvRank.setVisibility(View.VISIBLE);
				mIvRank.setImageResource(icon_res);
			}
		}
		// Room type 8 never shows the banner strip, even when it has entries.
		if (mBannerData.size() > 0 && roomType != 8) {
			mBvBanner.setVisibility(View.VISIBLE);
		} else {
			mBvBanner.setVisibility(View.GONE);
		}
		mBvBanner.setData(mBannerData);
		mBvBanner.setCircle(R.drawable.select, R.drawable.default_select);
		mBvBanner.start(5000);
		// Clicks dispatch on getType(): 1 is the old-user return, 2 the first charge, 3 the card
		// banner (no action) and 4 the gift bag. Anything else is treated as a room activity.
		mBvBanner.setOnItemClickLinstener(new BannerView.OnItemClickLinstener() {
			@Override
			public void onClick(int position, View v) {
				IBanner banner = mBannerData.get(position);
				//老用户回归
				if(banner.getType() == 1) {
					// is_old_user 1 goes to Utils.setOldUser. Any other value that reached a type
					// 1 banner opens the return-reward page in the in-room webview, with the
					// user's token appended when logged in.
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
					// The gift-bag dialog is not opened in landscape.
					if (mIsLandScape) return;
					new NaviceDialogUtils().greenGift(getActivity());
				}
				//活动
				else {
					// Activity banners go through the click throttle and a login check. The cast
					// relies on every banner outside types 1 to 4 being an ActivityInformation
					// from roomInfo.getActivity(). openType 0 opens it in the in-room webview; any
					// other value opens its posterurl in AdvertiseActivity.
					if(Utils.isNotClickable()){
						return;
					}
					if (!NsApp.mAccountManager.isUserLogin()) {
						Utils.startLogin(getActivity(), getResources().getString(R.string.live_login_more));
						return;
					}
					if(roomInfo != null && roomInfo.getActivity() != null && roomInfo.getActivity().size() > 0){
						ActivityInformation activityInfo = (ActivityInformation) banner;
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
		// Asks the server how long the room's talent card has left. It is skipped when the banner
		// view is missing and in room types 8, 18 and 19. URL encoding is turned off on the client
		// instance before the request.
		if (mBvBanner == null) return;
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
						// A card banner (type 3) is added only when time is positive and no PK is
						// running (currentPkstatus 0). card_type 1, 2 and 3 pick the sing, dance
						// and game tip strings; any other value leaves the text empty.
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
							// Placement keeps the old-user banner first. For an old user the
							// first-charge banner is never added, so type 1 heads the list and the
							// card goes to index 1. Otherwise it goes to the front, so [old-user,
							// activity] becomes [old-user, card, activity].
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
		// Handles a private message, whether received or built locally. A message addressed to the
		// current user first updates the recent-contacts list. The message's cache key is then
		// compared with the uid of the open private chat; on a match with isAudienceeRoom true,
		// the manager is told its view is showing. updateCacheAndView then stores the message and
		// refreshes the view.
		if (NsApp.mUserBase == null) return;
		NSLog.e("chat  = " + info.toString());
		if (CheckUtil.checkUidIsMe(info.getDstuid())) {
			if (mbLatelyUserManager != null) mbLatelyUserManager.checkLatelyUser(info);
		}
		// 私信
		if (mbPrivateChatManager != null) {
			String sotreKey4CacheData = mbPrivateChatManager.getKey4cacheData(info);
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
	
	/**
	 * Fetches the hour-list ranking, in multi-voice rooms only. currentRanking starts as the
	 * no-ranking text, so the frame has something to show before the first reply.
	 */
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
								// On code 200 the ranking frame is shown and placed to the right
								// of the guard button when that button is visible.
								mHoulistRanking.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHoulistRanking.getLayoutParams();
								if(tv_guard_gateway.getVisibility() == View.VISIBLE){
									lp.addRule(RelativeLayout.RIGHT_OF, R.id.tv_guard_gateway);
									mHoulistRanking.setLayoutParams(lp);
								}
								JSONObject data = jsonObject.optJSONObject("data");
								try{
									// remind holds two texts: index 0 is the current-rank line and
									// index 1 the leading-gap line. A rank of 0 replaces the first
									// with the no-ranking text. Any failure in this inner try is
									// ignored, and the texts keep whatever was assigned before it.
									JSONArray jArray = data.optJSONArray("remind");
									currentRanking = (String) jArray.get(0);
									leadingrank = (String) jArray.get(1);
									if(data.optInt("rank") == 0){
										currentRanking = "本小时暂无排名";
									}
									// The number is read from index 6 up to 3 characters before
									// the end and shortened: 800 stays "800", 25000 goes through
									// convertToTenThousand(2.5) and 300000000 through
									// convertToAHundredMillion(3.0). The text is rebuilt from its
									// first 5 characters, the formatted number and its last 2
									// characters. For a 14-character text, the characters at index
									// 5 and 11 are dropped.
									long n = Long.parseLong(leadingrank.substring(6, leadingrank.length() - 3));
									String leadingInt = "";
									if (n >= 10000 && n <= 10000 * 10000) {
										leadingInt = Utils.convertToTenThousand(n / 10000.0);
									} else if (n > 10000 * 10000) {
										leadingInt = Utils.convertToAHundredMillion(n / (10000 * 10000.0));
									} else {
										leadingInt = n + "";
									}
									leadingrank = ((String) jArray.get(1)).substring(0, 5) + leadingInt + ((String) jArray.get(1)).substring(leadingrank.length() - 2, leadingrank.length());
								}catch(Exception e){
									
								}
								// Shows the parsed rank at once, without the switch animation.
								refrshHourListRanking(true);
								// HOURONEMINREFRESH follows after 60 s and CHANGETSY after 11.5 s; each
								// successful reply schedules them again.
								handler.sendEmptyMessageDelayed(HOURONEMINREFRESH, 60000);
								handler.sendEmptyMessageDelayed(CHANGETSY, 11500);
								// The ranking popup is created once and reused. Its rules button
								// opens HourListRulesDialog behind the click throttle. A tap on
								// the frame hides any open content float, then shows the popup if
								// it is not already visible.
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
								// Once the ranking frame is visible, the gift marquee is laid out
								// to its right.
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
	
	/**
	 * Requests fresh share data for the room. isGettShare is false from request start until a
	 * parsed success or a failure. On code 200 the ShareInfo is stored and also sent to the
	 * handler as message 2, which opens the share chooser. Any other code toasts the server
	 * message.
	 */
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

    /**
     * Reloads the viewer list. isgetViewerListFinished is cleared and the robot list emptied
     * before the request, so handler message 0 does nothing until the reply arrives. Parameters
     * are the room id, os "1", page 0 and, when logged in, the token.
     */
    private void getViewerList() {
        isgetViewerListFinished = false;
        if(roomUserRobot != null){
            roomUserRobot.clear();
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams mParams = new NSRequestParams();
        mParams.put("rid", roomId);
        mParams.put("os", "1");
        mParams.put("page", 0);

        UserBase userBase = NsApp.mUserBase;
        if (userBase != null) {
            mParams.put("token", userBase.getToken());
        }
        client.get("https://api.live-app.example/v2/room_userlist/getUserList", mParams, new BaseJsonHttpResponseHandler<MBUserBaseResult>() {
            @Override
            public MBUserBaseResult parseResponse(String json, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                MBUserBaseResult mUserBaseResult = null;
                try {
                    mUserBaseResult = gson.fromJson(json, MBUserBaseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mUserBaseResult;
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserBaseResult response) {
                // A valid reply replaces roomUser, strips stealth users and marks the load
                // finished. It then appends the robots fetched so far and sets isAddRobot, so
                // handler message 0 will not append them again. Landscape shows the horizontal
                // list, creating its adapter on first use; portrait refills the auditorium view.
                if (response != null && response.getCode() == 200 && response.getData() != null && response.getData().getUser() != null) {
                    roomUser.clear();
                    roomUser.addAll(response.getData().getUser());
                    cleanMysteryMen();
                    isgetViewerListFinished = true;
                    if(roomUserRobot != null && roomUserRobot.size() > 0) {
                        isAddRobot = true;
                        roomUser.addAll(roomUserRobot);
                    }
                    if (mIsLandScape) {
                        mViewerListHlv.setVisibility(View.VISIBLE);
                        if (mViewerAdapter == null) {
                            mViewerAdapter = new MBLiveViewerListAdapter(getContext(), roomUser);
                            mViewerListHlv.setAdapter(mViewerAdapter);
                        } else {
                            mViewerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mViewerListLav.fillDatas(roomUser);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonErrorResponse, MBUserBaseResult errorResponse) {
            }
        });
    }

    /**
     * Sends one immortal water gift (id 2000470, count "1") through the gift manager, creating the
     * manager first if needed. An open confirmation dialog is cancelled first. immortalWaterClike
     * is incremented so later taps skip the dialog.
     */
    private void giveImmortaWater() {
        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
            immortalWaterDialog.cancel();
        }
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGid(2000470);
        giftInfo.setName("神仙水");
        if (mbLiveGiftManager == null) {
            mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView, roomInfo, giftnum_input_stub, this);
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike++;
        } else {
            mbLiveGiftManager.giveImmortaWater(giftInfo, "1");
            immortalWaterClike++;
        }
    }

    /**
     * Hides the seat panel and returns the manager's result, or false when no seat manager exists.
     * Once a manager exists, isShowSeatView is cleared either way.
     */
    private boolean goneSeat() {
        if (mLiveSofaManager == null) {
            return false;
        }
        isShowSeatView = false;
        return mLiveSofaManager.goneOccupySeatView();
    }

    /**
     * Acts on the guard purchase code. "200" toasts, refetches anchor info with the guard list
     * shown, copies money and tokencoin from data[0] into the logged-in user, and broadcasts
     * act_guard_success with the anchor uid. "4305" toasts, "4301" opens the recharge window, and
     * anything else shows a failure toast.
     */
    private void handleCode(String code, JSONObject json) {
        if ("200".equals(code)) {//ok
            Utils.MakeToast("购买成功");
            fetchAnchorInfo(roomId, true);
            //修改自己的余额和用贝数
            JSONArray jsonArray = json.optJSONArray("data");
            if (jsonArray.length() > 0) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (NsApp.mUserBase != null) {
                        NsApp.mUserBase.setMoney(jsonObject.optLong("money"));
                        NsApp.mUserBase.setTokencoin(jsonObject.optLong("tokencoin"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Bundle data = new Bundle();
            data.putString("id", anchorInfo.getUid());
            AppBroadcastHelper.getInstance().sendBroadcast("act_guard_success", 1048581, data);
        } else if ("4305".equals(code)) {//已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高
            Utils.MakeToast("已经存在欲购买的贵族守护，或者已存在的比欲购买的等级高");
        } else if ("4301".equals(code)) {//余额不足
            MyDialogs.showBuyWindow(getActivity(), 0);
        } else {
            Utils.MakeToast("购买失败");
        }
    }

    private void hideBackGroundView() {
        hideView(mDanmuView);
        hideView(ns_groupgiftview);
    }

    /**
     * Hides the footer bar only if it is visible; showFooterView brings it back from GONE.
     */
    private void hideFooterView() {
        if (mFooterView != null && mFooterView.getVisibility() == View.VISIBLE) {
            mFooterView.setVisibility(View.GONE);
        }
    }

    /**
     * Only a visible view is changed, and it becomes INVISIBLE so it keeps its layout space.
     * showView reverses only INVISIBLE views, so a view that was GONE stays GONE through a
     * hide-and-show pair.
     */
    private void hideView(View view) {
        if (UIUtils.isViewVisible(view)) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the view-bound managers and starts the recurring work. initView must already have
     * found the views used here, such as the chat list, runway, headline and broadcast views. Room
     * "666" skips the anchor-info fetch. It also starts the chat refresh loop, loads viewers and
     * system messages, queues MSG_TEENS_MODEL_DIALOG after 3 s and wires the MoreVoiceManager
     * callbacks.
     */
    private void initData() {
        if (roomId != null && !roomId.equals("666"))
            fetchAnchorInfo(roomId, false);

        mRunwayManager = new RunwayManager(runwayTextView, getActivity(), this,roomType);
        mHeadlineManager = new HeadlineManager(getActivity(), headLineView, this);
        mEnterRoomEffectManager = new EnterRoomEffectManager(getActivity().getApplicationContext(), enterRoomAnimLayout);
        mBroadcastAnimManager = new BroadcastAnimManager(getActivity(), broadcastContentView, this,roomType);
        operationManager = new MBOperationManager(mIsLandScape);
        mChatAdapter = new MBChatAdapter(getActivity(), this, false,roomType);
        mChatListLv.setAdapter(mChatAdapter);
        mChatListLv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mChatListLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The lock ends when the last item becomes visible, that is when firstVisibleItem
                // + visibleItemCount == totalItemCount. With 50 items, first visible 42 and 8
                // visible, 42 + 8 = 50, so hideLockView runs unless it is already hiding.
                if (isLock && (firstVisibleItem + visibleItemCount == totalItemCount) && !isHidingLockView) {
                    hideLockView();
                }
            }
        });
        handler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT, 1000);
        getViewerList();
        effectSettingManager = new EffectSettingManager(getActivity());
        initSystemMessage();
        handler.sendEmptyMessageDelayed(MSG_TEENS_MODEL_DIALOG, 3000);
        zegoChatRoomWraper = MoreVoiceManager.getInstance();
        zegoChatRoomWraper.injectActivityContext(getActivity());
        zegoChatRoomWraper.setZegoViewCallBack(zegoViewCallBack);
        // A failed or timed-out room join shows the matching toast and closes the room through
        // finish.
        zegoChatRoomWraper.setOnZegoJoinRoomCallBack(new MoreVoiceManager.OnZegoJoinRoomCallBack() {
            @Override
            public void onJoinRoomFail(boolean isTimeOut) {
                if (isTimeOut) {
                    MyToast.MakeToast("进房超时，请重新进房");
                } else {
                    MyToast.MakeToast("进房失败，请重新进房");
                }
                finish();
            }
        });
    }

    private void initSystemMessage() {
        List<RoomSystemMessage> messages = NsApp.sgetRoomSystemMessageList();
        // Each system message becomes a chat entry with rid "0" by default. A URL containing
        // "http:" or "https:" becomes an activity link. Otherwise a URL containing "/" has every slash removed
        // to give the rid, so "/12345" becomes "12345".
        for (RoomSystemMessage message : messages) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(-8);
            chatMessage.setContent(message.getTitle());
            chatMessage.setRid("0");
            if (!TextUtils.isEmpty(message.getUrl())) {
                if (message.getUrl().contains("http:") || message.getUrl().contains("https:")) {
                    chatMessage.setActivityUrl(message.getUrl());
                } else if (message.getUrl().contains("/")) {
                    chatMessage.setRid(message.getUrl().replace("/", ""));
                }
            }
            // The message type is the system message id. showAllMsg skips its type filter for
            // msgId -8, so these entries are not dropped by it.
            chatMessage.setType("" + message.getId());
            changeChatAdapter(chatMessage);
        }
    }

    /**
     * Finds and wires every view of the current rootView. It runs again after each rotation in
     * room type 5, so all views and listeners are rebound to the new layout. mIsLandScape must
     * already match the orientation, because it selects the viewer-list type, the chat danmu view
     * and which portrait-only views exist.
     */
    private void initView() {
        mBvBanner = (BannerView) rootView.findViewById(R.id.bv_banner);
        ll_mblive_head = rootView.findViewById(R.id.ll_mblive_head);
        NSLog.logError("---LiveChatFragment  void initView--");
        RelativeLayout rl_root = (RelativeLayout) rootView.findViewById(R.id.rszl_root);
        headManager = new MBLiveHeadManager(this, getActivity(), rootView, roomType);
        runwayTextView = (TextViewRunway) rootView.findViewById(R.id.ns_live_gift_marquee);
        mHoulistRanking = (FrameLayout) rootView.findViewById(R.id.houlist_fv_ranking);
        tv_guard_gateway = rootView.findViewById(R.id.tv_guard_gateway);
        mChatListLv = (ListViewScrollImpl) rootView.findViewById(R.id.lv_chat_list);
        rl_voice_root = rootView.findViewById(R.id.rl_voice_root);
        mViewerListLav = (LiveAuditoriumView) rootView.findViewById(R.id.lav_viewer_list);
        mRlScore = (RelativeLayout) rootView.findViewById(R.id.rl_score);
        mIvRank = (ImageView) rootView.findViewById(R.id.iv_rank);
        // Landscape hides the public chat list and auditorium and shows viewers in a horizontal
        // list inside the parent ViewPager. A tap opens the audience float for a logged-in user; a
        // logged-out tap starts login instead.
        if (mIsLandScape) {
            mViewerListLav.setVisibility(View.GONE);
            mChatListLv.setVisibility(View.GONE);
            mViewerListHlv = (HorizontalListView) rootView.findViewById(R.id.hlv_viewer_list);
            mViewerListHlv.setVisibility(View.VISIBLE);
            mViewerListHlv.setOutViewPager(mViewPager);
            mViewerListHlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (Utils.isNotClickable())
                        return;
                    if (position < roomUser.size() && NsApp.mUserBase != null) {
                        showAudienceList();
                    } else {
                        if (NsApp.mUserBase == null) {
                            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                            return;
                        }
                    }
                    StatisticsUtil.onEvent("90028");
                }
            });
        } else {
            // Portrait shows the chat list and auditorium and hides the horizontal list if an
            // earlier landscape layout created it. The auditorium's refresh callback reloads the
            // viewer list.
            mChatListLv.setVisibility(View.VISIBLE);
            mViewerListLav.setVisibility(View.GONE);
            if (mViewerListHlv != null) {
                mViewerListHlv.setVisibility(View.GONE);
            }
            mViewerListLav.setVisibility(View.VISIBLE);
            mViewerListLav.setOnClickListener(this);
            mViewerListLav.setRefreshAuditoriumListenter(new LiveAuditoriumView.RefreshAuditoriumListenter() {
                @Override
                public void onRefresh() {
                    getViewerList();
                }
            });
        }
        // The static game status of the grab-hat and team-PK managers is reset to 0 each time the
        // view is built.
        MBLiveVoiceGrabHatManeger.mStatus = 0;
        MBLiveVoiceTeamPKManeger.mStatus = 0;

        mGiftIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_gift);
        mShareIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_share);
        mChatIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_chat);
        mPhizIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_phiz);
        mMusicIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_music);
        mStateIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_stage);
        mTeamStateIv = (View) rootView.findViewById(R.id.iv_mb_liveroom_teampk);
        if (mStateIv != null) {
            mStateIv.setVisibility(View.GONE);
        }
        if (mTeamStateIv != null) {
            mTeamStateIv.setVisibility(View.GONE);
        }
        // The emoji and music buttons start hidden. They appear once the user is on a mic, through
        // onUpMicSuceess or the mic-list callback.
        if (mPhizIv != null) {
            mPhizIv.setVisibility(View.GONE);
            mPhizIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable())
                        return;
                    if (roomInfo != null && rootView != null) {
                        if (mPhizPopup == null) {
                            mPhizPopup = new LiveMoreVoicePhizPopup(MBLiveChatFragment.this, 1, roomInfo);
                        }
                        mPhizPopup.showPhizPop(rootView);
                    }
                }
            });
        }
        if (mMusicIv != null) {
            mMusicIv.setVisibility(View.GONE);
            mMusicIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View musicView) {
                    if (Utils.isNotClickable())
                        return;
                    try {
                        MBLiveRoomPopWindow.create(getActivity()).
                                showCenterAboveView(mMusicIv).
                                setOnClickCallback(new BasePopupWindow.OnClickCallback() {
                                    @Override
                                    public void onClickType(int type) {
                                        if (type == 1) {
                                            if (zegoChatRoomWraper != null && zegoChatRoomWraper.getSoundLine() == 1) {
                                                if (mbPlayAgoraMusicManeger == null) {
                                                    mbPlayAgoraMusicManeger = new MBPlayAgoraMusicManeger(getActivity());
                                                    mbPlayAgoraMusicManeger.showMusicPanel();
                                                } else {
                                                    mbPlayAgoraMusicManeger.showMusicPanel();
                                                }
                                            }
                                        } else if (type == 2) {
                                            if (mbLiveVoiceManeger != null) {
                                                mbLiveVoiceManeger.startHeartbeat();
                                            }
                                        } else if (type == 3) {
                                            if (mbLiveVoiceManeger != null) {
                                                mbLiveVoiceManeger.startTeamPK();
                                            }
                                        } else if (type == 4) {
                                            CurrencyDialog dialog = CurrencyDialog.create(getActivity());
                                            dialog.show();
                                            dialog.setTitleText("将清空全场心动值，是否清空？")
                                                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                                                        @Override
                                                        public void onClickType(int type) {
                                                            if (type == 2) {
                                                                VoiceRoomUtils.postMicroClear(roomId);
                                                            }
                                                        }
                                                    });
                                        } else if (type == 5) {
                                            showMore();
                                        } else if (type == 6) {
                                            showShare();
                                        }
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        iv_sofa_gateway = rootView.findViewById(R.id.iv_sofa_title);
        ic_mb_live_room_sofa_gateway_cap = rootView.findViewById(R.id.ic_mb_live_room_sofa_gateway_cap);
        // A long press on the chat button opens the quick menu, whose three entries open input
        // panels 3, 1 and 2.
        mChatIv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StatisticsUtil.onEvent("921000");
                showLongClickMenu(v);
                return true;
            }
        });
        mPrivateChatIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_privatechat);
        mScreenModIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenmod);
        // Rooms 19, 18 and 6 have no screen-mode button.
        if (roomType == 19 || roomType == 18 || roomType == 6) {
            mScreenModIv.setVisibility(View.GONE);
        } else {
            mScreenModIv.setVisibility(View.VISIBLE);
        }
        mScreenShotIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_screenshot);
        // When Utils.count is above 0, the private chat button starts with its badge.
        switchPrivateChatIv(Utils.count > 0);
        mMoreFunIv = (ImageView) rootView.findViewById(R.id.iv_mb_liveroom_more_function);
        mMoreFunIv.setOnClickListener(this);
        mGiftIv.setOnClickListener(this);
        mShareIv.setOnClickListener(this);
        mScreenShotIv.setOnClickListener(this);
        mChatIv.setOnClickListener(this);
        mPrivateChatIv.setOnClickListener(this);
        mScreenModIv.setOnClickListener(this);

        mFloatClickBg = rootView.findViewById(R.id.vv_float_click);
        mFloatClickBg.setOnClickListener(this);
        mInputViewStub = (ViewStub) rootView.findViewById(R.id.vs_input_layout);
        mOccupySeatStub = (ViewStub) rootView.findViewById(R.id.live_occupyseat_stub);
        latelyPrivatechatStub = (ViewStub) rootView.findViewById(R.id.live_lately_privatechat_stub);
        privatechat_stub = (ViewStub) rootView.findViewById(R.id.live_privatechat_stub);
        activity_webview = (ViewStub) rootView.findViewById(R.id.viewstub_webview);
        task_webview = (ViewStub) rootView.findViewById(R.id.viewstub_task);
        giftnum_input_stub = (ViewStub) rootView.findViewById(R.id.giftnum_input_stub);
        lockChatLvStub = (ViewStub) rootView.findViewById(R.id.vs_lock_layout);
        ns_groupgiftview = (FrameLayout) rootView.findViewById(R.id.ns_groupgiftview);
        liveUtil = new LiveUtil(rl_root, ns_groupgiftview);
        NSEffectView effectView = (NSEffectView) rootView.findViewById(R.id.ns_efv);
        liveUtil.setNSEffectView(effectView);
        vs_showgift_layout = (ViewStub) rootView.findViewById(R.id.vs_showgift_layout);
        mbLiveShowGiftManager = new MBLiveGiftViewNewManager(getContext(), vs_showgift_layout, roomInfo);

        mFooterLayout = rootView.findViewById(R.id.ll_footer);
        mFooterView = rootView.findViewById(R.id.ll_mb_liveroom_footer);

        mLuckDrawStub = (ViewStub) rootView.findViewById(R.id.mblive_luckdraw_stub);
        mVsContentFloatTop = (ViewStub) rootView.findViewById(R.id.vs_content_float_top);
        mContentFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        mhourlistFloatStub = (ViewStub) rootView.findViewById(R.id.vs_content_float);
        // Closing the input layout also hides the click-catching background.
        mMBInputHelper = new MBInputHelper(getActivity(), mInputViewStub, this, new MBInputHelper.OnDismissListener() {
            @Override
            public void onDismiss() {
                showOrDismissFloatClickBg(false);
            }
        });
        // This listener is shared with the private chat manager. When the input closes, the
        // footer, the multi-voice chat views and the ceremony bar return 80 ms later. Keyboard
        // visibility is recorded for the blank-area tap, and the ceremony bar is hidden while the
        // keyboard shows.
        mInputLayoutDismissListener = new InputLayoutDismissListener() {
            @Override
            public void onInputLayoutDismiss() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moreMicUiShow();
                        showFooterView();
                        if (mRlAnnualCeremony != null) {
                            mRlAnnualCeremony.setVisibility(View.VISIBLE);
                        }
                    }
                }, 80);
            }

            @Override
            public void onKeyboardShowing(boolean isShowing) {
                isKeyBoardShowing = isShowing;
                if (mRlAnnualCeremony != null) {
                    if (isShowing) {
                        mRlAnnualCeremony.setVisibility(View.GONE);
                    } else {
                        mRlAnnualCeremony.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Moves the private chat stub up by the keyboard height while the soft keyboard shows, and
        // back to 0 when it hides.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                setPrivatechat(height);
            }

            @Override
            public void keyBoardHide(int height) {
                setPrivatechat(0);
            }
        });
        mMBInputHelper.setInputLayoutDismissListener(mInputLayoutDismissListener);

        // The immortal water button exists only in the portrait layout; other code checks
        // mIsLandScape or null before touching it.
        if (!mIsLandScape) {
            iv_immortal_water = rootView.findViewById(R.id.iv_immortal_water);
            iv_immortal_water.setOnClickListener(this);
        }
        mDanmuView = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu);
        chargeGuideDialogManager = new LiveRechargeGuideManager(getActivity());
        fl_redpacket = (FrameLayout) rootView.findViewById(R.id.fl_redpacket);
        pk_anchorinfo_view = rootView.findViewById(R.id.pk_anchorinfo);
        ViewGroup.LayoutParams layoutParams = pk_anchorinfo_view.getLayoutParams();
        layoutParams.height = (int) (NsApp.getScreenWidth(getActivity()) * 0) - Utils.dip2px(getContext(), 25.0f);
        pk_anchorinfo_view.setLayoutParams(layoutParams);
        headLineView = rootView.findViewById(R.id.tv_headline_content);
        broadcastContentView = rootView.findViewById(R.id.tv_broadcast_content);
        enterRoomAnimLayout = rootView.findViewById(R.id.ll_enter_anim_layout);
        rl_lianmai_content = (ImageView) rootView.findViewById(R.id.rl_lianmai_content);
        flChatLianmaiIng = (RelativeLayout) rootView.findViewById(R.id.fl_chat_lianmai_ing);

        //连麦中的UI提示
        NSLog.e("----", "roomType----" + roomType);
        // The fl_chat_lianmai_ing bar is shown only in room 19 and only in portrait.
        if (roomType == 19) {
            if (!mIsLandScape) {
                if (flChatLianmaiIng != null)
                    flChatLianmaiIng.setVisibility(View.VISIBLE);
            }
        } else {
            if (!mIsLandScape) {
                if (flChatLianmaiIng != null)
                    flChatLianmaiIng.setVisibility(View.GONE);
            }
        }

        if (flChatLianmaiIng != null)
            flChatLianmaiIng.setOnClickListener(this);
        // Landscape gets a second danmu view for chat lines, used by handlerFlyChatWord. The PK
        // and ceremony views are looked up only in portrait, where the voice button is also
        // null-checked.
        if (mIsLandScape) {
            mDanmuViewChat = (XCDanmuView) rootView.findViewById(R.id.rl_liveroom_danmu_chat);
            View view = rootView.findViewById(R.id.iv_mb_liveroom_voice);
            view.setOnClickListener(this);
        } else {
            mPKViewStub = rootView.findViewById(R.id.vs_pk_rank);
            mRlPkView = (RelativeLayout) rootView.findViewById(R.id.rl_pk_view);
            mRlAnnualCeremony = (RelativeLayout) rootView.findViewById(R.id.rl_annual_ceremony);
            View view = rootView.findViewById(R.id.iv_mb_liveroom_voice);
            if (view != null)
                view.setOnClickListener(this);
        }

        SVGAImageView loverDayFlyingView = (SVGAImageView) rootView.findViewById(R.id.svg_lover_day_flying);
        svgEnterLocalTycoonFlying = (SVGAImageView) rootView.findViewById(R.id.svg_enterlocaltycoon_flying);
    }
//屏幕模式

	public static MBLiveChatFragment newInstance(String roomId, int roomType) {
		// Stores roomId and roomType as arguments. onCreate reads them back, and arguments survive
		// fragment re-creation.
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
		// Prepares the gift target and opens the gift panel. Logged-out users go to login; without
		// roomInfo or a gift manager nothing happens. Room 18 targets the anchor. Room 19 hands
		// the current mic list to the gift manager. Other rooms clear any mic target and target
		// the anchor.
		if(NsApp.mUserBase==null) {
			Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_gift));
			return;
		}
		if(roomInfo==null)return;//做空判断、避免空指针异常
		if(mbLiveGiftManager!=null){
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
	 * Sets up the voice-mic manager for rooms 18 and 19. Every step below, including the hour-list
	 * request at the end, sits inside that room-type check. The manager is created once, with
	 * callbacks for the audience and anchor mic dialogs, mic-list refreshes and rewards.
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
					try {
						if (zegoChatRoomWraper == null) {
							zegoChatRoomWraper = MoreVoiceManager.getInstance();
						}
						zegoChatRoomWraper.setMicUserList(list);

						for (int i = 0; i < list.size(); i++) {
							MicBean micBean = list.get(i);
							if (CheckUtil.checkUidIsMe(micBean.getUid())) {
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
									if (zegoChatRoomWraper.getSoundLine() == 1) {
										zegoChatRoomWraper.joinUpMicReport(i, 1, "ResultCode{mCode=0, mMsg='直接上报上麦成功'}");
									}
								}
							}
							if (mbLatelyUserManager != null && !CheckUtil.checkNullObject(micBean) && !CheckUtil.checkNullString(micBean.getUid())) {
								// Long.valueOf throws on a non-numeric uid; the catch below then
								// ends processing of the remaining seats.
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
				// A reward from a mic seat. In room 19 the gift target becomes that seat's user
				// (uid "0" when missing) and the gift manager gets the current mic list. Other
				// rooms clear the mic target. prepareLiveRoomGift then opens the panel, and in
				// room 19 it keeps this target.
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
							base = new UserBase(Long.valueOf(t.userId == null ? "0" : t.userId), t.userName);
							addToSendGiftData(base);
						}else {
							mbLiveGiftManager.setSendMoreVoiceGiftObject(null);
						}
					}
					prepareLiveRoomGift();
				}
			});
		}

		// Room 18 hides the screen-mode button; room 19 also fetches the mic list.
		if (roomType == 18) {
			UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
			mbLiveVoiceManeger.showAloeMic(18);
		} else if (roomType == 19){
			mbLiveVoiceManeger.showAloeMic(19);
			mbLiveVoiceManeger.getMicListData(roomId);
		}
		// Deferred with post so the height is computed after layout, when the voice area and
		// header have measured heights. switchChatListHeight subtracts those heights in rooms 18
		// and 19.
		rl_voice_root.post(new Runnable() {
			@Override
			public void run() {
				switchChatListHeight(isFullScreenMode,false);
			}
		});


		// 更多语音房初始化土豪麦
		mbLiveVoiceManeger.initAloeMicData(roomInfo.getAudoData());
		// 主播下麦了，隐藏更多语音房间
		if (roomInfo.getStatus() == 0){

			// A roomInfo status of 0 switches the voice area to showOffLine.
			mbLiveVoiceManeger.showOffLine();
		}
		// 获取更多语音房当前执行时间房间排行
		getHourListRanking();
	}
	}

	/**
	 * Clears the shared request counter and hides the request badge. It is called on the compere's
	 * accepted reply, on room close, and when the current user is removed from mic 0.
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
		// Forwards the gift badge state to the parent fragment, then switches the local gift icon;
		// the local switch is skipped without an activity or gift button.
		if(mMBLiveFragment!=null){//凡是看到Context引用的时候，做好判空处理,或者看到getActivity()的时候做判空处理
			mMBLiveFragment.notifyGiftTip(isShow);
		}
		if(getActivity()==null || mGiftIv==null)return;
		switchGiftIv(isShow);
	}

	/**
	 * Pulls the next queued gift into one of two display slots. If slot 1 is free, a message is
	 * taken for slot 1 (3910). If slot 1 holds the same continuousKey, nothing is pulled. If slot
	 * 1 holds another key and slot 2 is free, one is taken for slot 2 (3911). If both are busy,
	 * nothing happens.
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

	private void qulifyTaskNotifToServer() {
		NSAsyncHttpClient.getInstance().get("https://api.streamapp.example/activity/activity_pk_s4/share", null, new TextHttpResponseHandler() {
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
		// Forwards a speaker's volume to both the seat adapter and the host adapter, when the
		// voice manager and each adapter exist.
		if (mbLiveVoiceManeger != null) {
			if (mbLiveVoiceManeger.getMoreVioiceBaseAdapter() != null) {
				mbLiveVoiceManeger.getMoreVioiceBaseAdapter().setUserVoiceMic(userId, volume);
			}
			if (mbLiveVoiceManeger.getMroeVoiceCompereAdapter() != null) {
				mbLiveVoiceManeger.getMroeVoiceCompereAdapter().setUserVoiceMic(userId, volume);
			}
		}
	}

	/**
	 * Alternates the ranking frame between two texts. With isFront true, it builds a TextSwitcher
	 * showing currentRanking in yellow with its first 4 characters and last character white, or
	 * the no-ranking text, and sets isFront false. The next call builds a single-line marquee with
	 * leadingrank, first 5 and last 2 characters white, and sets isFront true. isOnlyShow true
	 * skips the switcher animations.
	 */
	private void refrshHourListRanking(boolean isOnlyShow) {
		if(getActivity()==null)return;
		if (isFront) {
			ViewGroup.LayoutParams layoutParams2 = mHoulistRanking.getLayoutParams();
			layoutParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			mHoulistRanking.setLayoutParams(layoutParams2);
			ts_ranking = null;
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
				ssb.setSpan(fcs1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(fcs2, currentRanking.length() - 1, currentRanking.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (!isOnlyShow) {
					ts_ranking.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in));
					ts_ranking.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_top_out));

				}
				ts_ranking.setText(ssb);
			}
		} else {
			// The frame's width is pinned to its current measured width before the marquee goes
			// in. Focus is requested when the enter animation ends, because a marquee TextView
			// scrolls only while focused or selected.
			isFront = true;
			// With no ranking, the no-ranking text stays in place and only isFront flips.
			if (ts_ranking != null && !TextUtils.equals(currentRanking, "本小时暂无排名")) {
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
		// Rebinds the fragment to a freshly inflated rootView. The webview flags are reset because
		// the new layout has new stubs, and the float and seat managers are dropped because they
		// hold the old stubs. After initView, initData and setEnterRoom, the recent-contacts and
		// private chat managers are pointed at the new stubs and the chat height is recomputed.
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

	/**
	 * Sets the private chat stub's bottom margin to the keyboard height; 0 restores it.
	 */
	private void setPrivatechat(int heightValue) {
		if (privatechat_stub == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) privatechat_stub.getLayoutParams();
		layoutParams.bottomMargin = heightValue;
		privatechat_stub.setLayoutParams(layoutParams);
	}


	/**
	 * While typing, the ceremony bar is hidden and, in multi-voice rooms, the chat list and
	 * mic-connection bar are hidden too; moreMicUiShow restores those two.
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


    /**
     * Counterpart of hideView: only INVISIBLE views become VISIBLE.
     */
    private void showView(View view) {
        if (view != null) {
            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This switcher and the two below only swap a button's drawable between its badged and plain
     * versions.
     */
    private void switchPrivateChatIv(boolean hasNewStealthMsg) {
        if (mPrivateChatIv != null) {
            if (hasNewStealthMsg) {
                mPrivateChatIv.setImageResource(R.drawable.mb_live_btn_siliao_tip);
            } else {
                mPrivateChatIv.setImageResource(R.drawable.mb_live_btn_siliao_nomal);
            }
        }
    }

    private void switchMoreIv(boolean hasNewtask) {
        if (mMoreFunIv != null) {
            if (hasNewtask) {
                mMoreFunIv.setImageResource(R.drawable.mb_live_btn_more_tip);
            } else {
                mMoreFunIv.setImageResource(R.drawable.mb_live_btn_more_nomal);
            }
        }
    }

    private void switchGiftIv(boolean hasGift) {
        if (mGiftIv != null) {
            if (hasGift) {
                mGiftIv.setImageResource(R.drawable.mb_live_btn_gift_nomal_tip);
            } else {
                mGiftIv.setImageResource(R.drawable.mb_live_btn_gift_nomal_new);
            }
        }
    }


    /**
     * Content floats are identified by number: 1 from showSong, 2 showGuardList, 3
     * showAudienceList, 4 showFans, 5 showTrueLoveFans, 6 the fl_souds_anchor_info click and 7 the
     * private chat button. Each opener creates the float manager on first use against
     * mContentFloatStub. All but 5 and 6 set isFloatViewShowing, so the back key and broadcasts
     * close them.
     */
    private void showFans() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle bundle = new Bundle();
        bundle.putString("rid", roomId);
        mContentFltManager.showFloat(4, bundle);
    }

    /**
     * The audience float receives the room, the anchor info and the robot list.
     */
    private void showAudienceList() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("roomInfo", roomInfo);
        bundle.putSerializable("anchorInfo", anchorInfo);
        bundle.putSerializable("roomUserRobot", roomUserRobot);
        mContentFltManager.showFloat(3, bundle);
    }


    /**
     * Runs the mic action once permission is held. isHostStatus 0 requests the seat saved in
     * userMicNumReq, skipped while that is -1 or the room id is empty. 1 registers this room as
     * the host's live room.
     */
    private void startMicFun() {
        if (isHostStatus == 0) {
            if (!TextUtils.isEmpty(roomId) && userMicNumReq != -1) {
                requestUpMic(roomId, userMicNumReq);
            }
        } else if (isHostStatus == 1) {
            if (zegoChatRoomWraper != null && !TextUtils.isEmpty(roomId)) {
                zegoChatRoomWraper.setHostLive(roomId);
            }
        }
    }

    /**
     * Checks RECORD_AUDIO and either starts the mic flow or asks for the permission under code
     * 110. Because of the annotation, EasyPermissions calls this method again after a grant under
     * code 110, and that second call reaches startMicFun.
     */
    @AfterPermissionGranted(110)
    private void toAccessMicPer() {
        if (!checkMicPermisson()) {
            EasyPermissions.requestPermissions(this, getString(R.string.tips_miss_mic_permisson), 110, micPermissionList);
        } else {
            startMicFun();
        }
    }


    /**
     * Opens the drawer menu for a logged-in user and clears the more-button badge when the task
     * status is 1. Room types 18 and 19 log a different event.
     */
    private void showMore() {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_car));
        } else {
            if (NsApp.mUserBase.getTaskStatus() == 1) {
                switchMoreIv(false);
            }
            showDrawerMenu();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51003");
            } else {
                StatisticsUtil.onEvent("90020");
            }
        }
    }


    /**
     * Sharing needs a share URL already on roomInfo. Each tap refetches share data unless a fetch
     * is in flight. The chooser opens from handler message 2 after the reply, so a tap during a
     * fetch opens nothing.
     */
    private void showShare() {
        if (roomInfo == null || roomInfo.getShare() == null || TextUtils.isEmpty(roomInfo.getShare().getUrl()) || getActivity() == null) {
            return;
        }
        if (isGettShare) {
            getShareRoomUrl();
        }
        if (roomType == 18 || roomType == 19) {
            StatisticsUtil.onEvent("51002");
        } else {
            StatisticsUtil.onEvent("90018");
        }
    }

    /** Hands the room's share page to the apps that share text (the system's chooser). */
    private void shareRoom(ShareInfo shareInfo) {
        if (getActivity() == null || shareInfo == null || TextUtils.isEmpty(shareInfo.getUrl())) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        // The body is the share content and the URL separated by a space, or the URL alone when
        // there is no content.
        String text = TextUtils.isEmpty(shareInfo.getContent()) ? shareInfo.getUrl() : shareInfo.getContent() + " " + shareInfo.getUrl();
        send.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(send, "分享到"));
    }

    /**
     * Filters and queues a chat message. Hint lines (-33, 1000) are added at once and scrolled to.
     * The case labels fall through in a chain. Public chat (3) updates the speaker's mic animation
     * in room 19 and drops the user's own lines. Entry messages (1001) with a stealth card are
     * dropped, the listed ids pass, and every other id is dropped.
     */
    private void showAllMsg(ChatMessage chatMessage) {
        switch (chatMessage.getMsgId()) {
            case -33:
            case 1000:
                if (mChatAdapter != null) {
                    mChatAdapter.addChatMsg(chatMessage);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                    handlerFlyChatWord(chatMessage);
                    return;
                }
            case 3:
                if (roomType == 19) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateUserMicSvg(chatMessage);
                    }
                }
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid()) {
                    return;
                }
            case 1001:
                //隐身消息不显示在公聊中
                if (chatMessage.getStealthCard() == 1) {
                    return;
                }
            case -8:
            case -7:
            case -5:
            case -4:
            case -1:
            case 8:
            case 9:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 23:
            case 26:
            case 34:
            case 61:
            case 74:
            case 78:
            case 90:
            case 212:
            case 1008:
                break;
            default:
                return;
        }
        // Passing ids are filtered again. 212 is dropped, and gifts (8) with ids 2000084, 2000085,
        // 2000086 or 2000240 are dropped. Any message other than -8 whose type is set but not 1 to
        // 6 is dropped. For example, msgId 3 with type "2" is cached, while msgId 9 with type "7"
        // is not.
        if (chatMessage.getMsgId() == 212) {
            return;
        }
        if (chatMessage.getMsgId() == 8) {
            if (chatMessage.getGid() == 2000084 ||
                    chatMessage.getGid() == 2000085 ||
                    chatMessage.getGid() == 2000086 ||
                    chatMessage.getGid() == 2000240
            ) {
                return;
            }
        }
        if (chatMessage.getMsgId() != -8) {
            if (!TextUtils.isEmpty(chatMessage.getType())) {
                int type = Integer.valueOf(chatMessage.getType());
                if (type != 1 && type != 2 && type != 3
                        && type != 4 && type != 5 && type != 6) {
                    return;
                }
            }
        }
        // If the adapter was released, a new one is created and this message is not cached.
        // Otherwise the message is cached, mHasAddMsg makes the next refresh tick merge it, and
        // landscape chat lines also go to the danmu view.
        if (mChatAdapter == null) {
            NSLog.i("MBLiveChatFragment", "publicChatAdapter 被销毁");
            mChatAdapter = new MBChatAdapter(getActivity(), this, false, roomType);
            mChatAdapter.setRoomInfo(roomInfo);
        } else {
            mHasAddMsg = true;
            mChatAdapter.buildCacheChatList(chatMessage);
            handlerFlyChatWord(chatMessage);
        }
    }

    private void showOnlyChatMsg(ChatMessage chatMessage) {
        switch (chatMessage.getMsgId()) {
            case -33:
            case 1000:
                if (mChatAdapter != null) {
                    mChatAdapter.addChatMsg(chatMessage);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                    handlerFlyChatWord(chatMessage);
                    return;
                }
            case 3:
                if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMessage.getUid()) {
                    return;
                }
                if (roomType == 19) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateUserMicSvg(chatMessage);
                    }
                }
            case -4:
            case -1:
            case 34:
                break;
            default:
                return;
        }
        if (chatMessage.getMsgId() == 8) {
            if (chatMessage.getGid() == 2000084 ||
                    chatMessage.getGid() == 2000085 ||
                    chatMessage.getGid() == 2000086 ||
                    chatMessage.getGid() == 2000240
            ) {
                return;
            }
        }
        if (chatMessage.getMsgId() != -8) {
            if (!TextUtils.isEmpty(chatMessage.getType())) {
                int type = Integer.valueOf(chatMessage.getType());
                if (type != 1 && type != 2 && type != 3
                        && type != 4 && type != 5 && type != 6) {
                    return;
                }
            }
        }
        if (mChatAdapter == null) {
            NSLog.i("MBLiveChatFragment", "publicChatAdapter 被销毁");
            mChatAdapter = new MBChatAdapter(getActivity(), this, false, roomType);
            mChatAdapter.setRoomInfo(roomInfo);
        } else {
            mHasAddMsg = true;
            mChatAdapter.buildCacheChatList(chatMessage);
            handlerFlyChatWord(chatMessage);
        }
    }

    /**
     * Opens the true-love float (5) without setting isFloatViewShowing.
     */
    private void showTrueLoveFans() {
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(5, null);
    }


    /**
     * Opens the audience mic popup. The argument goes to setMicNum on an existing popup and to the
     * constructor on the first call. Once the popup is showing, the mic list is refreshed.
     */
    private void showAudienceDialogs(final int isMute) {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
            return;
        }
        if (liveMroeVoicePopup != null) {
            liveMroeVoicePopup.setMicNum(isMute);
        }
        if (liveMroeVoicePopup == null) {
            liveMroeVoicePopup = new LiveMoreVoiceAudiencePopup(getContext(), isMute, roomInfo);
        }
        liveMroeVoicePopup.showAndienceMicOptPop(rootView);
        if (liveMroeVoicePopup.isShowing()) {
            if (mbLiveVoiceManeger != null) {
                mbLiveVoiceManeger.refershMicListData(roomId, false);
            }
        }
    }

    /**
     * Stores the user's request status in ConnectVoiceInfo and pushes it to the popup if one
     * exists. Callers here pass 0 to reset and 2 after a reply with actRes 6.
     */
    private void updateLianMaiPop(int myRequsetStatus) {
        ConnectVoiceInfo.myRequsetStatus = myRequsetStatus;
        if (!CheckUtil.checkNullObject(liveMroeVoicePopup)) {
            liveMroeVoicePopup.updateLayoutStatus(myRequsetStatus, true);
        }
    }

    /**
     * Opens the operation dialog for a mic user (uid "0" when missing). Identity "3" gets role 8.
     * Otherwise the role is 3, changed to 2 for managers and to 1 when the user is the room's
     * artist. NsApp.mUserBase is read without a check, so a logged-in user is required.
     */
    private void showAnchorDialogs(MoreVoiceUserInfo moreVoiceUserInfo) {
        if (moreVoiceUserInfo == null) {
            return;
        }
        String uid = moreVoiceUserInfo.userId == null ? "0" : moreVoiceUserInfo.userId;
        UserBase userBase = new UserBase(Long.valueOf(uid), moreVoiceUserInfo.userName);
        if (TextUtils.equals(NsApp.mUserBase.getIdentity(), "3")) {
            operationManager.showOperationDialog(getContext(), 8, 5, null, userBase, roomId,
                    "", null, null, null, this, roomType);
        } else {
            int prsonStatus = 3;
            if (NsApp.mUserBase.getManagerLevel() > 0) {
                prsonStatus = 2;
            }
            if (NsApp.mUserBase.getUid() == roomInfo.getArtistuid()) {
                prsonStatus = 1;
            }
            operationManager.showOperationDialog(getContext(), prsonStatus, 5, null, userBase, roomId,
                    "", null, null, null, this, roomType);
        }
        if (operationManager != null) {
            operationManager.setRoomType(roomType);
        }
    }

    /**
     * Opens the anchor card with role 3, or 2 for managers. Ordinary rooms use mode 4 with the
     * room id; room "666" and types 8 and 10 use mode 6 with the mic room id. A missing room or
     * user leads to login instead.
     */
    private void showAnchorInfo() {
        if (roomInfo == null || NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
            return;
        }
        int anchorId = 3;
        if (NsApp.mUserBase.getManagerLevel() > 0) {
            anchorId = 2;
        }
        if (!roomId.equals("666") && roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
            operationManager.showOperationDialog(getActivity(), anchorId, 4, roomInfo, null,
                    roomId, "", null, anchorInfo, null, this, 1);
        } else {
            operationManager.showOperationDialog(getActivity(), anchorId, 6, roomInfo,
                    null, roomInfo.getVoiceMicInfo().getMicRid() + "", "",
                    null, anchorInfo, null, this, 1);
        }
    }


    /**
     * Restores the danmu and group-gift views that hideBackGroundView hid.
     */
    private void showBackGroundView() {
        showView(mDanmuView);
        showView(ns_groupgiftview);

    }


    /**
     * Brings the footer back only from GONE, and hides the click-catching background with it,
     * which also closes any panel and keyboard.
     */
    private void showFooterView() {
        if (mFooterView != null) {
            if (mFooterView.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.VISIBLE);
                showOrDismissFloatClickBg(false);
            }
        }
    }

    //打开长按菜单条
    private void showLongClickMenu(View parent) {
        // Builds the quick menu once, at 300 by 280 px, and toggles it. Each entry logs an event,
        // closes the menu, sends logged-out users to login, then opens the input on panel 3, 1 or
        // 2. The drop-down offset is the measured size divided by 5 dp in pixels, so at density 3
        // a 300 px wide menu gives 300 / 15 = 20 px.
        if (menuPopupWindow == null) {
            View root_ppw = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_menu_popup_view, null, false);
            menuPopupWindow = new PopupWindow(root_ppw, 300, 280);
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setOutsideTouchable(true);
            menuPopupWindow.setTouchable(true);
            //获取布局宽、高用于修正偏移
            root_ppw.measure(0, 0);
            mShowMorePopupWindowWidth = root_ppw.getMeasuredWidth();
            mShowMorePopupWindowHeight = root_ppw.getMeasuredHeight();
            root_ppw.findViewById(R.id.tv_doutu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("921001");
                    menuPopupWindow.dismiss();
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(3);
                }
            });
            root_ppw.findViewById(R.id.tv_vip_face).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuPopupWindow.dismiss();
                    StatisticsUtil.onEvent("921002");
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(1);
                }
            });
            root_ppw.findViewById(R.id.tv_caitiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsUtil.onEvent("921003 ");
                    menuPopupWindow.dismiss();
                    if (NsApp.mUserBase == null) {
                        Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                        return;
                    }
                    switchFooter(true, true);
                    mMBInputHelper.toPanel(2);
                }
            });
        }
        if (menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        } else {
            menuPopupWindow.showAsDropDown(parent, mShowMorePopupWindowWidth / Utils.dip2px(NsApp.applicationContext, 5), mShowMorePopupWindowHeight / Utils.dip2px(NsApp.applicationContext, 5));
        }
    }
 // 截屏图片文件名;

    @Override
    public void addToData(UserBase userBase) {
        // Both gift-target callbacks end in setSendGiftObject; addToSendGiftData also adds the
        // user to TalkUtil's recipients.
        setSendGiftObject(userBase);
    }

    public void changePKvoice(boolean userChange) {
        if (mMBLiveFragment != null) {
            mMBLiveFragment.changePKViewvoice(userChange);
        }
    }


    @Override
    public void addToSendGiftData(UserBase userBase) {
        if (talkUtil != null)
            talkUtil.addToData(userBase);
        setSendGiftObject(userBase);
    }

    /**
     * False without an activity, otherwise EasyPermissions' check of RECORD_AUDIO.
     */
    public boolean checkMicPermisson() {
        if (getActivity() == null)
            return false;
        return EasyPermissions.hasPermissions(getActivity(), micPermissionList);
    }

    public void endAllPkStuff() {
        if (mbLivePkManage != null)
            mbLivePkManage.handlePkViewOnEnd();
    }

    public void cleanPkVideoData() {
        if (mbLivePkManage != null)
            mbLivePkManage.cleanSelectVideoData();
    }

    /**
     * Capture entry used at PK end. It records the flag, disables the screenshot button until
     * onActivityResult finishes, and picks the file name screenshot_ followed by the current
     * milliseconds and .png.
     */
    public void doScreenShort(boolean qulifyTaskNotify) {
        this.qulifyTaskNotify = qulifyTaskNotify;
        mScreenShotIv.setEnabled(false);
        screenShotFileName = "screenshot_" + System.currentTimeMillis() + ".png";
        requestScreenShot();
    }

    public void doUnAttTask(RoomInfo data, String followUids) {
        doUnAttTask(data, followUids, false);
    }

    /**
     * Builds the guard renewal dialog with two price tables, normal and diamond, indexed by
     * period. 1, 3, 6 and 12 months map to index 0 to 3, and any other value maps to 0.
     */
    public void dredgeGuard() {
        final ArrayList<Integer> common = new ArrayList<>();
        common.add(299000);
        common.add(897000);
        common.add(1794000);
        common.add(3588000);

        final ArrayList<Integer> diamond = new ArrayList<>();
        diamond.add(499000);
        diamond.add(1497000);
        diamond.add(2994000);
        diamond.add(5988000);

        new RenewGuardDialog(getActivity(), mIsLandScape, common, diamond, "普通守护", "钻石守护",true, RenewGuardDialog.UNLOCK_DIRET) {

            @Override
            public void goPay(final int tag, final int select) {
                int num = 0;
                switch (select){
                    case 1:
                        num = 0;
                        break;
                    case 3:
                        num = 1;
                        break;
                    case 6:
                        num = 2;
                        break;
                    case 12:
                        num = 3;
                        break;
                }
                // Tag 0 uses the normal table and 1 the diamond one, so tag 1 with 6 months gives
                // 2994000. Confirming calls buyNobelTask(tag, select), so the month count itself
                // is sent as month.
                int price = num;
                String defend = null;
                if (tag == 0){
                    price = common.get(num);
                    defend = "normal";
                }else if(tag == 1) {
                    price = diamond.get(num);
                    defend = "diamond";
                }
                StringBuffer stringBuffer = new StringBuffer().append( price + "/" + select + "个月");

                Utils.remindShopUserDialog(MBLiveChatFragment.this.getActivity(), MBLiveChatFragment.this.mIsLandScape, null, MBLiveChatFragment.this.roomInfo.getNickname(), stringBuffer.toString(), defend, null, new Utils.CustomDialogListenner() {
                    @Override
                    public void confirm(String str) {
                        MBLiveChatFragment.this.buyNobelTask(tag, select);
                    }

                    @Override
                    public void cancle() {

                    }
                });
            }
        };

    }

    /**
     * Applies a voice-mic event from message 212. updata decides whether the mic list is refetched
     * at the end. It stays true only for types 1, 5, 15 and 21; every other handled type and the
     * default clear it.
     */
    private void updateMoreMicView(ChatMessage message) {
        ConnectVoiceInfo connectVoiceInfo = message.getVoiceLianMaiInfo();
        if (connectVoiceInfo == null) return;

        boolean updata = true;

        switch (connectVoiceInfo.type) {
            // Type 0, a new request: the shared counter grows and the compere sees the request
            // badge.
            case 0:  //上麦
                ConnectVoiceInfo.myRequsetLianMaiNumber++;
                if (RoomInfo.isCompere) {
                    if (rl_lianmai_content != null)
                        rl_lianmai_content.setVisibility(View.VISIBLE);
                }
                updata = false;
                break;
            case 1:  //上麦请求回复
                // Type 1, a reply. With actRes 6, the current user gets a headset tip in room 19
                // without a wired headset and popup status 2, the compere's counter resets, and
                // recent contacts are updated. For other results the compere cancels the request
                // on 2 or 7 and toasts the mic number on 7, while the requesting user goes back to
                // status 0.
                if (connectVoiceInfo.actRes == 6) {
                    if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                        if(getActivity()!=null){
                            AudioManager audioManager=(AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                            if(roomType== 19&&!audioManager.isWiredHeadsetOn()){
                                MyToast.makeToastCenter(NsApp.applicationContext,"连麦成功，请佩戴耳机");
                            }
                        }
                        updateLianMaiPop(2);
                    }
                    if (RoomInfo.isCompere) {
                        resetLianMaiNumber();
                    }

                    if(mbLatelyUserManager!=null){  //添加最近上麦
                        mbLatelyUserManager.checkLatelyUser(message);
                    }
                } else {
                    if (RoomInfo.isCompere) {
                        if (connectVoiceInfo.actRes == 2 || connectVoiceInfo.actRes == 7) {
                            cancelApplyLianMai(connectVoiceInfo.srcuid);
                        }
                        if(connectVoiceInfo.actRes == 7){
                            MyToast.showShort(connectVoiceInfo.srcMicNum + "号麦，上麦失败了");
                        }
                    } else if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                        ConnectVoiceInfo.myRequsetStatus = 0;
                        updateLianMaiPop(0);
                    }
                }
                break;
            // Type 2, a timeout: the requester's popup resets with a toast, and the compere
            // cancels the request.
            case 2: //上麦连麦超时
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)){
                    updateLianMaiPop(0);
                    MyToast.showShort("申请上麦超时");
                }
                updata = false;
                if (RoomInfo.isCompere) {
                    cancelApplyLianMai(connectVoiceInfo.srcuid);
                }
                break;
            // Type 3: the compere's counter drops by one but never below zero, and the badge hides
            // once it reaches zero.
            case 3: //离开麦序
                if (RoomInfo.isCompere) {
                    cancelApplyLianMai(connectVoiceInfo.srcuid);
                    if (ConnectVoiceInfo.myRequsetLianMaiNumber != 0)
                        ConnectVoiceInfo.myRequsetLianMaiNumber--;
                    if(ConnectVoiceInfo.myRequsetLianMaiNumber <= 0){
                       if (rl_lianmai_content != null)
                           rl_lianmai_content.setVisibility(View.GONE);
                    }
                }
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    updateLianMaiPop(0);
                }
                updata = false;
                break;
            case 5: //聊天室被关闭
                showVoiceOffLine();
                if (mbLiveVoiceManeger != null) {
                    mbLiveVoiceManeger.resetTopic();
                    int isMicShowing = mbLiveVoiceManeger.getliveMoreVoiceGuestPopup() != null ? 1 : 0;
                    int uid = 0;
                    //添加VVIPuid
                    VoiceTokenResult voiceTokenResult = new VoiceTokenResult();
                    VoiceTokenResult.DataBean value = new VoiceTokenResult.DataBean();
                    value.setVipUid(uid);
                    value.setHeadimage("");
                    value.setNickname("");
                    value.setVipMoney(200*100);
                    voiceTokenResult.setData(value);
                    voiceTokenResult.setCode(200);
                    mbLiveVoiceManeger.loadData(voiceTokenResult, isMicShowing);
                }
                UIUtils.goneView(mPhizIv);
                UIUtils.goneView(mMusicIv);
                UIUtils.showView(mMoreFunIv);
                UIUtils.goneView(mShareIv);
                resetLianMaiNumber();
                if (mbLatelyUserManager != null) {
                    UserBase userBase = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
                    userBase.setHeadimage120(roomInfo.getHeadimage());
                    userBase.setWealthlevel(Utils.getUserLevel(roomInfo.getWealth()));
                    userBase.setHeadframe(roomInfo.getHeadframe());
                    mbLatelyUserManager.updateLatelyUbdate(userBase);
                }
                updateLianMaiPop(0);
                if(zegoChatRoomWraper!=null){
                    zegoChatRoomWraper.setCurrentOptMicNum(-1);
                }
                if(getActivity()!=null){
                    MoreVoiceRoomCloseDialog moreVoiceRoomCloseDialog=new MoreVoiceRoomCloseDialog(getActivity());
                    moreVoiceRoomCloseDialog.show();
                    moreVoiceRoomCloseDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int type) {
                            finish();
                        }
                    });
                }
                if (zegoChatRoomWraper != null) {
                    if (zegoChatRoomWraper.getSoundLine() == 1) {
                        if (mbPlayAgoraMusicManeger != null) {
                            mbPlayAgoraMusicManeger.stopMusic();
                        }
                        zegoChatRoomWraper.downMic(1);
                    }
                }
                break;
            case 6:  //打开或者关闭语音权限
                // Types 6 and 7. For the current user, actRes 2 toasts a failure with the mic
                // number; otherwise the toast depends on whether actType is 1, and the popup gets
                // the event type. actRes 1 updates the seat's sound flag for any user: 1 for type
                // 6 and 0 for type 7.
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    if (connectVoiceInfo.actRes == 2) {
                        MyToast.showShort(connectVoiceInfo.srcMicNum + "号麦位麦克风关闭失败，请重试!");
                    } else {
                        if (connectVoiceInfo.actType == 1) {
                            MyToast.showShort(R.string.mb_voice_tips_close_voice);
                        } else {
                            MyToast.showShort("您已被主播禁止发言");
                        }
                        if (liveMroeVoicePopup != null) {
                            liveMroeVoicePopup.setQuiteUid(connectVoiceInfo.type);
                        }
                    }
                }
                if (connectVoiceInfo.actRes == 1) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateMicUserSound(connectVoiceInfo.srcuid, 1);
                    }
                }
                updata = false;
                break;
            case 7://关闭或打开 用户的麦克风
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    if (connectVoiceInfo.actRes == 2) {
                        MyToast.showShort(connectVoiceInfo.srcMicNum + "号麦位麦克风打开失败，请重试!");
                    } else {
                        if (connectVoiceInfo.actType == 1) {
                            MyToast.showShort("麦克风打开");
                        } else {
                            MyToast.showShort("您已被主播恢复发言");
                        }
                        if (liveMroeVoicePopup != null) {
                            liveMroeVoicePopup.setQuiteUid(connectVoiceInfo.type);
                        }
                    }
                }
                if (connectVoiceInfo.actRes == 1) {
                    if (mbLiveVoiceManeger != null) {
                        mbLiveVoiceManeger.updateMicUserSound(connectVoiceInfo.srcuid, 0);
                    }
                }
                updata = false;
                break;
            // Type 10 updates a seat's contribution value. Type 11 sets the seat adapter's
            // strength flag to 1 for the current user and 0 otherwise. Types 12 and 13 refetch the
            // VIP seat, passing 1 while the guest popup is showing.
            case 10: //更新自己本麦位贡献值
                if(mbLiveVoiceManeger!=null){
                    mbLiveVoiceManeger.updateInMicUserMoney(connectVoiceInfo.dstuid,connectVoiceInfo.dstMoney);
                }
                updata = false;
                break;
            case 11://语音强度
                if(mbLiveVoiceManeger!=null&&mbLiveVoiceManeger.getMroeVoiceGuestAdapter()!=null){
                    if(CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)){  //自己
                        mbLiveVoiceManeger.getMroeVoiceGuestAdapter().setUserStrong(1);
                    }else{
                        mbLiveVoiceManeger.getMroeVoiceGuestAdapter().setUserStrong(0);
                    }
                }
                updata = false;
                break;
            case 12:
                if(mbLiveVoiceManeger!=null){
                    boolean popupShow = CheckUtil.checkDialogShowing(mbLiveVoiceManeger.getliveMoreVoiceGuestPopup());
                    mbLiveVoiceManeger.getVipSeat(roomId,"",popupShow?1:0);
                }
                updata = false;
                break;
            case 13:
                if(mbLiveVoiceManeger!=null){
                    boolean popupShow = CheckUtil.checkDialogShowing(mbLiveVoiceManeger.getliveMoreVoiceGuestPopup());
                    mbLiveVoiceManeger.getVipSeat(roomId,"",popupShow?1:0);
                }
                updata = false;
                break;
            case 15: //语音流断开重连
                // Type 15 toasts the stream notice to the current user. For a non-compere, it also
                // resets the popup when the text contains the re-apply phrase.
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid) && !CheckUtil.checkNullString(connectVoiceInfo.content)) {
                    if (connectVoiceInfo.content.contains("可重新申请上麦语音流异常") && !RoomInfo.isCompere)
                        updateLianMaiPop(0);
                    MyToast.MakeToast(connectVoiceInfo.content);
                }
                break;
            case 21: //踢麦
                if (connectVoiceInfo.srcMicNum == 0 && CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)){
                    resetLianMaiNumber();
                }
                cancelApplyLianMai(connectVoiceInfo.srcuid);
                if (CheckUtil.checkUidIsMe(connectVoiceInfo.srcuid)) {
                    ConnectVoiceInfo.myRequsetLianMaiNumber = 0;
                    if (RoomInfo.isCompere) {
                        if (connectVoiceInfo.dstuid != 0 && connectVoiceInfo.dstuid != connectVoiceInfo.srcuid)
                            MyToast.showShort("成功把用户抱下麦");
                    } else {
                        if (connectVoiceInfo.dstuid != connectVoiceInfo.srcuid)
                            MyToast.showShort("主持人把你抱下麦啦，先收听吧");
                    }
                    UIUtils.goneView(mPhizIv);
                    UIUtils.goneView(mMusicIv);
                    UIUtils.showView(mMoreFunIv);
                    UIUtils.goneView(mShareIv);
                    if (zegoChatRoomWraper != null) {
                        if (zegoChatRoomWraper.getSoundLine() == 1) {
                            if (mbPlayAgoraMusicManeger != null) {
                                mbPlayAgoraMusicManeger.stopMusic();
                            }
                        }
                    }

                    if (RoomInfo.isCompere) {
                        if (zegoChatRoomWraper!=null){
                            zegoChatRoomWraper.stopHostHeart();
                        }
                    }

                    if(zegoChatRoomWraper!=null){
                        zegoChatRoomWraper.setCurrentOptMicNum(-1);
                        if (zegoChatRoomWraper.getSoundLine() == 1) {
                            zegoChatRoomWraper.downMic(1);
                        }
                    }
                    updateLianMaiPop(0);
                }
                break;
            default:
                updata = false;
                break;
        }

        if (updata && mbLiveVoiceManeger != null && !TextUtils.isEmpty(roomId))
            mbLiveVoiceManeger.refershMicListData(roomId,false);

    }

    /**
     * Single entry point into the public chat list; chat-server, hint and system messages all pass
     * through showAllMsg.
     */
    public void changeChatAdapter(ChatMessage ChatMessage){
        showAllMsg(ChatMessage);
    }

    /**
     * 请求主播信息
     * @param rid
     */
    public void fetchAnchorInfo(String rid , boolean isShowGuardList) {
        // Fetches anchor info for rid into anchorInfo. With isShowGuardList, the guard float opens
        // with the fetched guard list. The guard buttons use this when anchorInfo is still null,
        // and handleCode uses it after a purchase.
        if(TextUtils.isEmpty(rid)) return;
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        instance.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid",rid);
        instance.get("https://api.live.example/v2/room_userlist/getAnchorInfo", params, new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String responseString, DynamicAnchorInfo errorResponse) {
                e.printStackTrace();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, DynamicAnchorInfo response) {
                if(response != null && response.getCode() == 200) {
                    if(response.getData() != null ) {
                        anchorInfo = response.getData();
                        if(isShowGuardList) {
                            showGuardList((ArrayList) anchorInfo.getGuardList());
                        }
                    }
                }
            }

            @Override
            public DynamicAnchorInfo parseResponse(String rawJsonData, boolean isFromCache) {
                Gson gson = new GsonBuilder().create();
                DynamicAnchorInfo parseJson = null;
                try {
                    parseJson = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return parseJson;
            }
        });
    }

    /**
     * Closes the room. The activity's finish is requested first. Then the static in-room flag is
     * cleared, panels are hidden, danmu stopped, gift resources released and the chat cache
     * cleared. Removing all handler messages stops the chat refresh loop, the ranking timers and
     * any pending follow or retry messages. Two broadcasts finally announce the close.
     */
    @Override
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        RoomUtils.IS_IN_LIVE_ROOM = false;

        goneSeat();

        goneLatelyChatUserView();

        gonePrivateChatView();

        if (mDanmuView != null) {
            mDanmuView.stop();
        }

        if (mDanmuViewChat != null) {
            mDanmuViewChat.stop();
        }

        if (mbLiveShowGiftManager != null) {
            mbLiveShowGiftManager.exitLiveRoom();
        }

        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.releaseRes();
        }

        if (mChatAdapter != null) {
            mChatAdapter.cleanCache();
        }

        if (mbLivePkManage != null){
            mbLivePkManage.hidePKAnchorInfo();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveUtil != null) {
            liveUtil.release();
        }
        AppBroadcastHelper.getInstance().sendBroadcast("action_closeing_liveroom", 1048581, null);
        AppBroadcastHelper.getInstance().sendBroadcast("action_refersh_badge", 1048581, null);
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public AnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    @Override
    public View getCurrentView() {
        return getView();
    }


    /**
     * 获取用户信息
     */
    public void  getUserInfo(){
        // Refreshes the cached user from the server. Code 4101 with a token only updates the
        // account token and returns; an empty token shows an error toast. Otherwise the listed
        // fields are copied into NsApp.mUserBase, task status 1 badges the more button and the
        // gift panel's balance is refreshed. Parse errors are ignored. It runs 3 s after each
        // onResume and on ACTION_USEREXCHANGE_REFRESH.
        if(NsApp.mUserBase  == null){
            return;
        }
        NSAsyncHttpClient mClient = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        mClient.setURLEncodingEnabled(false);
        mClient.get("https://api.live.example/user/getuserinfo", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                if(arg2 != null){
                    Gson gs = new Gson();
                    try {
                        UserInfoResult userInfo =   gs.fromJson(arg2,UserInfoResult.class);
                        if(userInfo != null){
                            if(userInfo.getData() != null){
                                if (userInfo.getCode() == 4101) {
                                    if (!TextUtils.isEmpty(userInfo.getData().getToken())) {
                                        NsApp.mAccountManager.updateAccountToken(userInfo.getData().getToken());
                                    }else{
                                        MyToast.MakeToast(NsApp.applicationContext,"token服务器异常");
                                    }
                                    return;
                                }
                                UserBase userBase = userInfo.getData();
                                NsApp.mUserBase.setMoney(userBase.getMoney());
                                NsApp.mUserBase.setWealth(userBase.getWealth());
                                NsApp.mUserBase.setTokencoin(userBase.getTokencoin());
                                NsApp.mUserBase.setNextlevelvalues(userBase.getNextlevelvalues());
                                NsApp.mUserBase.setNickname(userBase.getNickname());
                                if (!TextUtils.isEmpty(userBase.getHeadimage120())) {
                                    NsApp.mUserBase.setAvatarUrl120(userBase.getHeadimage120());
                                }
                                NsApp.mUserBase.setStealthState(userBase.getStealthState());
                                NsApp.mUserBase.setStealthDueTime(userBase.getStealthDueTime());
                                NsApp.mUserBase.setWealthlevel(userBase.getWealthlevel());
                                NsApp.mUserBase.setRid(userBase.getRid());
                                NsApp.mUserBase.setIs_anchor(userBase.getIs_anchor());
                                NsApp.mUserBase.setVipId(userBase.getVipId());
                                NsApp.mUserBase.setPhone(userBase.getPhone());
                                NsApp.mUserBase.setIsCharge(userBase.getIsCharge());
                                NsApp.mUserBase.setIsCert(userBase.getIsCert());
                                NsApp.mUserBase.setFansNum(userBase.getFansNum());
                                NsApp.mUserBase.setFollowNum(userBase.getFollowNum());
                                NsApp.mUserBase.setTaskStatus(userBase.getTaskStatus());
                                NsApp.mUserBase.setIsOneBag(userBase.getIsOneBag());
                                NsApp.mUserBase.setIs_old_user(userBase.getIs_old_user());
                                NsApp.mUserBase.setHasBuyOneAr(userBase.getHasBuyOneAr());
                                NsApp.showGiftIdent = userBase.getShow_gift_ident();
                                NsApp.mUserBase.setManageHost(userBase.isManageHost());
                                if(userBase.getTaskStatus() == 1){
                                    switchMoreIv(true);
                                }
                                if(mbLiveGiftManager != null)
                                    mbLiveGiftManager.refershMoneyView();
                            }

                        }
                    }catch (Exception e){

                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            }
        });
    }

    /**
     * Returns the manager's result for hiding the recent-contacts view, which onKeyDown uses to
     * decide whether back was consumed. Chat and footer are shown again either way.
     */
    @Override
    public boolean goneLatelyChatUserView() {
        if (mbLatelyUserManager == null) {
            return false;
        }
        boolean showing = mbLatelyUserManager.goneLatelyUsBView();
        isShowChatAndFooterView(true);
        return showing;
    }

    /**
     * Hides the soft keyboard (failures ignored), closes the private chat and restores chat and
     * footer.
     */
    @Override
    public void gonePrivateChatView() {
        if (mbPrivateChatManager == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        } catch (Exception e) {
        }

        mbPrivateChatManager.gonePrivateChatView();
        isShowChatAndFooterView(true);
    }

    @Override
    public TalkUtil getTalkUtil() {
        return talkUtil;
    }

    /**
     * Both this and getmToData require talkUtil, which setEnterRoom creates.
     */
    @Override
    public UserBase getPrivateChatObject() {
        return talkUtil.getPrivateChatObject();
    }

    @Override
    public UserBase getmUser() {
        return NsApp.mUserBase;
    }

    @Override
    public ArrayList<UserBase> getmToData() {
        return talkUtil.getmToData();
    }

    @Override
    public ViewStub getmLuckDrawStub() {
        return mLuckDrawStub;
    }

    public int getPKStatus() {
        return currentPkstatus;
    }

    public MBLivePKManager getMbLivePkAnchorManage() {
        return mbLivePkManage;
    }

    /**
     * 事件处理
     *
     * @param id 点击的控件 id
     */
    public void handleClickListener(int id) {
        // Handles taps from the drawer menu. Most entries check login first and log an event. Task
        // reopens the task page, and song is refused in room type 6 and while the anchor is
        // offline. Guard uses cached anchor info or fetches it, and settings needs an activity.
        if (id == R.id.live_more_charge) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
            } else {
                TDPayListener payListener = NsLive.payListener;
                if (payListener != null) {
                    payListener.nsPay();
                }
            }
            StatisticsUtil.onEvent("90041");
        } else if (id == R.id.live_more_shop) {
            if (NsApp.mUserBase == null) {// 未登录
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
            } else {
                Intent intent2 = new Intent(getActivity(), SubPageActivity.class);
                intent2.putExtra("CLASSFRAMENT", ShopFragment.class);
                startActivity(intent2);
            }
            StatisticsUtil.onEvent("90029");
        } else if (id == R.id.live_more_task) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
            } else {
                hideTaskWebView();
                showTaskView();
            }
        } else if (id == R.id.live_more_song) {
            if (roomInfo != null
                    && roomInfo.getRoomType() == 6) {
                MyToast.MakeToast(getActivity(), "亲，主播正在使用手机直播，暂时没法儿接受点歌呢");
                return;
            }
            if(roomInfo != null && roomInfo.getStatus() == 0){
                MyToast.MakeToast(getActivity(), "亲，主播还没有开播呢，暂时没法儿接受点歌呢");
                return;
            }
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getActivity(), getString(R.string.live_login_more));
                return;
            }
            if (roomId != null && !roomId.equals("") && roomInfo != null) {
                showSong();
            } else {
                MyToast.MakeToast(getActivity(), "数据尚未获取完整，您暂时无法使用该功能");
            }
            StatisticsUtil.onEvent("90031");
        } else if (id == R.id.live_more_broadcast) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_broadcast));
            } else {
                mMBInputHelper.showLiveBroadCastView();
                showOrDismissFloatClickBg(true);
            }
            StatisticsUtil.onEvent("90032");
        } else if (id == R.id.live_more_service) {
            Intent intent2 = new Intent(getActivity(), ServiceCenterActivity.class);
            startActivity(intent2);
            StatisticsUtil.onEvent("90033");
        } else if (id == R.id.live_more_guard) {
            StatisticsUtil.onEvent("90034");

            if (Utils.isNotClickable()) {
                return;
            }
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            } else if (anchorInfo != null) {
                showGuardList((ArrayList) anchorInfo.getGuardList());
            } else {
                fetchAnchorInfo(roomId, true);
            }
            StatisticsUtil.onEvent("90028");
        } else if(id == R.id.ns_live_more_netchek){
            if (roomInfo == null){
                return;
            }
            Intent intent = new Intent(getContext() , FeedbackActivity.class);
            intent.putExtra("intoType", 1);
            intent.putExtra("roomId" , "" + roomInfo.getRid());
            intent.putExtra("chatIp" , roomInfo.getG_ip());
            String video_domain = roomInfo.getVideo_domain();
            if (TextUtils.isEmpty(video_domain)){
                return;
            }
            // The network-check page gets the video host. When the domain contains "com:", the
            // text between "://" and "com:" plus "com" is used, so scheme, "://", a host ending in
            // com, then ":port" gives just that host. Otherwise Uri's host is used when present,
            // else the raw string. An empty domain returns without opening the page.
            int comIndex = video_domain.indexOf("com:");
            if (comIndex >= 0) {
                video_domain = video_domain.substring(video_domain.indexOf("://") + "://".length(), comIndex);
                video_domain += "com";
            } else if (Uri.parse(video_domain).getHost() != null) {
                video_domain = Uri.parse(video_domain).getHost();
            }
            intent.putExtra("videoIp" ,video_domain);
            startActivity(intent);
        } else if (id == R.id.mb_live_setting_btn){
            if (getActivity() != null)
                startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }

    /**
     * 按消息类型分发聊天服务器推送的消息
     */
    public void handleMessage(Message msg, ChatMessage chatMsg) {
        // Dispatches chat-server events. Connection state changes become hint lines (msgId 1000).
        // A chat message first goes to the public chat list, except filtered entry messages. The
        // second switch then applies side effects by msgId. showAllMsg filters the list again, so
        // many ids here only have side effects.
        switch (msg.what) {
            case ChatClient.CHAT_SERVER_CONNECT:
                ChatMessage hintMsg = new ChatMessage();
                hintMsg.setMsgId(1000);
                hintMsg.setContent("聊天服务器连接成功");
                changeChatAdapter(hintMsg);
                break;
            case ChatClient.CHAT_SERVER_CONNECTING:
                hintMsg = new ChatMessage();
                hintMsg.setMsgId(1000);
                hintMsg.setContent("正在连接聊天服务器...");
                changeChatAdapter(hintMsg);
                break;
            case ChatClient.CHAT_SERVER_DIS_CONNECT:
                hintMsg = new ChatMessage();
                hintMsg.setMsgId(1000);
                hintMsg.setContent("网络异常，聊天服务器连接断开");
                changeChatAdapter(hintMsg);
                break;
            case ChatClient.CHAT_MESSAGE:
                if (chatMsg == null)
                    return;
                // uid 小于 10000000 的进房消息不加入聊天列表
                if (chatMsg.getMsgId() != 1001 || chatMsg.getUid() >= 10000000L) {
                    changeChatAdapter(chatMsg);
                }
                switch (chatMsg.getMsgId()) {
                    case 2: {
                        JSONObject jobj = chatMsg.getJsonObj();
                        if (jobj == null) {
                            return;
                        }
                        int roomcount = jobj.optInt("roomcount");
                        if (roomcount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(roomcount);
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }

                        //判断主播是否下播
                        if (!TextUtils.isEmpty(roomId) && !roomId.equals("666") && !roomId.equals("999")) {
                            // Message 2 carries a room count in its JSON, and a positive count
                            // updates the header. When the sender is the artist, a toast says the
                            // anchor has ended the show, except in rooms "666" and "999" and in
                            // type 19.
                            if (roomInfo != null && chatMsg.getUid() == roomInfo.getArtistuid()) {
                                if (roomInfo.getRoomType() != 19) {
                                    Utils.MakeToast("主播下播了，去别的房间看看吧。");
                                }
                            }
                        }
                        break;
                    }
                    case 4:
                        dealWithPrivateChatMsg(chatMsg, true);
                        break;
                    // Gift message. With gift effects on, it is queued in the gift dispatcher and
                    // notifyGiftMsg pulls it into a free slot. Outside room types 8 and 10 in
                    // portrait, the large animation plays at screen width by three quarters of
                    // that width. The hot value is stored. The header shows it in types 8, 10 and
                    // 19, and whenever the gift targets the artist and is not 2000084, 2000085 or
                    // 2000086.
                    case 8: {
                        NSLog.e("gift", "送礼消息---------------");
                        if (effectSettingManager.isGift()) {
                            if (mbLiveShowGiftManager != null) {
                                NSLog.i("MBLiveGiftViewNewManager", "添加到消息队列  chatMsg = "
                                        + mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                                mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMsg);
                                notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                            }
                            if (roomInfo != null && liveUtil != null && roomInfo.getRoomType() != 8
                                    && roomInfo.getRoomType() != 10 && !mIsLandScape) {
                                liveUtil.showGiftWithMobileLive(chatMsg, NsApp.getScreenWidth(getActivity()),
                                        NsApp.getScreenWidth(getActivity()) * 3 / 4);
                            }
                        }
                        if (roomInfo != null) {
                            roomInfo.setHotprice(chatMsg.getHotprice());
                        }
                        if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10
                                || roomInfo.getRoomType() == 19)) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        if (chatMsg.getDstuid() == roomInfo.getArtistuid() && chatMsg.getGid() != 2000084
                                && chatMsg.getGid() != 2000085 && chatMsg.getGid() != 2000086) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        break;
                    }
                    // A win multiple of 500 or more shows the award effect when prize effects are
                    // on.
                    case 9:
                        if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                            liveUtil.showAward(ns_groupgiftview, chatMsg.getWin_beishu());
                        }
                        break;
                    case 36:
                        if (mbLiveGiftManager != null) {
                            mbLiveGiftManager.refreshStock(chatMsg.getGid(), chatMsg.getGiftCount());
                        }
                        break;
                    // on_off 0 refreshes the room list and closes the room; other values are
                    // ignored.
                    case 49://房间关闭
                        if (chatMsg.getOn_off() == 0) {
                            MyToast.MakeToast(getActivity(), "房间已关闭");
                            AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                            finish();
                        }
                        break;
                    case 45:
                    case 50:
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        break;
                    case 62://天赖广播
                        if (chatMsg.getInVoiceLive() == 1) {
                            if (mMBLiveFragment != null) {
                                mMBLiveFragment.showTianlaiDialog(chatMsg.getInRid());
                            }
                        }
                        break;
                    case 63:
                        // natureType 2 hides the score view; 1 stores the star key and shows it.
                        if (chatMsg.getNatureType() == 2) {
                            if (mMBLiveScoreManager != null) {
                                mMBLiveScoreManager.hideScore();
                            }
                        } else if (chatMsg.getNatureType() == 1) {
                            starKey = chatMsg.getStarKey();
                            if (mMBLiveScoreManager != null) {
                                mMBLiveScoreManager.showScore();
                            }
                        }
                        break;
                    // When the current user's dan rises, the PK manager is marked to show the new
                    // dan.
                    case 81:
                        if (NsApp.mUserBase != null && chatMsg.getUid() == NsApp.mUserBase.getUid()) {
                            if (NsApp.mUserBase.getDan() < chatMsg.getDan()) {
                                if (mbLivePkManage != null) {
                                    mbLivePkManage.showDan = chatMsg.getDan();
                                    mbLivePkManage.isDanChange = true;
                                }
                            }
                        }
                        break;
                    case 82:
                        mbLivePkManage.updataPKRemainTime(10);
                        break;
                    // 3v3 subtypes: 1 and 3 carry data, 4 timing, 6 stage data and 9 results;
                    // other subtypes are ignored.
                    case 221:
                        if (mMBLive3V3Manager != null) {
                            if (chatMsg.getM3v3Type() == 1 || chatMsg.getM3v3Type() == 3) {
                                mMBLive3V3Manager.setDatas(chatMsg.getMbLive3V3DataBean(), false, chatMsg.getM3v3Type());
                            } else if (chatMsg.getM3v3Type() == 4) {
                                mMBLive3V3Manager.setTime(chatMsg.getM3v3Time(), chatMsg.getM3v3Status());
                            } else if (chatMsg.getM3v3Type() == 6) {
                                mMBLive3V3Manager.setStageDatas(chatMsg.getmBLive3V3StageBean());
                            } else if (chatMsg.getM3v3Type() == 9) {
                                mMBLive3V3Manager.setResultDatas(chatMsg.getmBLive3V3ResultBean());
                            }
                        }
                        break;
                    case 222:
                        if (mMBLive3V3Manager != null) {
                            mMBLive3V3Manager.setResult(chatMsg.getM3v3ResultType());
                        }
                        break;
                    case 11:
                        if (!mIsLandScape) {
                            showHeart(chatMsg.getGiftCount());
                        }
                        break;
                    case 12:
                        // Broadcast animations are suppressed while a PK video is shown, since
                        // showPkVideoView clears canShowBroadCastLayout.
                        if (canShowBroadCastLayout && mBroadcastAnimManager != null) {
                            mBroadcastAnimManager.handleMessage(chatMsg);
                        }
                        break;
                    case 13:
                        handlerFlyWord(chatMsg);
                        if (headManager != null) {
                            headManager.updateHotvalue(roomInfo.getHotprice());
                        }
                        break;
                    // Messages 14 to 17 apply only to the current user: 14 and 15 set manager
                    // level 1 and 0, and 16 and 17 set and clear TalkUtil's ban flag.
                    case 14://设置管理
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == Long.valueOf(chatMsg.getDstuid())) {
                            NsApp.mUserBase.setManagerLevel(1);
                        }
                        break;
                    case 15://撤销管理
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == Long.valueOf(chatMsg.getDstuid())) {
                            NsApp.mUserBase.setManagerLevel(0);
                        }
                        break;
                    case 16://禁言
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                            Utils.MakeToast("您被禁言");
                            talkUtil.banSpeak = true;
                        }
                        break;
                    case 17://解除禁言
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getDstuid()) {
                            Utils.MakeToast("您被解除禁言");
                            talkUtil.banSpeak = false;
                        }
                        break;
                    // Kick. It is ignored unless aimed at the current user. In multi-voice rooms,
                    // a user on a mic is reported down first. The room closes 800 ms after the
                    // toast.
                    case 18://踢用户
                        if (!CheckUtil.checkUidIsMe(chatMsg.getDstuid()))
                            return;

                        if (RoomUtils.isMoreVoiceRoom(roomType)) {
                            if (zegoChatRoomWraper != null && zegoChatRoomWraper.getCurrentOptMicNum() != -1) {

                                VoiceRoomUtils.upMicErrorDown(roomId, "" + chatMsg.getDstuid());
                            }
                        }

                        Utils.MakeToast("您被踢出房间");
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 800);
                        break;
                    case 19: {
                        // 200 在线(不做任何事)
                        int status = chatMsg.getCode();
                        // Status 200 is left alone; 2 and any other code toast and close the room.
                        switch (status) {
                            case 200:
                                break;
                            case 2:
                                MyToast.MakeToast(getActivity(), "您的帐号在其他地方登录了，直播间连接已断开。");
                                finish();
                                break;
                            default:
                                MyToast.MakeToast(getActivity(), "账号异常，请重新登录   code = " + status);
                                finish();
                                break;
                        }
                        break;
                    }
                    case 31://主播粉丝数
                        if (roomInfo != null) {
                            roomInfo.setFans_count(chatMsg.getAttCount());
                        }
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (chatMsg.getAttCount() > 0 && headManager != null) {
                                headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                            }
                        }
                        break;
                    case 59://更新房间状态
                        if (roomInfo != null) {
                            roomInfo.setSendType(chatMsg.getSendType());
                        }
                        break;
                    // Red packet, in portrait only. The first packet is stored on the room and
                    // creates the manager unless the fragment is destroyed; later packets update
                    // the existing manager.
                    case 71://红包
                        if (!mIsLandScape) {
                            RedPacket packet = new RedPacket();
                            packet.setRedbag_downtime(chatMsg.getRedbag_downtime());
                            packet.setRedbag_key(chatMsg.getRedbag_key());
                            packet.setRedbag_count(chatMsg.getRedbag_count());
                            packet.setRedbag_status(chatMsg.getRedbag_status());
                            if (redPacketManager == null) {
                                if (!isDestroy) {
                                    roomInfo.setRedbag(packet);
                                    redPacketManager = new LiveRedPacketManager(getActivity(), fl_redpacket, roomInfo);
                                }
                            } else {
                                redPacketManager.changeRedPacketInfo(packet);
                            }
                        }
                        break;
                    // Activity banner update outside room types 8 and 10. Entries of type -1 whose
                    // id matches get the new fields copied, and the banner refreshes.
                    case 79://更新活动横幅
                        if (roomInfo.getRoomType() != 8 && roomInfo.getRoomType() != 10) {
                            if (mBvBanner != null) {
                                mBvBanner.setVisibility(View.VISIBLE);
                                for (IBanner banner : mBannerData) {
                                    if (banner.getType() == -1) {
                                        ActivityInformation information = (ActivityInformation) banner;
                                        if (information.getId() == chatMsg.getId()) {
                                            information.setId(chatMsg.getId());
                                            information.setActivity_type(chatMsg.getActivity_type());
                                            information.setCurGeneration(chatMsg.getCurGeneration());
                                            information.setOpenType(chatMsg.getOpenType());
                                            information.setPosterbg(chatMsg.getPosterbg());
                                            information.setPosterurl(chatMsg.getPosterurl());
                                            information.setTotalGeneration(chatMsg.getTotalGeneration());
                                            mBvBanner.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    //主播卡提醒
                    case 135: {
                        if (mBvBanner == null) {
                            return;
                        }
                        long time = chatMsg.getAnchoruseCardDownTime();
                        int type = chatMsg.getCard_type();

                        if (time > 0) {
                            mBvBanner.setVisibility(View.VISIBLE);

                            String tip = "";
                            if (type == 1) {
                                tip = NsApp.applicationContext.getResources().getString(R.string.contenttalent_singtip);
                            } else if (type == 2) {
                                tip = NsApp.applicationContext.getResources().getString(R.string.contenttalent_dancetip);
                            } else if (type == 3) {
                                tip = NsApp.applicationContext.getResources().getString(R.string.contenttalent_gametip);
                            }

                            BannerBean cardBean = new BannerBean(3, time / 1000);
                            cardBean.setContent(tip);
                            if (NsApp.mUserBase != null && NsApp.mUserBase.getIs_old_user() > 0 && mBannerData.size() > 0) {
                                mBannerData.add(1, cardBean);
                            } else {
                                mBannerData.addFirst(cardBean);
                            }
                            mBvBanner.notifyDataSetChanged();
                        }

                        break;
                    }
                    // Rescue result: type "1" toasts, an open immortal water dialog is cancelled
                    // with the same toast, and the portrait button is hidden.
                    case 201:
                        if (chatMsg.getType().equals("1")) {
                            MyToast.MakeSysToast(getActivity(), "解救成功");
                        }

                        if (immortalWaterDialog != null && immortalWaterDialog.isShowing()) {
                            immortalWaterDialog.cancel();
                            MyToast.MakeSysToast(getActivity(), "解救成功");
                        }

                        if (!mIsLandScape && iv_immortal_water != null) {
                            iv_immortal_water.setVisibility(View.INVISIBLE);

                        }
                        break;
                    // Voice seat data in rooms 18 and 19. The first message creates the voice
                    // manager, hides the screen-mode button and loads the data. Later messages
                    // reload the data and switch the area online.
                    case 210: {//语音房麦位数据
                        VoiceData audoData = chatMsg.getAudoData();
                        if (roomInfo != null && (roomType == 19 || roomType == 18)) {
                            if (mbLiveVoiceManeger == null) {
                                mbLiveVoiceManeger = new MBLiveVoiceManeger(getActivity(), rl_voice_root, mStateIv,
                                        mTeamStateIv, roomInfo, false);
                                mbLiveVoiceManeger.setFragment(this);
                                if (roomType == 18) {
                                    UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
                                    mbLiveVoiceManeger.showAloeMic(18);
                                } else if (roomType == 19) {
                                    UIShowsUtils.showsMeaneger(mScreenModIv, View.GONE);
                                    mbLiveVoiceManeger.showAloeMic(19);
                                }
                                mbLiveVoiceManeger.initAloeMicData(audoData);
                            } else {
                                mbLiveVoiceManeger.initAloeMicData(audoData);
                                mbLiveVoiceManeger.showOnLine();
                            }
                        }
                        break;
                    }
                    // Mic events go through updateMoreMicView first, then to MoreVoiceManager and
                    // the voice manager.
                    case 212:
                        if (chatMsg.getVoiceLianMaiInfo() == null) {
                            return;
                        }
                        updateMoreMicView(chatMsg);
                        if (zegoChatRoomWraper != null) {
                            zegoChatRoomWraper.handlerMoreMicChatMsg(chatMsg);
                        }
                        if (mbLiveVoiceManeger != null) {
                            mbLiveVoiceManeger.getMicChatMsg(chatMsg);
                        }
                        break;
                    case 219:
                        if (mMBLiveScoreManager != null) {
                            mMBLiveScoreManager.setScoreDatas(chatMsg.getScoreBean());
                        }
                        break;
                    case 402://小时榜
                        if (RoomUtils.isMoreVoiceRoom(roomType)) {
                            // Any pending CHANGETSY is removed before the ranking is parsed, so only one
                            // refresh timer is ever queued. The repost at the end of this case
                            // runs in every room type, even when nothing was parsed here.
                            handler.removeMessages(CHANGETSY);
                            try {
                                JSONArray rankingList = chatMsg.getRankingList();
                                currentRanking = (String) rankingList.get(0);
                                leadingrank = (String) rankingList.get(1);
                                isFront = true;

                                // The leading number is formatted by size. Below 10000 it stays as
                                // is, 10000 through 100000000 is divided by 10000, and anything
                                // larger by 100000000. The text is rebuilt from its first 5
                                // characters, the number and its last 2. A parse failure leaves
                                // the texts as assigned so far.
                                long leadingNum = Long.parseLong(leadingrank.substring(6, leadingrank.length() - 3));
                                String num;
                                if (leadingNum < 10000) {
                                    num = leadingNum + "";
                                } else if (leadingNum >= 10000 && leadingNum <= 100000000) {
                                    num = Utils.convertToTenThousand((double) leadingNum / 10000);
                                } else {
                                    num =  Utils.convertToAHundredMillion((double) leadingNum / 100000000);
                                }
                                leadingrank = leadingrank.substring(0, 5) + num + leadingrank.substring(leadingrank.length() - 2, leadingrank.length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        refrshHourListRanking(true);
                        handler.sendEmptyMessageDelayed(CHANGETSY, 11500);
                        break;
                    // Entry message. For the current user, wealth, manager level, dan, grade, star
                    // and identity are synced, and the room's love level, score and guard fields
                    // are stored. Score 20 with love level 0 starts the love-fans animation, and
                    // onEnterRoom may send the greeting.
                    case 1001://进房消息
                        if (roomInfo == null) {
                            return;
                        }
                        if (NsApp.mUserBase != null && NsApp.mUserBase.getUid() == chatMsg.getUid()) {
                            NsApp.mUserBase.setWealthlevel(Utils.getUserLevel(chatMsg.getWealth()));
                            NsApp.mUserBase.setWealth(chatMsg.getWealth());
                            NsApp.mUserBase.setManagerLevel(chatMsg.getManagerLevel());
                            NsApp.mUserBase.setDan(chatMsg.getDan());
                            NsApp.mUserBase.setGrade(chatMsg.getGrade());
                            NsApp.mUserBase.setStar(chatMsg.getStar());
                            NsApp.mUserBase.setIdentity(chatMsg.getSrcidentity());
                            roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                            roomInfo.setScore(chatMsg.getScore());
                            roomInfo.setGuardId(chatMsg.getGuardId());
                            roomInfo.setGuardLevel(chatMsg.getGuardLevel());
                            if (roomInfo.getScore() == 20 && roomInfo.getLoveLevel() == 0) {
                                if (headManager != null) {
                                    headManager.showLoveFansAnimation();
                                }
                            }
                            onEnterRoom();
                        }
                        // Any entrant with a special id gets the flying SVGA entry in portrait.
                        // Entry effects and the online count update follow for every entrant.
                        if (!TextUtils.isEmpty(chatMsg.getSpecialId()) && !mIsLandScape && getActivity() != null
                                && !getActivity().isFinishing()) {
                            svgaEnterRoomFlyingUtil = SvgaEnterRoomFlyingUtil.getInstance(getActivity(), svgEnterLocalTycoonFlying);
                            svgaEnterRoomFlyingUtil.startAnimator(chatMsg);
                        }
                        if (mEnterRoomEffectManager != null && !mIsLandScape) {
                            mEnterRoomEffectManager.handleMessage(chatMsg);
                        }
                        if (chatMsg.getRoomcount() > 0 && headManager != null && getActivity() != null
                                && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(chatMsg.getRoomcount());
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }
                        break;
                    case 1006:
                        if (roomInfo != null) {
                            NSLog.e("MESSAGE_ACHIEVE_EFFECT----- show");
                            liveUtil.showAchieveEffect(chatMsg);
                        }
                        break;
                    // Handled like the gift case above, then onReciveSendFlower may send one
                    // thank-you greeting.
                    case 1008: {
                        if (effectSettingManager.isGift()) {
                            if (mbLiveShowGiftManager != null) {
                                NSLog.i("MBLiveGiftViewNewManager", "添加到消息队列  chatMsg = "
                                        + mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                                mbLiveShowGiftManager.getGiftMsgDispatcher().handlerMsg(chatMsg);
                                notifyGiftMsg(mbLiveShowGiftManager.getGiftMsgDispatcher().makeMsgKey(chatMsg));
                            }
                            if (roomInfo != null && liveUtil != null && roomInfo.getRoomType() != 8
                                    && roomInfo.getRoomType() != 10 && !mIsLandScape) {
                                liveUtil.showGiftWithMobileLive(chatMsg, NsApp.getScreenWidth(getActivity()),
                                        NsApp.getScreenWidth(getActivity()) * 3 / 4);
                            }
                        }
                        if (roomInfo != null) {
                            roomInfo.setHotprice(chatMsg.getHotprice());
                        }
                        if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10
                                || roomInfo.getRoomType() == 19)) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        if (chatMsg.getDstuid() == roomInfo.getArtistuid() && chatMsg.getGid() != 2000084
                                && chatMsg.getGid() != 2000085 && chatMsg.getGid() != 2000086) {
                            if (headManager != null) {
                                headManager.updateHotvalue(roomInfo.getHotprice());
                            }
                        }
                        onReciveSendFlower();
                        break;
                    }
                    // Message 1009 sets the flower stock to 1 and badges the gift button.
                    case 1009:
                        mStockNum = 1;
                        notifyGiftTip(true);
                        break;
                    case 1100:
                        if (chatMsg.getRoomcount() > 0 && headManager != null && getActivity() != null
                                && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(chatMsg.getRoomcount());
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }
                        break;
                    case 1101: {
                        JSONObject jobj = chatMsg.getJsonObj();
                        if (jobj == null) {
                            return;
                        }
                        int roomcount = jobj.optInt("roomcount");
                        if (roomcount > 0 && headManager != null && getActivity() != null && !getActivity().isFinishing()) {
                            roomInfo.setUsercount(roomcount);
                            headManager.updateRoomOnlineCount(roomInfo.getUsercount(), roomInfo.getRoomType());
                        }
                        break;
                    }
                    // Chat send result: code 3 shows the rate-limit toast, 1 and 8 the banned
                    // toast, and any other code the sensitive-word toast.
                    case 3001:
                        if (chatMsg.getCode() == 3) {
                            MyToast.MakeToast(getActivity(), "您说话太快了,我想静静了～");
                        } else if (chatMsg.getCode() != 8 && chatMsg.getCode() != 1) {
                            MyToast.MakeToast(getActivity(), "发送内容包含敏感词");
                        } else {
                            MyToast.MakeToast(getActivity(), "您已经被禁言了。");
                        }
                        break;
                    // Private send result. Code 3 offers to unblock the current private chat
                    // target through LiveUtil.pushToBlacklist(0, uid); other codes toast.
                    case 4001://私聊发送结果
                        switch (chatMsg.getCode()) {
                            case 1:
                                MyToast.MakeToast(getActivity(), "您已被禁言!");
                                break;
                            case 2:
                                MyToast.MakeToast(getActivity(), "发送失败，发送内容疑似广告!");
                                break;
                            case 3:
                                Utils.remindUserDialog(getActivity(), "确定", "取消",
                                        "对方已被您拉黑，是否将其从黑名单内移出？", 1, new Utils.CustomDialogListenner() {

                                            @Override
                                            public void confirm(String s) {
                                                LiveUtil.pushToBlacklist(0, Long.valueOf(getPrivateChatObject().getUid()), null);
                                            }

                                            @Override
                                            public void cancle() {
                                            }
                                        });
                                break;
                            case 4:
                                MyToast.MakeToast(getActivity(), "你已被对方拉黑！");
                                break;
                            case 8:
                                MyToast.MakeToast(getActivity(), "发送失败，发送内容包含敏感词！");
                                break;
                            default:
                                MyToast.MakeToast(getActivity(), "聊天信息异常！code = " + chatMsg.getCode());
                                break;
                        }
                        break;
                    // Seat update. For a stealth sender, empty strings replace the avatar and
                    // frame.
                    case 23://沙发信息
                        if (mLiveSofaManager != null) {
                            if (chatMsg.getStealthState() == 1) {
                                mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(), "", "",
                                        chatMsg.getGiftCount());
                            } else {
                                mLiveSofaManager.refreshSeatPanel(chatMsg.getGid(), chatMsg.getNickname(),
                                        chatMsg.getAvatarUrl120(), chatMsg.getHeadframe(), chatMsg.getGiftCount());
                            }
                        }
                        break;
                    // Balance update for the current user's entry in the list, followed by a
                    // refresh of the gift panel's money view.
                    case 24://更新用户余额
                        if (NsApp.mUserBase != null && chatMsg.getUpdateUsers() != null) {
                            for (UserBase base : chatMsg.getUpdateUsers()) {
                                if (NsApp.mUserBase.getUid() == base.getUid()) {
                                    NsApp.mUserBase.setMoney(base.getMoney());
                                    NsApp.mUserBase.setTokencoin(base.getTokencoin());
                                    mbLiveGiftManager.refershMoneyView();
                                }
                            }
                        }
                        break;
                    // roomheader 1 goes to the headline area; anything else goes to the runway
                    // marquee.
                    case 25:
                        if (chatMsg.getRoomheader() == 1) {
                            if (mHeadlineManager != null) {
                                mHeadlineManager.handleMessage(chatMsg);
                            }
                        } else if (mRunwayManager != null) {
                            mRunwayManager.handleMessage(chatMsg);
                        }
                        break;
                    case 46: {
                        NSLog.e("up ---------");
                        // Anchor change in a mic room. The play URL is video_linedown followed by
                        // video_flow, or by the anchor rid when video_flow is empty. Portrait type
                        // 8 shows the score. The parent then switches stream and video mode, and
                        // gift naming and anchor info follow the new anchor.
                        String playUrl = TextUtils.isEmpty(chatMsg.getVideo_flow())
                                ? chatMsg.getVideo_linedown() + chatMsg.getAnchorRid()
                                : chatMsg.getVideo_linedown() + chatMsg.getVideo_flow();
                        if (mMBLiveScoreManager != null && !mIsLandScape && roomInfo.getRoomType() == 8) {
                            mMBLiveScoreManager.showScore();
                        }
                        mMBLiveFragment.restPlayUrl("" + chatMsg.getAnchorRid(), chatMsg.getVideo_linedown(), playUrl,
                                chatMsg.getVideo_line());
                        mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, true);
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        if (mbLiveGiftManager != null) {
                            mbLiveGiftManager.setDiftName(chatMsg.getUid(), chatMsg.getNickname());
                        }
                        resetAnchorInfo("" + chatMsg.getAnchorRid());
                        break;
                    }
                    // When the message rid matches the current mic room, anchor info returns to
                    // this room and the parent releases without stopping playback.
                    case 47:
                        if (roomInfo != null && roomInfo.getVoiceMicInfo() != null && !TextUtils.isEmpty(chatMsg.getRid())
                                && Integer.parseInt(chatMsg.getRid()) == roomInfo.getVoiceMicInfo().getMicRid()) {
                            resetAnchorInfo("" + roomInfo.getRid());
                            mMBLiveFragment.releaseWhithoutStopPlay();
                        }
                        AppBroadcastHelper.getInstance().sendBroadcast("action_sounds_room_list");
                        break;
                    // PK state. 1 and 3 show the opponent's info. 2 hides it, closes the PK video,
                    // shows the qualifying and game results and rechecks the card banner. The
                    // state is stored after it is handled.
                    case 94://PK 状态
                        if (chatMsg.getIs_pk() == 1) {
                            mbLivePkManage.showPKAnchorInfo(chatMsg.getmPkData());
                        } else if (chatMsg.getIs_pk() == 2) {
                            mbLivePkManage.hidePKAnchorInfo();

                            // 结束pk直播间的视频
                            mMBLiveFragment.hidePKVideoView(null);
                            mbLivePkManage.showQualifyingPkEndResule(chatMsg, this);
                            mbLivePkManage.showGamePKRankResult(chatMsg.getPkresult());
                            getCardTime(roomId);
                        } else if (chatMsg.getIs_pk() == 3) {
                            mbLivePkManage.showPKAnchorInfo(chatMsg.getmPkData());
                        }
                        currentPkstatus = chatMsg.getIs_pk();
                        break;
                    case 95:
                        mbLivePkManage.updataPKRemainTime(chatMsg.getTimer_num());
                        break;
                    case 96:
                        mbLivePkManage.updataPkAnchorValue(chatMsg.getPkPriceAnchorUid() + "",
                                chatMsg.getPkPrice(), chatMsg.getUserReward());
                        break;
                    case 97:
                        // Black-room changes. Save types 1 and 2 lift it when the saved rid is
                        // this room and update the PK result. Types 3 and 4 store the new
                        // black-room info, with status "1" marking the room as in it. The header
                        // refreshes while the fragment is added.
                        if (chatMsg.getSaveType() == 1 || chatMsg.getSaveType() == 2) {
                            if (TextUtils.isEmpty(chatMsg.getSaveRid())) {
                                return;
                            }

                            if (chatMsg.getSaveRid().equals(roomInfo.getRid() + "")) { // 取消小黑屋
                                roomInfo.setBlackHouse(0);
                                roomInfo.setBhouse(null);
                            }
                            mbLivePkManage.upDataPKResult(chatMsg.getSaveRid() + "");
                            if (isAdded() && headManager != null) {
                                headManager.initAnchorInfo(roomInfo);
                            }
                        } else if (chatMsg.getSaveType() == 3 || chatMsg.getSaveType() == 4) {

                            PKBlackHouse bhouse = chatMsg.getBhouse();
                            if ("1".equals(bhouse.getStatus())) {
                                roomInfo.setBlackHouse(1);
                            } else {
                                roomInfo.setBlackHouse(0);
                            }
                            // 更新小黑屋
                            roomInfo.setBhouse(bhouse);
                            if (isAdded() && headManager != null) {
                                headManager.initAnchorInfo(roomInfo);
                            }
                        }
                        break;
                    // Big-win effect when prize effects are on, and a header hot-value update for
                    // a positive value.
                    case 98:
                        if (chatMsg.getWin_beishu() >= 500 && effectSettingManager.isPrize()) {
                            liveUtil.showEffect(chatMsg);
                        }
                        if (chatMsg.getHotprice() > 0 && headManager != null) {
                            headManager.updateHotvalue(chatMsg.getHotprice());
                        }
                        break;
                    case 99:
                        //主播签约通知消息
                        if (roomInfo.getSigned() == 1) {
                            // Signed rooms only. Score 20 with love level 0 starts the love-fans
                            // animation and schedules its end 5 s later as message 3; a positive
                            // love level is stored.
                            if (chatMsg.getScore() == 20 && chatMsg.getLoveLevel() == 0) {
                                if (headManager != null && headManager.startLoveFansAnimation(isDestroy)) {
                                    handler.sendEmptyMessageDelayed(3, 5 * 1000);
                                }
                            } else if (chatMsg.getLoveLevel() > 0) {
                                roomInfo.setLoveLevel(chatMsg.getLoveLevel());
                            }
                        }
                        break;
                }
                break;

        }
    }


    /**
     * Only room type 5 reacts to rotation; other types request portrait again after 3 s and keep
     * their views. For type 5, the layout for the new orientation is inflated and mIsLandScape is
     * set before reinitializeView, because initView depends on it. The new rootView then replaces
     * the fragment view's children.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /**
         * 判断是竖屏还是横屏
         */
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup mViewGroup = (ViewGroup) getView();
        if (roomType != 5) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 3000);
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            mIsLandScape = false;
            if (mViewerListLav != null) {
                mViewerListLav.setVisibility(View.VISIBLE);
            }
            reinitializeView(mIsLandScape);
            showFollowTipsLogic();
            switchScreenCheck();
        } else {
            // Landscape also drops the pending follow pop and calls firstRecharge(false), which
            // cancels a pending MSG_SHOW_ONE_RMB_AR.
            mIsLandScape = true;
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout_land, null);
            if (mViewerListLav != null) {
                mViewerListLav.setVisibility(View.GONE);
            }
            reinitializeView(mIsLandScape);
            removeFollowTipsMsg();
            firstRecharge(false);
            switchScreenCheck();

        }
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
            mViewGroup.addView(rootView);
        }

    }

    /**
     * Ends the PK video. Broadcast animations are allowed again and the parent's radio is reset
     * for the room type. Video mode returns to full screen for type 6 and to half screen for types
     * other than 5.
     */
    @Override
    public void hidePKVideo(View pkUserVideoContainer) {
        setCanShowBroadCastLayout(true);
        if (mMBLiveFragment != null) {
            mMBLiveFragment.resetRadio(roomType);
        }

        if (roomType == 6) {
            mMBLiveFragment.switchVideoMode(true, mScreenModIv, false);
        } else if (roomType != 5) {
            mMBLiveFragment.switchVideoMode(false, mScreenModIv, false);
        }
        mMBLiveFragment.hidePKVideoView(pkUserVideoContainer);
    }

    @Override
    public void initPKData() {
        if (mbLivePkManage != null) {
            mbLivePkManage.getPkData();
        }
    }

    /**
     * 显示或隐藏聊天列表和底部栏，横屏时聊天列表隐藏
     */
    public void isShowChatAndFooterView(boolean flag) {
        if (mChatListLv != null && mFooterView != null) {

            if (flag) {
                UIShowsUtils.showsMeaneger(mChatListLv, mFooterView, ImageView.VISIBLE);

            } else {
                UIShowsUtils.showsMeaneger(mChatListLv, mFooterView, ImageView.INVISIBLE);
            }

            if (mIsLandScape) {
                UIShowsUtils.showsMeaneger(mChatListLv, ImageView.GONE);
            }
        }
    }

    /**
     * Animates the lock banner out. isLock and isHidingLockView are cleared when the animation
     * ends, while unRead resets at once.
     */
    public void hideLockView() {
        if (lockView != null && getActivity() != null) {
            isHidingLockView = true;
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lockView.setVisibility(View.GONE);
                    isLock = false;
                    isHidingLockView = false;
                }
            });
            lockView.startAnimation(anim);

        }
        unRead = 0;
    }

    /**
     * Returns true when a hide animation starts; the stub becomes GONE and the flag clears when
     * the animation ends. The touch catcher and the page's close call use it.
     */
    public boolean hideWebView() {
        if (activity_webview != null && webviewIsShowing) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    activity_webview.setVisibility(View.GONE);
                    webviewIsShowing = false;
                }
            });
            webView.startAnimation(anim);
            return true;
        }
        return false;
    }

    public boolean hideTaskWebView() {
        if (task_webview != null && taskWebviewIsShowing) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    task_webview.setVisibility(View.GONE);
                    taskWebviewIsShowing = false;
                }
            });
            taskWebview.startAnimation(anim);
            return true;
        }
        return false;
    }

    /**
     * Loads the seat panel for a logged-in user. It creates the manager when an activity and room
     * exist, then shows the panel with false and marks the seat view as shown.
     */
    public void loadSeat() {
        if (!NsApp.mAccountManager.isUserLogin()) {
            return;
        }

        if (mLiveSofaManager == null) {
            if (getActivity() != null && roomInfo != null) {

                mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
            }
        }

        mLiveSofaManager.showOccupySeatView(false);

        this.isShowSeatView = true;


    }

    @Override
    public void onActivityClick(ActivityInformation activityInfo) {
        showLiveActivityView(activityInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_MEDIA_PROJECTION is handled. Its result data is passed to Shotter together with the
        // file name picked when the screenshot button was pressed.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Shotter shotter = new Shotter(this.getActivity(), data);
                shotter.startScreenShot(new Shotter.OnShotListener() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        // The button is enabled again on every outcome; a successful capture also
                        // clears shareBitmap.
                        if (bitmap != null) {
                            MyToast.MakeToast(NsApp.applicationContext, "截屏成功");
                            shareBitmap = null;
                            mScreenShotIv.setEnabled(true);
                        } else {
                            MyToast.MakeToast(NsApp.applicationContext, "截屏失败");
                            mScreenShotIv.setEnabled(true);
                        }
                    }
                }, screenShotFileName);
            } else {
                mScreenShotIv.setEnabled(true);
            }
        }
    }

    /**
     * Main click dispatcher for the room's buttons, matched by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_anchor_avatar || id == R.id.iv_pk_punishment || id == R.id.ll_liveroom_liveinfo) {
            if (Utils.isNotClickable()) {
                return;
            }
            // Anchor taps open the anchor card normally, and the PK punishment view while the room
            // is in the black room.
            if (0 == roomInfo.getBlackHouse()) {
                showAnchorInfo();
            } else {
                mbLivePkManage.showPkAnchorPunishment();
            }
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51000");
            } else {
                StatisticsUtil.onEvent("90015");
            }
        } else if (id == R.id.iv_mb_liveroom_gift) {//礼物
            prepareLiveRoomGift();
        } else if (id == R.id.iv_mb_liveroom_share) {//分享
            showShare();
        } else if (id == R.id.iv_mb_liveroom_more_function) {//更多
            showMore();
        } else if (id == R.id.iv_sounds_attention) {//喇叭关注
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
                return;
            }
            if (roomInfo.getIsBlack() == 1) {
                Utils.MakeToast(NsApp.applicationContext.getResources().getString(R.string.blacktips_success));
                return;
            }
            doUnAttTask(roomInfo, NsApp.mUserBase.getToken());
        } else if (id == R.id.iv_add_attention) {//加号关注
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
                return;
            }
            if (roomInfo.getIsBlack() == 1) {
                Utils.MakeToast(NsApp.applicationContext.getResources().getString(R.string.blacktips_success));
                return;
            }
            doUnAttTask(roomInfo, NsApp.mUserBase.getToken());
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51004");
            } else {
                StatisticsUtil.onEvent("90021");
            }
        } else if (id == R.id.ll_lovefans_hint || id == R.id.iv_lovefans) {//真爱粉
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
                return;
            }
            if (headManager != null) {
                headManager.setLoveFansIcon();
            }
            showTrueLoveFans();
        } else if (id == R.id.iv_mb_liveroom_chat) {//聊天布局
            if (NsApp.mUserBase == null) {

                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            moreMicUiDismiss();
            switchFooter(true, false);

            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51005");
            } else {
                StatisticsUtil.onEvent("90022");
            }
        } else if (id == R.id.iv_mb_liveroom_privatechat) { //私聊
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                return;
            }
            this.isFloatViewShowing = true;
            if (mContentFltManager == null) {
                mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
                mContentFltManager.setLandSpace(mIsLandScape);
            }
            mContentFltManager.showFloat(7, null);
            switchPrivateChatIv(false);
            showLatelyChatUserView();
        } else if (id == R.id.iv_mb_liveroom_screenmod) { //切换大小屏
            // Screen-mode toggle. It is refused while a 3v3 is in status 2 to 9 (for example 5)
            // and during dual video in portrait. Room 5 only updates the icon and rotates the
            // activity; other rooms switch the video mode in place.
            if (mMBLive3V3Manager != null) {
                if (mMBLive3V3Manager.mStatus > 1 && mMBLive3V3Manager.mStatus < 10) {
                    MyToast.MakeToast("团战模式中无法全屏");
                    return;
                }
            }
            if (roomInfo == null) {
                return;
            }
            if (mMBLiveFragment.getPkViewStatus() && !mIsLandScape) {
                MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
                return;
            }

            isFullScreenMode = !isFullScreenMode;
            int type = roomInfo.getRoomType();
            Log.e("RRRRRR", "切换roomType" + type);
            if (type == 5) {
                switchScreenCheck();
            } else {
                switchScreenMod(true);
            }
            if (isFullScreenMode) {
                if (type == 5 && getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                StatisticsUtil.onEvent("97001");
            } else {
                if (type == 5 && getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                StatisticsUtil.onEvent("97002");
            }
        } else if (id == R.id.vv_float_click) { //点击空白
            // A tap on the blank background hides the panel and keyboard while typing. Otherwise
            // it closes the input layout and brings back the footer and mic views.
            if (mMBInputHelper != null) {
                if (isKeyBoardShowing) {
                    mMBInputHelper.hidePanelAndKeyboard();
                } else {
                    mMBInputHelper.goneInputLayout();
                }

            }
            if (!isKeyBoardShowing) {
                moreMicUiShow();
                showFooterView();
            }
        } else if (id == R.id.ll_liveroom_coin) {
            showFans();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51008");
            } else {
                StatisticsUtil.onEvent("90025");
            }
        } else if (id == R.id.iv_sofa_gateway) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_car));
                return;
            }
            showSeat();
            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51007");
            } else {
                StatisticsUtil.onEvent("90024");
            }
        } else if (id == R.id.fl_souds_anchor_info) { //更多麦上
            if (mContentFltManager == null) {
                mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
                mContentFltManager.setLandSpace(mIsLandScape);
            }
            mContentFltManager.showFloat(6, null);

        } else if (id == R.id.tv_liveroom_anchor_name) {//点击名字
            if (Utils.isNotClickable()) {
                return;
            }
            showAnchorInfo();
        } else if (id == R.id.iv_mb_liveroom_screenshot) {
            if (Utils.isNotClickable()) {
                return;
            }
            mScreenShotIv.setEnabled(false);
            screenShotFileName = "screenshot_" + (System.currentTimeMillis()) + ".png";
            requestScreenShot();
        } else if (id == R.id.view_touch) {
            if (mIsLandScape) {
                checkHideScreen();
            }
        } else if (id == R.id.lav_viewer_list) {//点击观众列表
            if (Utils.isNotClickable()) {
                return;
            }
            if (NsApp.mUserBase != null) {
                showAudienceList();
            } else {
                if (NsApp.mUserBase == null) {
                    Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
            }

            if (roomType == 18 || roomType == 19) {
                StatisticsUtil.onEvent("51009");
            } else {
                StatisticsUtil.onEvent("90028");
            }
        } else if (id == R.id.tv_guard_gateway) {//点击守护
            if (Utils.isNotClickable()) {
                return;
            }
            if (NsApp.mUserBase != null) {
                if (anchorInfo != null) {
                    showGuardList((ArrayList) anchorInfo.getGuardList());
                } else {
                    fetchAnchorInfo(roomId, true);
                }

            } else {
                if (NsApp.mUserBase == null) {
                    Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
                    return;
                }
            }

            StatisticsUtil.onEvent("90028");
        } else if (id == R.id.iv_mb_liveroom_voice) { //语音聊天布局
            if (Utils.isNotClickable() || getActivity() == null) {
                return;
            }

            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_broadcast));
                return;
            }
            //语音权限
            isHostStatus = 2;
            // The voice button sets isHostStatus to 2 before this permission step.
            toAccessMicPer();

        } else if (id == R.id.iv_immortal_water) {//点击不死神水
            // The first tap opens the confirmation dialog, whose button sends the gift; later taps
            // send directly.
            if (immortalWaterClike == 0) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        giveImmortaWater();
                    }
                };
                immortalWaterDialog = Utils.immortalWater(getActivity(), onClickListener);
            } else {
                giveImmortaWater();
            }
        } else if (id == R.id.fl_chat_lianmai_ing) {//正在连麦信息
            // Mic-connection bar. The compere opens the anchor popup and hides the request badge.
            // An audience member opens the audience popup with the current mic index minus one, or
            // 0 when not on a mic.
            if (RoomInfo.isCompere) {
                showAnchorDialogs();
                if (ConnectVoiceInfo.myRequsetLianMaiNumber >= 0) {
                    rl_lianmai_content.setVisibility(View.GONE);
                }
            } else {
                if (zegoChatRoomWraper != null && zegoChatRoomWraper.getCurrentOptMicNum() != -1) {
                    showAudienceDialogs(zegoChatRoomWraper.getCurrentOptMicNum() - 1);
                } else {
                    showAudienceDialogs(0);
                }

            }
        }
    }

    /**
     * Adds a danmu line keyed by the current time in milliseconds, with the sender's name, avatar
     * and wealth level.
     */
    public void handlerFlyWord(ChatMessage msg) {
        if (mDanmuView == null) {
            return;
        }
        DanmuItem danmuItem = new DanmuItem();
        danmuItem.key = System.currentTimeMillis() + "";
        danmuItem.postContent = msg.getContent();
        danmuItem.posterName = msg.getNickname();
        danmuItem.posterAvatarUrl = msg.getAvatarUrl120();
        danmuItem.wealthlevel = msg.getSrclevel();
        mDanmuView.add(danmuItem);
    }

    public void handlerFlyChatWord(ChatMessage msg) {
        if (msg.getMsgId() == 3 || msg.getMsgId() == -33) {
            DanmuItem danmuItem = new DanmuItem();
            danmuItem.key = System.currentTimeMillis() + "";
            danmuItem.postContent = msg.getContent();
            danmuItem.posterName = msg.getNickname();
            if (mDanmuViewChat != null && mIsLandScape && !danmuItem.postContent.contains("https://")) {
                mDanmuViewChat.addChat(danmuItem);
            }

        }
    }

    /**
     * Reads the arguments set by newInstance and shares the room type with MbLiveGiftManager
     * through its static field.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        roomId = bundle.getString("roomId");
        roomType = bundle.getInt("roomType");
        MbLiveGiftManager.MBLIVE_GIFT_MANAGER_ROOM_TYPE = roomType;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            initView();
            initData();
            firstRecharge(true);
        }
        isDestroy = false;
        return rootView;
    }

    /**
     * Stops pending handler work, releases the voice, music, float and seat managers, and resets
     * NsApp.isShowNavice.
     */
    @Override
    public void onDestroy() {
        isDestroy = true;
        if (null != mbLiveGiftManager) {
            mbLiveGiftManager.clearLastDate();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        NsApp.isShowNavice = 0;
        if (null != mbLiveVoiceManeger) {
            mbLiveVoiceManeger.onDestroy();
        }
        if (mbPlayAgoraMusicManeger != null) {
            mbPlayAgoraMusicManeger.release();
            mbPlayAgoraMusicManeger = null;
        }
        if (mContentFltManager != null) {
            mContentFltManager.clear();
            mContentFltManager = null;
        }
        if (null != mLiveSofaManager) {
            mLiveSofaManager.clear();
            mLiveSofaManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBvBanner != null) {
            mBvBanner.release();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != mbLiveVoiceManeger) {
            mbLiveVoiceManeger.removeHandler();
        }
        if (mMBLiveScoreManager != null) {
            mMBLiveScoreManager.removeHandler();
        }
        if (mMBLive3V3Manager != null) {
            mMBLive3V3Manager.removeHandler();
        }
        if (svgaEnterRoomFlyingUtil != null) {
            svgaEnterRoomFlyingUtil.onRelease();
        }
    }

    /**
     * 私信弹出判断
     */
    public void onEnterRoom() {
        // Sends the anchor's greeting as a private message once per fragment, for logged-in users
        // outside special rooms. An empty hello text falls back to the default. A wealth level of
        // 5 or below sets the notify flag.
        if (null != NsApp.mUserBase && !isSendEnterRoomChatMsg && !Utils.isSpeciallyRoom(roomInfo.getRoomType())) {
            boolean isShowContentChat = NsApp.mUserBase.getWealthlevel() <= 5;
            if (TextUtils.isEmpty(roomInfo.getHellocontent())) {
                roomInfo.setHellocontent(NsApp.applicationContext.getResources().getString(R.string.default_msg_enterroom));
            }
            buildAnchorPrivateMsg(roomInfo.getHellocontent(), isShowContentChat);
            isSendEnterRoomChatMsg = true;
        }
    }

    /**
     * Back-key chain, first match wins. It closes the input layout (footer and mic views return),
     * then tries to hide recent contacts, then the seat view, then an open content float. The
     * recent-contacts branch assigns its result to consume inside the condition. Returns whether
     * the key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (null != mMBInputHelper && mMBInputHelper.goneInputLayout()) {
                    mFooterView.setVisibility(View.VISIBLE);
                    moreMicUiShow();
                    consume = true;
                } else if (consume = goneLatelyChatUserView()) {
                } else if (isShowSeatView) {
                    startTitleTabAnim();
                    consume = true;
                } else {
                    if (isFloatViewChatShowing) {
                        isFloatViewChatShowing = !isFloatViewChatShowing;
                    }
                    if (isFloatViewShowing) {
                        isFloatViewShowing = !isFloatViewShowing;
                        if (null != mContentFltManager) {
                            mContentFltManager.goneFloat();
                        }
                        consume = true;
                    }
                }
                break;
        }
        return consume;
    }


    /**
     * Records the keyboard state before pausing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mMBInputHelper != null) {
            mMBInputHelper.recordKeyboardStatus(getActivity().getWindow());
        }
    }

    /**
     * For permanently denied permissions, opens the app-settings dialog for the first camera or
     * microphone entry found.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            for (int i = 0; i < perms.size(); i++) {
                if (TextUtils.equals(perms.get(i), Manifest.permission.CAMERA)) {
                    new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale(R.string.tips_guid_camera_camera_permisson).build().show();
                    return;
                } else if (TextUtils.equals(perms.get(i), Manifest.permission.RECORD_AUDIO)) {
                    new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale(R.string.tips_guid_mic_permisson).build().show();
                    return;
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // For request codes other than 110, startMicFun runs once for each RECORD_AUDIO entry in
        // the list. Code 110 is left to toAccessMicPer.
        for (int i = 0; i < perms.size(); i++) {
            if (perms.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
                Log.i(TAG, "onPermissionsGranted: 录制音频权限成功");
                if (requestCode != MIC_REQUEST_CODE) {
                    startMicFun();
                }
            }
        }
    }

    @Override
    public void onQulifyingPKEnd(boolean statusTaskNotify) {
        doScreenShort(statusTaskNotify);
    }

    /**
     * Handles the app broadcasts registered in setBroadcastFilter. Several actions mirror back-key
     * and panel behaviour. Others forward mic operations to MoreVoiceManager, forward permission
     * results to EasyPermissions, or toggle banners and badges.
     */
    @Override
    public void onReceive(String action, int id, Bundle extras) {
        super.onReceive(action, id, extras);
        if ("action_mblive_back".equals(action)) {//返回键触发App内逻辑代码
            if (isFloatViewShowing) {
                isFloatViewShowing = !isFloatViewShowing;
                if (null != mContentFltManager) {
                    mContentFltManager.goneFloat();
                }
            }
        } else if ("action_show_chat_and_footer_view".equals(action)) {
            isShowChatAndFooterView(true);
        } else if ("action_hide_chat_and_footer_view".equals(action)) {
            isShowChatAndFooterView(false);
        } else if ("action_hide_background_view".equals(action)) {//隐藏聊天和底部菜单栏及背景
            isShowChatAndFooterView(false);
            hideBackGroundView();
        } else if ("action_show_background_view".equals(action)) {//展示聊天和底部菜单栏及背景
            isFloatViewShowing = false;
            isShowChatAndFooterView(true);
            showBackGroundView();
        } else if ("action_hide_audience_view".equals(action)) {
            if (null != mContentFltManager) {
                mContentFltManager.goneFloat();
            }
        } else if ("action_hide_footer_and_show_clickbg".equals(action)) {//隐藏底部菜单栏并显示点击背景
            hideFooterView();
            showOrDismissFloatClickBg(true);
        } else if ("action_attention_success".equals(action)) {//关注成功后设置头像已关注
            if (null != roomInfo) {
                if (null != headManager) {
                    headManager.setAttentionStatus(roomInfo);
                }
                roomInfo.setIsfollow(true);
            }
        } else if ("action_refersh".equals(action)) {//刷新头像
            // Follow refresh. Outside room "666", only types 8 and 10 update the mic owner's
            // follow state; room "666" always does.
            if (!roomId.equals("666")) {
                if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10)) {
                    roomInfo.getVoiceMicInfo().setIsFollow(1);
                    headManager.setAnchorInfo(roomInfo);
                }
            } else {
                roomInfo.getVoiceMicInfo().setIsFollow(1);
                headManager.setAnchorInfo(roomInfo);
            }
        } else if ("show_pk_charge_huodong".equals(action)) {
            showChargeActivityView();
        } else if ("show_true_love".equals(action)) {
            dismissAnchorDialog();
            showTrueLoveFans();
        } else if ("navice_layout_dismiss".equals(action)) {

        } else if ("act_guard_pay_dialog".equals(action)) {
            dredgeGuard();
        } else if ("pk_immortal_water_visible".equals(action)) {//pk中显示仙女水
            if (!mIsLandScape && iv_immortal_water != null)
                iv_immortal_water.setVisibility(View.VISIBLE);
        } else if ("pk_immortal_water_invisible".equals(action)) {//pk中隐藏仙女水
            if (!mIsLandScape && iv_immortal_water != null) {
                iv_immortal_water.setVisibility(View.INVISIBLE);
                immortalWaterClike = 0;
            }
        } else if ("end_the_pk".equals(action)) {
            swicherPhoneVideo(PKEnumUtils.PhoneVideoType.FULLSCREEN);
        } else if ("cut_screen_type".equals(action)) {
            swicherPhoneVideo(PKEnumUtils.PhoneVideoType.SCREEN);
        } else if ("click_home_anchor".equals(action)) {
            onClick(rootView.findViewById(R.id.ll_liveroom_liveinfo));
        } else if ("show_opt_dialog".equals(action)) {//显示当前用户的操作弹窗
            MoreVoiceUserInfo moreVoiceUserInfo = (MoreVoiceUserInfo) extras.getSerializable("user_info");
            showAnchorDialogs(moreVoiceUserInfo);
        } else if (TextUtils.equals("show_gift_dialog", action)) {//显示礼物面板
            prepareLiveRoomGift();
        } else if (TextUtils.equals("action_gift_switch_chat", action)) {
            if (mbLiveGiftManager != null) {
                mbLiveGiftManager.cancelGiftPop();
            }
            moreMicUiDismiss();
        } else if (TextUtils.equals("action_chat_emojy_animation", action)) {//表情动画
            ChatMessage chatMessage = (ChatMessage) extras.getSerializable("chatMessage");
            if (chatMessage != null && mChatAdapter != null) {
                mChatAdapter.addChatMsg(chatMessage);
                Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                handlerFlyChatWord(chatMessage);
            }
        } else if ("action_more_voice_micper".equals(action)) {
            // Permission results arriving by broadcast are fed to EasyPermissions with this
            // fragment as the receiver. It then calls onPermissionsGranted or onPermissionsDenied,
            // and for code 110 also toAccessMicPer.
            int requestCode = extras.getInt("requestCode");
            String[] permissions = extras.getStringArray("permissions");
            int[] grantResults = extras.getIntArray("grantResults");
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } else if (TextUtils.equals("action_more_voice_mic_operation_per", action)) {
            // Mic operation request: stores the host status and mic number, then runs the
            // permission flow.
            isHostStatus = extras.getInt("isHost");
            userMicNumReq = extras.getInt("micNum");
            toAccessMicPer();
        } else if (TextUtils.equals("action_more_voice_mic_mute_operation", action)) { // 禁麦
            int micNum = extras.getInt("micNum");
            int actType = extras.getInt("actType");
            boolean isMute = extras.getBoolean("isMute");
            if (null != zegoChatRoomWraper) {
                zegoChatRoomWraper.setMuteSeat(micNum, isMute, actType);
            }
        } else if (TextUtils.equals("action_more_voice_mic_down_operation", action)){ // 主动下麦
            int actType = extras.getInt("actType");
            if (null != zegoChatRoomWraper) {
                zegoChatRoomWraper.downMic(actType);
            }
            if (null != liveMroeVoicePopup && liveMroeVoicePopup.isShowing()){
                liveMroeVoicePopup.dismiss();
            }
        } else if (TextUtils.equals("action_red_package_hint", action)) { // 红包预告广播
            // A red packet preview hides the banner strip; when it ends the strip returns, except
            // in room type 8.
            boolean isShow = extras.getBoolean("isShow");
            if (isShow) {
                if (null != mBvBanner) {
                    mBvBanner.setVisibility(View.GONE);
                }
            } else {
                if (null != mBvBanner && roomType != 8) {
                    mBvBanner.setVisibility(View.VISIBLE);
                }
            }
        }
        // 私聊接受消息后主界面显示小红点
        if (TextUtils.equals(action, "action_news_updata")) {
            // The private chat badge follows the unread count only while no float is open.
            if (!isFloatViewShowing) {
                int num = extras.getInt("num");
                switchPrivateChatIv(num>0);
            }
        }
        if (TextUtils.equals(action, "ACTION_USEREXCHANGE_REFRESH")){
           getUserInfo();
        }
    }

    /**
     * 收到送花通知后的操作
     */
    public void onReciveSendFlower() {
        // Once per fragment, for logged-in users with wealth level 5 or below outside special
        // rooms, the anchor sends a random thank-you line as a private message after a flower.
        if (null != NsApp.mUserBase && NsApp.mUserBase.getWealthlevel() <= 5 && isSendFlowChatMsg == false && !Utils.isSpeciallyRoom(roomInfo.getRoomType()) && isAdded()) {
            Random random = new Random();
            if (localTipsArray == null)
                localTipsArray = NsApp.applicationContext.getResources()
                        .getStringArray(R.array.tips_thks_flower);
            buildAnchorPrivateMsg(localTipsArray[random.nextInt(localTipsArray.length)], true);
            isSendFlowChatMsg = true;
        }
    }

    /**
     * Refreshes the user 3 s after resume, and ends the login flow when the account manager
     * reports a login.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != handler) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserInfo();
                }
            }, 3000);
        }
        if (AccountManager.isLogin) {
            Utils.endLogin();
        }
    }

    /**
     * Follows the PK opponent. On success the follow view is hidden on the UI thread; other codes
     * map to the same toasts as doUnAttTask.
     */
    @Override
    public void pkAnchorAttention(View view, PKAnchorInfo pkAnchorInfo) {
        if (NsApp.mUserBase == null) {// 未登录需要跳转到登录界面
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
            return;
        }
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        instance.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", pkAnchorInfo.getUid());
        params.put("identify", 1);
        params.put("token", NsApp.mUserBase.getToken());
        instance.get("https://api.liveroom.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo baseResultInfo) {
                if (baseResultInfo == null || getActivity() == null || getActivity().isFinishing())
                    return;
                if (baseResultInfo.getCode() == 200) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setVisibility(View.GONE);
                        }
                    });
                    MyToast.MakeToast(getActivity(), "关注成功！");
                } else if (4403 == baseResultInfo.getCode()) {
                    MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                } else if (4404 == baseResultInfo.getCode()) {
                    MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                } else if (4405 == baseResultInfo.getCode()) {
                    MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                } else {
                    String errorMsg = baseResultInfo.getMessage();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "关注失败！ 错误码 = " + baseResultInfo.getCode();
                    }
                    MyToast.MakeToast(getActivity(), errorMsg);
                }
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return baseResultInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorInfo) {

            }
        });
    }

    public void setPKStatus(int type) {
        currentPkstatus= type;
    }



    public void refershMoreVoiceView(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        setEnterRoom(this.roomInfo);
    }

    public void removeFollowTipsMsg() {
        // Drops any pending MSG_TIPS_FOLLOW messages. Does nothing before the handler exists.
        if (handler != null) {
            handler.removeMessages(MSG_TIPS_FOLLOW);
        }
    }

    /**
     * MediaProjection exists from Lollipop on. The capture result comes back to the activity with
     * request code REQUEST_MEDIA_PROJECTION. Any failure, including a missing activity, only shows a toast.
     */
    public void requestScreenShot() {
        //截屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                getActivity().startActivityForResult(captureIntent, REQUEST_MEDIA_PROJECTION);
            } catch (Exception e) {
                MyToast.MakeToast(NsApp.applicationContext, "当前设备不支持该行为。");
            }

        } else {
            mScreenShotIv.setEnabled(true);
            MyToast.MakeToast(NsApp.applicationContext, "系统版本过低,无法截屏");
        }
    }


    /**
     * Requests mic seat number coinMoney in room rid. Code 200 toasts and sets the popup to status
     * 1, other codes toast the server message, and the popup is dismissed after any reply.
     */
    public void requestUpMic(String rid, int coinMoney) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        //联网参数
        params.put("micNum", coinMoney);
        NSAsyncHttpClient.getInstance().post(ConstantsVoice.getInstance().getLiveAudioRoomSendRequest(), params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                NSLog.i(TAG, "rawJsonResponse =====" + rawJsonResponse);
                if (response != null) {
                    if (response.getCode() == 200) {
                        MyToast.MakeToast(getContext(), "已申请，请耐心等待接通");
                        if (liveMroeVoicePopup != null) {
                            //成功之后刷新view
                            liveMroeVoicePopup.updateLayoutStatus(1, true);
                            StatisticsUtil.onEvent("67772");
                        }
                    } else {
                        MyToast.MakeToast(getContext(), response.getMessage());
                    }
                }
                if (liveMroeVoicePopup != null && liveMroeVoicePopup.isShowing()) {
                    liveMroeVoicePopup.dismiss();
                }
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo result = null;
                try {
                    result = new Gson().fromJson(rawJsonData, BaseResultInfo.class);
                } catch (Exception e) {
                    NSLog.e(e.toString());
                }
                return result;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String message, BaseResultInfo response) {
            }
        });

    }

    //重新调取接口获取主播信息
    public void resetAnchorInfo(final String rid) {
        // Reloads anchor info for rid. On the UI thread it copies nickname, follow state, uid and
        // rid into the room's mic info, refreshes the header and gift naming, and makes the anchor
        // the gift target. Uid and rid are parsed with Integer.parseInt.
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        String url = "http://api.sample.example/v2/room_userlist/getAnchorInfo";
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        instance.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        instance.get(url, params,
                new BaseJsonHttpResponseHandler<DynamicAnchorInfo>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String message, DynamicAnchorInfo response) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse, final DynamicAnchorInfo response) {
                        if (response != null) {
                            if (response.getCode() == 200 && response.getData() != null) {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            anchorInfo = response.getData();
                                            // 主播信息重新放到mic房主信息里
                                            roomInfo.getVoiceMicInfo().setMicNickname(response.getData().getNickname());
                                            roomInfo.getVoiceMicInfo().setIsFollow(response.getData().getIsfollow());
                                            roomInfo.getVoiceMicInfo().setMicUid(Integer.parseInt(response.getData().getUid()));
                                            roomInfo.getVoiceMicInfo().setMicRid(Integer.parseInt(rid));
                                            headManager.setAnchorInfo(roomInfo);
                                            //更新赠送面板的锚点信息
                                            if (mbLiveGiftManager != null) {
                                                mbLiveGiftManager.setDiftName();
                                            }
                                            anchor.setUid(Integer.parseInt(response.getData().getUid()));
                                            addToSendGiftData(anchor);
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public DynamicAnchorInfo parseResponse(String rawJsonData,
                                                           boolean isFailure) {
                        DynamicAnchorInfo results = null;
                        Gson gson = new GsonBuilder().create();
                        try {
                            results = gson.fromJson(rawJsonData, DynamicAnchorInfo.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        return results;
                    }
                });
    }


    /**
     * Returns to portrait by simulating a tap on the screen-mode button.
     */
    public void resetPortrait() {
        if (mScreenModIv != null) {
            mScreenModIv.performClick();
        }
    }

    /**
     * Adds the actions that onReceive handles on top of the base filter.
     */
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_mblive_back");
        intentFilter.addAction("action_hide_background_view");
        intentFilter.addAction("action_show_background_view");
        intentFilter.addAction("action_show_chat_and_footer_view");
        intentFilter.addAction("action_hide_audience_view");
        intentFilter.addAction("action_hide_footer_and_show_clickbg");
        intentFilter.addAction("action_hide_chat_and_footer_view");
        intentFilter.addAction("action_attention_success");
        intentFilter.addAction("action_refersh");
        intentFilter.addAction("show_pk_charge_huodong");
        intentFilter.addAction("show_true_love");
        intentFilter.addAction("navice_layout_dismiss");
        intentFilter.addAction("act_guard_pay_dialog");
        intentFilter.addAction("pk_immortal_water_visible");
        intentFilter.addAction("pk_immortal_water_invisible");
        intentFilter.addAction("end_the_pk");
        intentFilter.addAction("cut_screen_type");
        intentFilter.addAction("click_home_anchor");
        intentFilter.addAction("show_opt_dialog");
        intentFilter.addAction("show_gift_dialog");
        intentFilter.addAction("action_gift_switch_chat");
        intentFilter.addAction("action_chat_emojy_animation");
        intentFilter.addAction("action_more_voice_micper");
        intentFilter.addAction("action_more_voice_mic_operation_per");
        intentFilter.addAction("action_more_voice_mic_mute_operation");
        intentFilter.addAction("action_more_voice_mic_down_operation");
        intentFilter.addAction("action_red_package_hint");
        intentFilter.addAction("action_hide_mblive_chat");
        intentFilter.addAction("action_news_updata");
        intentFilter.addAction("ACTION_USEREXCHANGE_REFRESH");
    }


    @Override
    public void setCanShowBroadCastLayout(boolean canShowBroadCastLayout) {
        this.canShowBroadCastLayout = canShowBroadCastLayout;
    }

    /**
     * 进入直播间的房间信息
     *
     * @param room
     */
    public void setEnterRoom(final RoomInfo room) {
        NSLog.bfE("---LiveChatFragment  void setEnterRoom--");
        // Requires the parent fragment; setMBLiveFragment must run first, or the call returns
        // without applying the room.
        if (room == null || mMBLiveFragment == null) {
            NSLog.bfE("---LiveChatFragment  void error--");
            return;
        }

        roomInfo = room;
        // Room 19 takes the connect token when present and sets the room id that MoreVoiceManager
        // joins.
        if (roomInfo.getRoomType() == 19) {
            RoomInfo.ConnectDataBean connectDataBean = roomInfo.getConnectData();
            if (connectDataBean != null) {
                ConstantsVoice.versionStr = "audoconnectV2";
                ConnectVoiceInfo.agoia_token = connectDataBean.getAgoraToken();
            }
            //设置agora 使用的房间号
            MoreVoiceManager.getInstance().setRoomIdJoin(roomId);
        }
        getBannerData();
        if (mChatAdapter != null) {
            mChatAdapter.setRoomInfo(roomInfo);
        }
        // The effect settings come from the parent fragment from here on, replacing the instance
        // made in initData.
        effectSettingManager = mMBLiveFragment.getEffectSettingManager();
        if (mDanmuView != null) {
            mDanmuView.start();
        }
        if (mDanmuViewChat != null) {
            mDanmuViewChat.start();
        }
        // A new TalkUtil is made on every call; its flower callback stores the count and sets the
        // gift badge.
        talkUtil = new TalkUtil(getActivity(), ClientManager.getInstance(), this, true);
        talkUtil.setHearNumListener(new TalkUtil.HeartNum() {
            @Override
            public void flowerNumCallBack(int heartNum) {
                mStockNum = heartNum;
                if (heartNum > 0) {
                    notifyGiftTip(true);
                } else {
                    notifyGiftTip(false);
                }
            }
        });
        if (roomInfo.isbanspeek()) {
            talkUtil.banSpeak = true;
        }

        // Anchor target: in types 8 and 10 it is the mic owner when a mic room is set (mic rid not
        // 0), else the artist. These types also take the voice key as starKey.
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
            if (roomInfo.getVoiceMicInfo().getMicRid() == 0) {
                anchor = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
            } else {
                anchor = new UserBase(Long.valueOf(roomInfo.getVoiceMicInfo().getMicUid()), roomInfo.getVoiceMicInfo().getMicNickname());
            }
            starKey = roomInfo.getVoiceKey();
        } else {
            anchor = new UserBase(Long.valueOf(roomInfo.getArtistuid()), roomInfo.getNickname());
        }
        talkUtil.addForAnchor(anchor);
        // The header manager is created if missing and refreshed when the view exists; otherwise
        // the refresh is retried through handler message 5 after 1 s.
        if (headManager == null && rootView != null) {
            headManager = new MBLiveHeadManager(this, getActivity(), rootView, roomType);
        } else {
            if (rootView != null) {
                headManager.initAnchorInfo(roomInfo);
            } else {
                handler.removeMessages(5);
                handler.sendEmptyMessageDelayed(5, 1000);
            }
        }

        // The gift manager is recreated on each call and aimed at the anchor. Its dismiss listener
        // restores chat and footer, recomputes the flower badge, clears voice data in room 19 and
        // broadcasts action_gift_down.
        mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView, roomInfo, giftnum_input_stub, this);
        mbLiveGiftManager.setSendGiftObject(anchor);
        mbLiveGiftManager.logingMBLiveGiftView();

        mbLiveGiftPopOnDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowChatAndFooterView(true);
                if (mbLiveGiftManager != null) {
                    mbLiveGiftManager.removeTime();
                    mStockNum = mbLiveGiftManager.getFlowerNum();
                    if (mStockNum > 0) {
                        notifyGiftTip(true);
                    } else {
                        notifyGiftTip(false);
                    }
                    if (roomType == 19) {
                        mbLiveGiftManager.clearVoiceData();
                    }
                }
                AppBroadcastHelper.getInstance().sendBroadcast("action_gift_down");
            }
        };
        // The score manager is created only for portrait type 8. Recent contacts are created once
        // and seeded with the artist, and private chat is created once.
        if (!mIsLandScape && mMBLiveScoreManager == null && roomInfo.getRoomType() == 8) {
            mMBLiveScoreManager = new MBLiveScoreManager(getActivity(), this, mRlScore, roomType);
        }
        if (mLiveSofaManager == null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
        }
        if (mbLatelyUserManager == null) {
            mbLatelyUserManager = new MBLiveLatelyUserManager(getActivity(), roomId, latelyPrivatechatStub, this);
            UserBase anchor = new UserBase(roomInfo.getArtistuid(), roomInfo.getNickname());
            anchor.setHeadimage120(roomInfo.getHeadimage());
            anchor.setWealthlevel(Utils.getUserLevel(roomInfo.getWealth()));
            anchor.setHeadframe(roomInfo.getHeadframe());
            mbLatelyUserManager.updateLatelyUbdate(anchor);
        }


        if (mbPrivateChatManager == null) {
            mbPrivateChatManager = new MBLivePrivateChatManager(getActivity(), privatechat_stub, this);
            mbPrivateChatManager.setInputLayoutDismissListener(mInputLayoutDismissListener);
        }

        // roomType now follows the room; setScreenMode acts only on its first call.
        int newRoomType = roomInfo.getRoomType();
        roomType = newRoomType;
        setScreenMode(roomType);

        if (roomInfo != null && roomInfo.getRedbag() != null) {
            if (redPacketManager == null) {
                redPacketManager = new LiveRedPacketManager(getActivity(),
                        fl_redpacket, roomInfo);
            }
        }
        // The PK manager is recreated each time; the 3v3 manager is created only when the PK view
        // exists.
        mbLivePkManage = new MBLivePKManager(getActivity(), mPKViewStub, pk_anchorinfo_view, this, roomInfo, rootView,liveUtil);
        if (mMBLive3V3Manager == null && mRlPkView != null) {
            mMBLive3V3Manager = new MBLive3V3Manager(getActivity(), rootView, mRlPkView, roomId, roomType);
        }
        prepareMBLiveVoiceManager();
        showFollowTipsLogic();

        // The seat manager is replaced on every call before loadSeat shows the panel with this
        // room's data; the card banner is rechecked last.
        mLiveSofaManager = new MBLiveSofaManager(
                getActivity(), mOccupySeatStub, roomInfo, this,
                1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
        loadSeat();//加载沙发
        getCardTime(roomId);
    }

    public void setViewPager(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    @Override
    public void setPublicChatObject(UserBase userBase) {
        talkUtil.setPublicChatObject(userBase);
    }



    public void setSendGiftObject(UserBase user) {
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.setSendGiftObject(user);
        }
    }

    /**
     * Sets the initial screen mode once, because canSwitchVideo flips to false on the first call
     * and later calls return at once. Types 0, 5 and 7 mean half screen and 6 full screen; other
     * types keep the current flag. switchScreenMod(false) then applies it.
     */
    public void setScreenMode(int type) {
        if (!canSwitchVideo) {
            return;
        }
        canSwitchVideo = !canSwitchVideo;
        switch (type) {
            case 0:
            case 5:
                //竖屏
                isFullScreenMode = false;
                break;
            case 6:
                //全屏
                isFullScreenMode = true;
                break;
            case 7:
                isFullScreenMode = false;
                break;
        }
        switchScreenMod(false);
    }


    public void setMBLiveFragment(MBLiveFragment mBLiveFragment) {
        this.mMBLiveFragment = mBLiveFragment;
    }

    /**
     * Either button clears showBindPhone; the bind button opens RegisterActivity with type 3.
     */
    public void showBindingPhoneDialog() {
        if (null == getActivity())
            return;
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        View dialogView = View.inflate(getActivity(), R.layout.dialog_binding_phone, null);
        window.setContentView(dialogView);
        dialogView.findViewById(R.id.tv_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.cancel();
                }
                showBindPhone = false;
            }
        });
        dialogView.findViewById(R.id.tv_gobinding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("type", 3);
                getActivity().startActivity(intent);
                showBindPhone = false;
                if (null != dialog && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        ((TextView) dialogView.findViewById(R.id.tv_token)).setText(NsApp.applicationContext.getResources().getText(R.string.binding_phone_redbag));
    }

    /**
     * 显示充值活动页面
     */
    public void showChargeActivityView() {
        // Shows the charge activity page in the in-room webview, inflating the stub on first use.
        HtmlUserInfo info = Utils.makeHtmlInfo(roomId);
        if (roomInfo != null)
            info.setAnchorUid(roomInfo.getArtistuid());
        Utils.hiddenKeyBoard(getContext());
        if (!isWebviewInited) {
            activity_webview.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View inflate = activity_webview.inflate();
            FrameLayout frameLayout = inflate.findViewById(R.id.interception_touch);
            webView = inflate.findViewById(R.id.webview_activity);
            //设置webview高度
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // The webview height leaves room for an area three quarters of the screen width tall,
            // the status bar and 45 dp. On a 1080 by 1920 screen with a 60 px status bar at
            // density 3, that is 1920 - 810 - 60 - 135 = 915 px.
            layoutParams.height = NsApp.getScreenHeight(getContext()) - NsApp.getScreenWidth(getContext()) * 3 / 4 - NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            webView.setLayoutParams(layoutParams);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWebView();
                }
            });
            isWebviewInited = true;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);//缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //禁止webview的长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (webView != null) {
            webView.loadUrl("https://www.livestage.example/activity/activity_2018pk/pay");
            // Every link the page navigates to opens in AdvertiseActivity instead of the webview.
            // The page can close itself or clear its background through the myFun interface.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (null != getActivity()) {
                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "星光活动");
                        getActivity().startActivity(intent);
                    }
                    return true;
                }
            });
            WebViewInterface webViewInterface = new WebViewInterface(getActivity(), info, new WebViewJsCallback(getActivity(), String.valueOf(info.getRid()), 2) {

                @Override
                public void closeWebViewPage() {
                    MBLiveChatFragment.this.hideWebView();
                }

                @Override
                public void resetWebViewBackground() {
                    MBLiveChatFragment.this.webView.setBackgroundColor(0);
                }

            });
            webView.addJavascriptInterface(webViewInterface, "myFun");
        }
        // Marked as showing before the enter animation, so hideWebView can act at once.
        webviewIsShowing = true;
        activity_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        activity_webview.setVisibility(View.VISIBLE);
    }


    /**
     * 显示抽屉菜单
     */
    public void showDrawerMenu() {
        if (null != mMBLiveFragment)
            mMBLiveFragment.openOrCloseDrawer();
    }


    /**
     * 显示关注气泡
     */
    public void showFollowPop() {
        // The follow pop is built and shown only while followTipsPop is null, so it appears at
        // most once per fragment. Its follow button sends the follow with the popup flag and
        // closes the pop.
        if (followTipsPop == null && getActivity() != null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_follow_tips, null, false);
            ImageView iv_anchor_avatar = inflate.findViewById(R.id.iv_anchor_avatar);
            TextView tv_anchor_name = inflate.findViewById(R.id.tv_anchor_name);
            TextView tv_anchor_slogn = inflate.findViewById(R.id.tv_anchor_slogn);
            inflate.findViewById(R.id.iv_follow_anchor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomInfo != null && NsApp.mUserBase != null) {
                        doUnAttTask(roomInfo, NsApp.mUserBase.getToken(), true);
                        StatisticsUtil.onEvent("8803");
                    }
                    followTipsPop.dismiss();
                }
            });
            NsApp.displayImage(iv_anchor_avatar, roomInfo.getHeadimage());
            tv_anchor_name.setText(roomInfo.getNickname());
            String slogn = "关注主播，不错过任何一次直播";
            tv_anchor_slogn.setText(slogn);
            followTipsPop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            followTipsPop.setBackgroundDrawable(new BitmapDrawable());
            followTipsPop.setOutsideTouchable(true);
            followTipsPop.setTouchable(true);
            if (!followTipsPop.isShowing()) {
                followTipsPop.showAtLocation(getCurrentView(), Gravity.BOTTOM, 0, 0);
                StatisticsUtil.onEvent("8804");
            }
        }
    }

    /**
     * 显示关注气泡逻辑
     */
    public void showFollowTipsLogic() {
        // Queues the follow pop for unfollowed rooms, except types 8 and 10. The delay is 300000
        // ms for wealth level above 3, otherwise 120000 ms. Any earlier pending pop is removed
        // first.
        long delay = 0l;
        if (roomInfo == null)
            return;
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {//这两类房间不显示关注气泡
            return;
        }
        removeFollowTipsMsg();
        if (NsApp.mUserBase != null && !roomInfo.isfollow()) {
            if (NsApp.mUserBase.getWealthlevel() > 3) {
                delay = 5 * 60 * 1000;
            } else {
                delay = 2 * 60 * 1000;
            }
            handler.sendEmptyMessageDelayed(MSG_TIPS_FOLLOW, delay);
        }
    }

    /**
     * 显示默认礼物
     */
    @Override
    public void showGift() {
        // Opens the gift panel with the dismiss listener from setEnterRoom and hides chat and
        // footer.
        mbLiveGiftManager.showMBLiveGiftView();
        mbLiveGiftManager.setPopWindOnDismissListener(mbLiveGiftPopOnDismissListener);
        isShowChatAndFooterView(false);
    }

    /**
     * Opens the guard float (2) with the given list.
     */
    public void showGuardList(ArrayList<GuardEntity> guardGiftEntities) {
        if (getActivity() == null) {
            return;
        }
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("guardList", guardGiftEntities);
        mContentFltManager.showFloat(2, bundle);
    }

    /**
     * 显示输入框
     */
    @Override
    public void showInputEdittext(String hintTips) {
        // Opens the input for a logged-in user; a non-empty hint replaces the default one.
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        if (null != mMBInputHelper) {
            mMBInputHelper.showInputView(false, false);
            if (!TextUtils.isEmpty(hintTips)) {
                mMBInputHelper.setInputViewHint(hintTips);
            }
        }
    }

    /**
     * 显示最近聊天记录
     */
    @Override
    public void showLatelyChatUserView() {
        // Creates the recent-contacts manager if needed, clears the badge and shows its view over
        // the hidden chat and footer.
        if (mbLatelyUserManager == null && null != getActivity()) {//初始化最近用户对象
            mbLatelyUserManager = new MBLiveLatelyUserManager(getActivity(), roomId, latelyPrivatechatStub, this);
        }
        switchPrivateChatIv(false);
        isShowChatAndFooterView(false);
        mbLatelyUserManager.showLatelyUsBView();
    }


    /**
     * 显示活动页面
     *
     * @param activityInformation
     */
    public void showLiveActivityView(ActivityInformation activityInformation) {
        // Loads an activity page into the in-room webview. The stub is inflated once, mixed
        // content is allowed on API 21 and up, SSL errors cancel the load, and navigation opens
        // AdvertiseActivity.
        HtmlUserInfo info = Utils.makeHtmlInfo(roomId);
        if (roomInfo != null)
            info.setAnchorUid(roomInfo.getArtistuid());
        Utils.hiddenKeyBoard(getContext());
        if (!isWebviewInited) {
            activity_webview.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View inflate = activity_webview.inflate();
            FrameLayout frameLayout = inflate.findViewById(R.id.interception_touch);
            webView = inflate.findViewById(R.id.webview_activity);
            //设置webview高度
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            layoutParams.height = NsApp.getScreenHeight(getContext()) - NsApp.getScreenWidth(getContext()) * 3 / 4 - NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            webView.setLayoutParams(layoutParams);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideWebView();
                }
            });
            isWebviewInited = true;
        }
        if (Build.VERSION.SDK_INT >= 21) {//5.0 以上允许https页面加载http图片等被动内容
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);//缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //禁止webview的长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (webView != null && activityInformation != null) {
            webView.loadUrl(activityInformation.getPosterurl());
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (null != getActivity()) {
                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "星光活动");
                        getActivity().startActivity(intent);
                    }
                    return true;
                }
            });
            WebViewInterface webViewInterface = new WebViewInterface(getActivity(), info, new WebViewJsCallback(getActivity(), String.valueOf(info.getRid()), 2) {

                @Override
                public void closeWebViewPage() {
                    MBLiveChatFragment.this.hideWebView();
                }

                @Override
                public void resetWebViewBackground() {
                    MBLiveChatFragment.this.webView.setBackgroundColor(0);
                }

            });
            webView.addJavascriptInterface(webViewInterface, "myFun");
        }
        webviewIsShowing = true;
        activity_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        activity_webview.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the unread banner with a count of 1, inflating it on first use. Tapping it starts the
     * two-second no-lock window, hides it and scrolls to the newest message.
     */
    public void showLockView() {
        if (!isAdded()) {
            NSLog.e("MBLiveChatFragment showLockView getActivity  = " + getActivity());
            return;
        }
        isLock = true;
        unRead = 1;
        if (lockView == null) {
            lockChatLvStub.setLayoutResource(R.layout.ns_mb_lockview_layout);
            lockView = lockChatLvStub.inflate();
            tv_lock = lockView.findViewById(R.id.tv_lock);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isHidingLockView)
                        return;
                    forbidLock = true;
                    hideLockView();
                    handler.sendEmptyMessageDelayed(6, 2 * 1000);
                    Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv,
                            mChatAdapter.getCount() - 1);
                }
            });
        }
        tv_lock.setText(NsApp.applicationContext.getResources().getString(R.string.unread_msg, "" + unRead));
        lockView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.lockview_bottom_in);
        lockView.startAnimation(animation);
    }

    /**
     * 显示 dismiss  浮窗点击空白View
     */
    public void showOrDismissFloatClickBg(boolean isShow) {
        // Hiding the background also closes any panel and keyboard.
        if (mFloatClickBg == null)
            return;
        if (isShow) {
            mFloatClickBg.setVisibility(View.VISIBLE);
        } else {
            if (mMBInputHelper != null)
                mMBInputHelper.hidePanelAndKeyboard();
            mFloatClickBg.setVisibility(View.GONE);
        }
    }

    /**
     * 显示PK连线对方主播信息
     *
     * @param pkAnchorInfo
     */
    @Override
    public void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo) {
        operationManager.showPKAnchorDialog(getActivity(), pkAnchorInfo);
    }

    /*
     *显示PK主播视频,切换成大屏.
     */
    @Override
    public void showPkVideoView(PKAnchorInfo pkAnchorInfo, String url) {
        // Starts the PK video: broadcast animations off, radio reset to 0, half-screen video, then
        // the opponent's stream.
        setCanShowBroadCastLayout(false);
        if (null != mMBLiveFragment) {
            mMBLiveFragment.resetRadio(0);
            mMBLiveFragment.switchVideoMode(false, mScreenModIv, false);
            mMBLiveFragment.showPKVideoView(pkAnchorInfo, url);
        }
    }


    /**
     * 显示私聊用户列表
     */
    @Override
    public void showPrivateChatView(UserBase mUserBase) {
        // Moves the partner into recent contacts, hides that list and creates the private chat
        // manager if needed. It then clears the partner's unread count, opens the chat and
        // broadcasts to hide the close button.
        if (null != mbLatelyUserManager) {
            mbLatelyUserManager.updateLatelyUbdate(mUserBase);
            mbLatelyUserManager.goneLatelyUsBView();
        }
        if (null == mbPrivateChatManager && getActivity() != null) {
            //初始化私聊数据
            mbPrivateChatManager = new MBLivePrivateChatManager(getActivity(), privatechat_stub, this);
            mbPrivateChatManager.setInputLayoutDismissListener(mInputLayoutDismissListener);
        }
        isShowChatAndFooterView(false);
        mUserBase.setUnRead(0);
        mbPrivateChatManager.showPrivateChatView(mUserBase);
        // 隐藏关闭按钮
        AppBroadcastHelper.getInstance().sendBroadcast("action_hide_mblive_close_btn",
                1048581, null);
    }

    /**
     * 显示占座界面
     */
    public void showSeat() {
        // Opens the seat panel. When the manager is missing, it is created and loaded first, then
        // shown with true.
        if (null == mLiveSofaManager && getActivity() != null && null != roomInfo) {
            //创建占座对象
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1,
                    iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
            // 加载座位数据
            loadSeat();
        }
        mLiveSofaManager.showOccupySeatView(true);
        isShowSeatView = true;
    }

    /*
     *切歌功能显示
     */
    public void showSong() {
        isFloatViewShowing = true;
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(1, null);
    }
    /**
     * Task page in its own webview. The URL carries the user's token, so a logged-in user is
     * required. Links on the task page's own host load in place, and others open
     * AdvertiseActivity. The back key steps through webview history before hiding the page.
     */
    public void showTaskView() {
        if (task_webview==null)return;
        HtmlUserInfo info =Utils.makeHtmlInfo(roomId);
        if (roomInfo!=null)
        info.setAnchorUid(roomInfo.getArtistuid());
        Utils.hiddenKeyBoard(getContext());
        if(!isTaskWebviewInited) {
            task_webview.setLayoutResource(R.layout.ns_mblive_room_task_view);
            View view = task_webview.inflate();
            FrameLayout interception_touch = (FrameLayout) view.findViewById(R.id.interception_touch);
            taskWebview = (WebViewScrollImpl) view.findViewById(R.id.webview_task);
            ViewGroup.LayoutParams layoutParams = taskWebview.getLayoutParams();
            layoutParams.height = NsApp.getScreenHeight(getContext())-NsApp.getScreenWidth(getContext())*3/4- NsApp.getStatusBarHeight(getContext())- Utils.dip2px(getActivity(),45);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            taskWebview.setLayoutParams(layoutParams);
            //阻止点击穿透
            interception_touch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideTaskWebView();
					}
				});
            isTaskWebviewInited = true;
        }

        WebSettings settings = taskWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        taskWebview.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						//返回键
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							if (taskWebview.canGoBack()) {
								taskWebview.goBack();
								return true;
							} else {
								hideTaskWebView();
								return true;
							}
						}
					}
					return false;
				}
			});
        taskWebview.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
        if(taskWebview!=null) {
            NSLog.e("isInitSuccess : " + false);
            String url =  "https://www.liveroom.example/mobileapp/mobile_task?openSource=2"+ "&token=" + NsApp.mUserBase.getToken() +
                    "&from=" + DeviceInfoHelper.getInstance().sDeviceInfo.getChanel()
                    + "&isInitSuccess=false";
            final String taskHost = Uri.parse(url).getHost();
            taskWebview.loadUrl(url);
            taskWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (TextUtils.equals(Uri.parse(url).getHost(), taskHost)) {
                        taskWebview.loadUrl(url);
                    } else if (null != getActivity()) {
                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        getActivity().startActivity(intent);
                    }
                    // 返回true
                    return true;
                }
            });

            WebViewInterface wvi = new WebViewInterface(getActivity(),info,new WebViewJsCallback(getActivity(),"",2){

                @Override
                public void closeWebViewPage() {
                    hideTaskWebView();
                }

                @Override
                public void resetWebViewBackground() {
                    taskWebview.setBackgroundColor(Color.TRANSPARENT);
                }
            });
            taskWebview.addJavascriptInterface(wvi, "myFun");
        }
        taskWebviewIsShowing = true;
        task_webview.startAnimation(AnimationUtils.loadAnimation(NsApp.applicationContext, R.anim.push_bottom_in));
        task_webview.setVisibility(View.VISIBLE);
    }

    public void showVoiceOffLine() {
        if (null != mbLiveVoiceManeger) {
            mbLiveVoiceManeger.showOffLine();
        }
    }

    @Override
    public void startTitleTabAnim() {
        // 开始标题区域动画
        if (isShowSeatView)
            goneSeat();
    }

    /**
     * Only room type 6 reacts. SCREEN leaves full screen and FULLSCREEN enters it, each by
     * simulating the screen-mode tap when needed.
     */
    public void swicherPhoneVideo(PKEnumUtils.PhoneVideoType type) {
        if (type == PKEnumUtils.PhoneVideoType.SCREEN && roomType == 6) {
            if (isFullScreenMode) {//当前是横屏模式
                onClick(mScreenModIv);
            }
        } else if (type == PKEnumUtils.PhoneVideoType.FULLSCREEN && roomType == 6) {
            if (!isFullScreenMode) {
                onClick(mScreenModIv);
            }
        }
    }
    /**
     * 切换聊天列表的高度
     * @param isForceFull : 是否一直为全屏模式
     */
    public void switchChatListHeight(boolean isForceFull,boolean isTwoEdd) {
        if (getActivity() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mChatListLv.getLayoutParams();
        int screenWidth = NsApp.getScreenWidth(getActivity());
        int rl_mb_live_chat_margin_top = screenWidth * 3 / 4;
        float rl_mb_live_chat_height = NsApp.applicationContext.getResources().getDimension(R.dimen.mb_live_chat_height);

        int screenHeight = NsApp.getScreenHeight(getActivity());

        // The host must be MBLiveRoomActivity; its video view position feeds the height
        // calculation.
        MBLiveRoomActivity activity = (MBLiveRoomActivity) getActivity();
        int videoViewYPos  = activity.getVideoViewYPos();
        // Full screen uses one third of the screen height, and room 6 also hides the screen-mode
        // button.
        if (isForceFull) {//全屏模式
            layoutParams.height = screenHeight / 3;
            if (roomType == 6)
                mScreenModIv.setVisibility(View.GONE);
        } else {
            if (activity != null) {
                // The half-screen height is computed once. With a known video position, it is the
                // footer's screen Y minus three quarters of the width minus the video Y, plus 120
                // px less 5 dp in rooms 18 and 19. Without one, it is the screen height less the
                // video margin, three quarters of the width, the chat margin and the footer
                // height.
                if (halfModeChatLvHeight<1) {
                    float mb_live_chat_margin_top = NsApp.applicationContext.getResources().getDimension(R.dimen.mb_live_chat_margin_top);
                    if ( videoViewYPos>1) {
                        int locs[] = new int[2];
                        mFooterLayout.getLocationOnScreen(locs);//视频底部距离
                        if (roomType==18||roomType==19){
                            halfModeChatLvHeight = locs[1] - rl_mb_live_chat_margin_top -videoViewYPos+ 120
                                    - Utils.dip2px(getActivity(), 5);
                        }else {
                            halfModeChatLvHeight = locs[1] - rl_mb_live_chat_margin_top -videoViewYPos
                                    - Utils.dip2px(getActivity(), 0);
                            Log.e("RRRRRR","switchChatListHeight halfModeChatLvHeight"+
                                    halfModeChatLvHeight);
                        }
                    } else {
                        layoutParams.height = (int) (NsApp.applicationContext.getResources().getDimension(R.dimen.mb_live_video_margin_top)
                                + rl_mb_live_chat_margin_top + mb_live_chat_margin_top + mFooterLayout.getHeight());
                        //半屏下聊天列表的高度
                        halfModeChatLvHeight = UIUtils.getScreenHeight(getActivity()) -layoutParams.height +0
                                - Utils.dip2px(getActivity(), 0);
                    }
                }
                // Room 6 uses the stored half height less chat height / 1.8 when the position is
                // unknown, else the space below the video and above the footer. Rooms 18 and 19
                // take the screen height less the voice area, header, footer and 8 dp, for example
                // 1920 - 700 - 150 - 120 - 24 = 926 px. Other rooms use the stored value.
                if (roomType == 6) {
                    mScreenModIv.setVisibility(View.GONE);
                    if (videoViewYPos==0||rl_mb_live_chat_margin_top==0)
                        layoutParams.height = (int) (halfModeChatLvHeight - rl_mb_live_chat_height / 1.8f);
                    else
                        layoutParams.height = screenHeight - videoViewYPos - rl_mb_live_chat_margin_top - mFooterLayout.getHeight()
                                - Utils.dip2px(getActivity(), 0);
                } else {
                    if (roomType==18||roomType==19)
                        layoutParams.height = screenHeight -rl_voice_root.getHeight()- ll_mblive_head.getHeight()-mFooterLayout.getHeight()
                                - Utils.dip2px(getActivity(), 8);
                    else
                        layoutParams.height = halfModeChatLvHeight - Utils.dip2px(getActivity(), 0);
                }
                // isTwoEdd overrides every case with the half height less chat height / 1.8.
                if(isTwoEdd){
                    layoutParams.height =(int) (halfModeChatLvHeight - rl_mb_live_chat_height / 1.8f);
                }
            }
        }
        mChatListLv.setLayoutParams(layoutParams);

    }

    /**
     * Public mode shows the input addressed to everyone (uid 0) with its hint and hides the
     * footer; otherwise it closes the input and restores the footer.
     */
    public void switchFooter(boolean isPublic, boolean isFromeTouch) {
        if (isPublic) {
            showOrDismissFloatClickBg(true);
            hideFooterView();
            if (null != mMBInputHelper) {
                mMBInputHelper.showInputView(false, isFromeTouch);
                setPublicChatObject(new UserBase(0L, "所有人"));
                mMBInputHelper.setInputViewHint("主播");
            }
        } else {
            if (null != mMBInputHelper) {
                mMBInputHelper.goneInputLayout();
            }
            if (mFooterView != null && mFooterView.getVisibility() == View.GONE) {
                mFooterView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 切换屏幕没点击的时候的检查
     */
    public void switchScreenCheck() {
        // Only updates the screen-mode icon for the current flag, and refuses during dual video.
        if (mMBLiveFragment == null) {
            return;
        }
        if (mMBLiveFragment.getPkViewStatus()) {
            MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
            return;
        }
        if (mScreenModIv != null) {
            if (isFullScreenMode) {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_halfscreen);
            } else {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_fullscreen);
            }

        }

    }

    /**
     * 切换屏幕模式
     *
     * @param isHand : 是否是手动切换屏幕模式
     */
    public void switchScreenMod(boolean isHand) {
        // Applies isFullScreenMode to the parent's video, recomputes the chat height and sets the
        // icon; refused during dual video.
        if (mMBLiveFragment.getPkViewStatus()) {
            MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
            return;
        }
        mMBLiveFragment.switchVideoMode(isFullScreenMode, mScreenModIv, isHand);
        switchChatListHeight(isFullScreenMode,false);
        if (mScreenModIv != null) {
            if (isFullScreenMode) {

                mScreenModIv.setImageResource(R.drawable.mb_live_btn_halfscreen_normal);
            } else {
                mScreenModIv.setImageResource(R.drawable.mb_live_btn_fullscreen_normal);
            }

        }
    }

    private void cancelApplyLianMai(final long mUid) {
    }
    /**
     * unRead grows on every merge while locked, even when the text is not updated; above 999 the
     * banner shows 999+.
     */
    public void updateLockView() {

        unRead++;
        if (Utils.isNotUpdaptable() || isHidingLockView) {
            return;
        }
        if (!isAdded()) {
            //解决主要当 fragment 添加到一个 FragmentActivity 中且其还未被加入到其所在的 activities 中时该异常抛出
            NSLog.e("MBLiveChatFragment updateLockView  getActivity  = " + getActivity());
            return;
        }
        if (lockView != null) {

            if (unRead > 999) {
                tv_lock.setText(NsApp.applicationContext.getResources().getString(R.string.unread_msg, "999+"));
            } else {
                tv_lock.setText(NsApp.applicationContext.getResources().getString(R.string.unread_msg, "" + unRead));
            }
        }

    }

    /**
     * Follows the room's anchor: in types 8 and 10 the mic owner plus the rid, otherwise the
     * artist, with f=popup when sent from the follow pop. Code 200 updates the follow state and
     * header. 4403, 4404 and 4405 have their own toasts, and other codes show the server message
     * or the code.
     */
    public void doUnAttTask(final RoomInfo roomInfo, String token, boolean flag) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams requestParams = new NSRequestParams();
        if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10)) {
            requestParams.put("followuid", roomInfo.getVoiceMicInfo().getMicUid());
            requestParams.put("rid", roomInfo.getRid());
        } else {
            requestParams.put("followuid", roomInfo.getArtistuid());
            if (flag)
                requestParams.put("f", "popup");
        }
        requestParams.put("identify", 1);
        requestParams.put("token", token);
        client.get("https://api.liveroom.example/user/subscribeFollow", requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo mBaseResultInfo = null;
                try {
                    mBaseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return mBaseResultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (response.getCode() == 200) {
                    if (roomInfo != null && (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10)) {

                        roomInfo.getVoiceMicInfo().setIsFollow(1);
                    } else {
                        roomInfo.setIsfollow(true);
                    }
                    if (headManager != null) {
                        headManager.setAttentionStatus(roomInfo);
                    }
                    MyToast.MakeToast(getActivity(), "关注成功！");
                } else {
                    if (4403 == response.getCode()) {
                        MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                    } else if (4404 == response.getCode()) {
                        MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                    } else if (4405 == response.getCode()) {
                        MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                    } else {
                        String message = response.getMessage();
                        if (TextUtils.isEmpty(message)) {
                            message = "关注失败！ " + "错误码 = " + response.getCode();
                        }
                        MyToast.MakeToast(getActivity(), message);
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {

            }
        });
    }

    /**
     * Returns the host Activity, which managers built with getContext() receive.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * Builds a new anchor mic popup on each call, behind the click throttle.
     */
    public void showAnchorDialogs() {
        if (Utils.isNotClickable()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        liveMoreVoiceAnchorPopup = new LiveMoreVoiceAnchorPopup(getActivity());
        liveMoreVoiceAnchorPopup.show(rootView);
    }

    @Override
    public void chatListToBottom() {
    }

    @Override
    public void chatListToTop(boolean z) {
    }

    @Override
    public ChatFragment getChatFragment() {
        return null;
    }

    @Override
    public GameClientManager getGameClient() {
        return null;
    }

    @Override
    public int getKeyHeight() {
        return 0;
    }

    @Override
    public LiveGiftManager getLiveGiftManager() {
        return null;
    }

    @Override
    public void getPkData() {
    }

    @Override
    public UserBase getPublicChatObject() {
        // Null until setEnterRoom creates talkUtil.
        return talkUtil == null ? null : talkUtil.getPublicChatObject();
    }

    @Override
    public boolean getShowMsgStatus() {
        return false;
    }

    @Override
    public ViewPager getViewPager() {
        return null;
    }

    @Override
    public boolean isKeyShow() {
        return false;
    }

    @Override
    public void isOnkeyBoradListener(boolean z) {
    }

    @Override
    public boolean isprivateChat() {
        return false;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setHeartNum(String s) {
    }

    @Override
    public void setPrivateChatObject(UserBase base) {
    }

    @Override
    public void setPrivateTalk() {
    }

    @Override
    public void setPublicTalk() {
    }

    @Override
    public void setTabSelect(int i) {
    }

    @Override
    public void setViewpagerSelect1Chat() {
    }

    @Override
    public void setViewpagerSelect2Chat() {
    }

    @Override
    public void shareRoom() {
    }

    @Override
    public void showBroadcast(boolean z) {
    }

    public void showGuardBuy() {
    }

    @Override
    public void showHeart(int i) {
    }

    @Override
    public void showZodiacBets() {
    }
}
