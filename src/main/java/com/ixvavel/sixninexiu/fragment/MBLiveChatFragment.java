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
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoicePhizPopup;
import com.ixvavel.sixninexiu.view.popwindow.HourListPopWindow;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat and toolbar layer of a live room. It owns the chat list, viewer list, hour-ranking ticker
 * and mic-related buttons, and drives periodic work through its own handler.
 */
public class MBLiveChatFragment extends BasePagerFragment implements
        View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt,
        ActivityManagerUtils.ActivityManagerListener {

    public static final int CHANGETSY = 524;
    public static final String GIF_PIC = "https://";
    public static final int HOURONEMINREFRESH = 523;
    public static final int MIC_REQUEST_CODE = 110;
    public static final int MSG_FIRST_RECHARGE = 104;
    public static final int MSG_REFRESH_CHAT = 105;
    public static final int MSG_SHOW_ONE_RMB_AR = 106;
    public static final int MSG_TEENS_MODEL_DIALOG = 2000;
    public static final int MSG_TIPS_FOLLOW = 51;
    public static final int REFRESH_CHAT_TAP = 1000;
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
    public int isHostStatus;//是否是当前直播间 主播（1是，2否 默认）
    public boolean isKeyBoardShowing;
    public boolean isShowSeatView;
    public View iv_immortal_water;
    public View iv_sofa_gateway;
    public ViewStub latelyPrivatechatStub;
    public String leadingrank;
    public LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    public LiveUtil liveUtil;
    public View ll_mblive_head;
    public ViewStub lockChatLvStub;
    public View lockView;
    public ActivityInformation mActivityInformation;
    public BroadcastAnimManager mBroadcastAnimManager;
    public BannerView mBvBanner;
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
    public int mShowMorePopupWindowHeight;
    public int mShowMorePopupWindowWidth;
    public View mStateIv;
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
    public String roomId;
    public RoomInfo roomInfo;
    public int roomType;
    public ArrayList<UserBase> roomUserRobot;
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
    public int unRead;
    public ViewStub vs_showgift_layout;
    public WebViewScrollImpl webView;
    public MoreVoiceManager zegoChatRoomWraper;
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
     * These ids are also the message codes handled below: 2 stores share info, 3 ends the
     * love-fans animation, 5 loads anchor info and 6 clears forbidLock.
     */
    public final int SHARE_ROOM;
    public final int LODING_ROOM;
    public final int LOVEFANS;
    public boolean isLock;
    public final int CANCLE_LOCK;
    public boolean canShowBroadCastLayout;
    public String starKey;
    public boolean qulifyTaskNotify;
    public boolean mIsLandScape;
    public boolean mHasAddMsg;
    public int immortalWaterClike;
    public boolean showBindPhone;
    public int currentPkstatus;
    //上麦人数返回0关闭上麦按钮
    public int userMicNumReq;
    //接收显示加关注的消息handle
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public boolean isFront;
    public boolean canSwitchVideo;
    public LinkedList<IBanner> mBannerData;
    public int halfModeChatLvHeight;
    public boolean isGettShare;
    public boolean forbidLock;
    public boolean isHidingLockView;
    public boolean isSendFlowChatMsg;
    public boolean isSendEnterRoomChatMsg;
    public String[] localTipsArray;
    public String[] micPermissionList;
    public boolean isNewUpMic;
    public MoreVoiceManager.ZegoViewCallBack zegoViewCallBack;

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
        // Starts at -1 so it differs from 0, the reply that closes the up-mic button.
        userMicNumReq = -1;
        // Every case runs on the thread that built the fragment. The MSG_REFRESH_CHAT and
        // CHANGETSY cases re-post themselves, so they keep running until those messages are
        // removed.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 0:
                        // Robots are appended only after the real viewer list has arrived, so they
                        // land after real viewers and are not wiped by a later fill.
                        if (isgetViewerListFinished && !isAddRobot) {
                            roomUser.addAll(roomUserRobot);
                            if (mViewerListLav != null) {
                                mViewerListLav.fillDatas(roomUser);
                            }
                        }
                        break;
                    case 2:
                        // The sender must put a ShareInfo under the "shareinfo" key, and roomInfo
                        // must already be set or this throws.
                        ShareInfo shareInfo = (ShareInfo) msg.getData().getSerializable("shareinfo");
                        roomInfo.setShare(shareInfo);
                        break;
                    case 3:
                        if (headManager != null && getActivity() != null) {
                            headManager.endLoveFansAnimation(getActivity(), isDestroy);
                        }
                        break;

                    case 5:
                        if (headManager != null) {
                            headManager.initAnchorInfo(roomInfo);
                        }
                        break;
                    case 6:
                        forbidLock = false;
                        break;
                    case MSG_TIPS_FOLLOW:
                        // roomInfo must be non-null here. The tip is never shown in landscape or
                        // to a user who already follows.
                        if (!roomInfo.isfollow() && !mIsLandScape) showFollowPop();
                        break;
                    case MSG_REFRESH_CHAT:
                        // Batches chat updates: new messages only raise mHasAddMsg, and the list
                        // is refreshed at most once per tick.
                        if (mHasAddMsg && getActivity() != null && !getActivity().isFinishing() && mChatAdapter != null) {
                            if (isLock) {
                                mChatAdapter.mergeCacheDataAndNotify();
                                updateLockView();
                            } else {
                                // The reader counts as scrolled up when at least 8 items sit below
                                // the last visible row. With 100 items, a last visible position of
                                // 92 keeps the list still and shows the lock view, while 93
                                // scrolls to the bottom. forbidLock overrides this and always
                                // scrolls.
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
                        // The flag is cleared and the next tick queued even when nothing was
                        // drawn, so the one-second loop never stops on its own.
                        mHasAddMsg = false;
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_CHAT, 1000);
                        break;
                    case HOURONEMINREFRESH:
                        // Both pending ticks are dropped before refetching, so no stale ticker
                        // update runs against the old ranking.
                        removeMessages(CHANGETSY);
                        removeMessages(HOURONEMINREFRESH);
                        getHourListRanking();
                        break;
                    case CHANGETSY:
                        // Removing first keeps only one CHANGETSY pending. The ticker then
                        // advances every 11500 ms (3832 + 7668).
                        removeMessages(CHANGETSY);
                        handler.sendEmptyMessageDelayed(CHANGETSY, 3832 + 7668);
                        refrshHourListRanking(false);
                        break;
                }
            }
        };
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
        // Sound levels and the up-mic result arrive here from the voice manager.
        zegoViewCallBack = new MoreVoiceManager.ZegoViewCallBack() {
            @Override
            public void onSoundLevel(String uid, float soundLevel, int index) {
                if (zegoChatRoomWraper == null) {
                    // The voice manager is fetched lazily, so sound levels that arrive before it
                    // is set still work.
                    zegoChatRoomWraper = MoreVoiceManager.getInstance();
                }
                refershMicVoice(uid, soundLevel);
            }

            @Override
            public void onUpMicSuceess() {
                // Once on mic, the more and share buttons give way to the emoji and music buttons.
                UIUtils.goneView(mMoreFunIv);
                UIUtils.goneView(mShareIv);
                UIUtils.showView(mPhizIv);
                UIUtils.showView(mMusicIv);
                // The music player is built only when the sound line is 1, and an existing one is
                // reused.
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
     * Builds a private message from the anchor to the signed-in user. roomInfo and NsApp.mUserBase
     * must both be non-null.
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
     * guardType 0 maps to gid 90001 and 1 to 90003. Any other value sends gid 0. anchorInfo must
     * be set before this is called.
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
                // The progress dialog is created per request and kept in mDialog, so the success
                // path can dismiss it.
                mDialog = Utils.showProgressDialog(getActivity(), "\u8d2d\u4e70\u4e2d...", true);
                mDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Log.e("buynobel", "onSuccess" + responseString);
                mDialog.dismiss();
                // A null body is ignored silently. A body that does not parse as JSON shows a
                // failure toast instead.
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

    private void checkHideScreen() {
        if (mMBLiveFragment != null) {
            // Always passes true to the parent fragment, and does nothing until the parent is
            // attached.
            mMBLiveFragment.checkHideScreen(true);
        }
    }

    // Removes users hidden by a stealth card or stealth state from the viewer list
    private void cleanMysteryMen() {
        // Removes users with a stealth card or stealth state set, in place.
        if (roomUser.size() > 0) {
            for (int i = 0; i < roomUser.size(); i++) {
                UserBase user = roomUser.get(i);
                if (user.getStealthCard() == 1 || user.getStealthState() == 1) {
                    roomUser.remove(i);
                    // Stepping back after a removal re-checks the element that shifted into slot
                    // i. With hidden users at 2 and 3, removing index 2 moves the old index 3 into
                    // slot 2, and without this step it would be skipped.
                    i--;
                }
            }
        }
    }

    private void closePopupWindow() {
        if (liveMroeVoicePopup != null) {
            liveMroeVoicePopup.security();
        }
    }
}
