package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.DanmuItem;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.MBLive3V3Manager;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Shotter;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.liveroom.WebViewScrollImpl;
import com.ixvavel.sixninexiu.view.mblive.LiveAuditoriumView;

import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public ListViewScrollImpl mChatListLv;
    public View mFooterView;
    public LiveAuditoriumView mViewerListLav;
    public ImageView mScreenModIv;
    public boolean mIsLandScape;
    public boolean isFullScreenMode = false;
    public ImageView mScreenShotIv;
    public MoreVoiceManager zegoChatRoomWraper;

    public View tv_guard_gateway;

    public RoomInfo roomInfo;
    public String roomId;

    public int roomType;
    public MBLiveFragment mMBLiveFragment;
    public XCDanmuView mDanmuView;
    public XCDanmuView mDanmuViewChat;
    public String screenShotFileName;
    public WebViewScrollImpl webView;
    public WebViewScrollImpl taskWebview;
    public Bitmap shareBitmap;
    public MBInputHelper mMBInputHelper;
    public MBLive3V3Manager mMBLive3V3Manager;
    public MBLivePKManager mbLivePkManage;
    public MBLiveHeadManager headManager;
    public ViewStub task_webview;
    public ViewStub activity_webview;
    public ViewStub mOccupySeatStub;
    public MBLiveSofaManager mLiveSofaManager;
    public ViewStub mContentFloatStub;
    public MBContentFloatManager mContentFltManager;
    public ImageView rl_lianmai_content;
    public AnchorInfo anchorInfo;
    public View ic_mb_live_room_sofa_gateway_cap;
    public View iv_sofa_gateway;
    public View iv_immortal_water;
    public AlertDialog immortalWaterDialog;
    public int immortalWaterClike;
    public int isHostStatus;
    public View lockView;
    public boolean isLock;
    public boolean isHidingLockView;
    public int unRead;
    public View rootView;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    public boolean isShowSeatView;
    public boolean isFloatViewShowing = false;
    public boolean webviewIsShowing = false;
    public boolean taskWebviewIsShowing = false;
    public boolean isKeyBoardShowing;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        /**
         * 判断是竖屏还是横屏
         */
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup mViewGroup = (ViewGroup) getView();
        // Any room type other than 5 leaves here without inflating anything. Portrait is requested
        // again 3000 ms after the rotation, so the rotation only shows for that delay.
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
            // Inflated with a null parent so it can be attached to the fragment's own root at the
            // end. The layout_ attributes of the XML root are therefore not applied.
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            mIsLandScape = false;
            if (mViewerListLav != null) {
                mViewerListLav.setVisibility(View.VISIBLE);
            }
            // This runs before the new root replaces the old one below, so it works against the
            // freshly inflated rootView.
            reinitializeView(mIsLandScape);
            showFollowTipsLogic();
            switchScreenCheck();
        } else {
            // The landscape branch mirrors the portrait one but hides the viewer list, drops the
            // follow tips and calls firstRecharge(false).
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
        // getView() is null when the fragment has no view. The flags and rootView are still
        // updated, but nothing is shown.
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
            mViewGroup.addView(rootView);
        }

    }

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
     * isHidingLockView stays true from the start of the animation until it ends, and isLock clears
     * only at the end. unRead is reset to 0 even when there is no lock view or activity.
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
     * Returns true only when a hide animation was started, and false when nothing was showing.
     * webviewIsShowing stays true until the animation ends, so a second call during the animation
     * starts it again.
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
                    // Once a ViewStub has been inflated, setting its visibility applies to the
                    // inflated view. That is why hiding the stub hides the web view.
                    activity_webview.setVisibility(View.GONE);
                    webviewIsShowing = false;
                }
            });
            webView.startAnimation(anim);
            return true;
        }
        return false;
    }

    /**
     * Works the same way as hideWebView, but for the task web view and its own showing flag.
     */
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
     * Does nothing for users who are not logged in. The sofa manager is built once, needs both an
     * activity and roomInfo, and is reused on later calls.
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

        // Set only after the seat view has been asked to show.
        this.isShowSeatView = true;


    }

    @Override
    public void onActivityClick(ActivityInformation activityInfo) {
        showLiveActivityView(activityInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 14 is handled. Its result data is passed to Shotter together with the
        // file name picked when the screenshot button was pressed.
        if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Shotter shotter = new Shotter(this.getActivity(), data);
                shotter.startScreenShot(new Shotter.OnShotListener() {
                    @Override
                    public void onFinish(Bitmap bitmap) {
                        if (bitmap != null) {
                            MyToast.MakeToast(NsApp.applicationContext, "截屏成功");
                            shareBitmap = null;
                            // Re-enables the button that was disabled at tap time, on success and
                            // on failure alike.
                            mScreenShotIv.setEnabled(true);
                        } else {
                            MyToast.MakeToast(NsApp.applicationContext, "截屏失败");
                            mScreenShotIv.setEnabled(true);
                        }
                    }
                }, screenShotFileName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_anchor_avatar || id == R.id.iv_pk_punishment || id == R.id.ll_liveroom_liveinfo) {
            if (Utils.isNotClickable()) {
                return;
            }
            // A blackHouse value of 0 opens the anchor info. Any other value shows the PK
            // punishment view instead.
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
            // When getIsBlack() is 1, only a toast is shown and the attention state is left
            // untouched.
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
            // The float manager is created lazily and shared with the mic-list branch below, which
            // uses float 6 where private chat uses float 7. Its landscape flag is set here only
            // when the manager is created.
            if (mContentFltManager == null) {
                mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
                mContentFltManager.setLandSpace(mIsLandScape);
            }
            mContentFltManager.showFloat(7, null);
            switchPrivateChatIv(false);
            showLatelyChatUserView();
        } else if (id == R.id.iv_mb_liveroom_screenmod) { //切换大小屏
            if (mMBLive3V3Manager != null) {
                // Toggling is refused while mStatus is strictly between 1 and 10, that is, 2 to 9.
                if (mMBLive3V3Manager.mStatus > 1 && mMBLive3V3Manager.mStatus < 10) {
                    MyToast.MakeToast("团战模式中无法全屏");
                    return;
                }
            }
            isFullScreenMode = !isFullScreenMode;
            if (roomInfo == null) {
                return;
            }
            // Refused while the PK double-video view is up, but only in portrait.
            if (mMBLiveFragment.getPkViewStatus() && !mIsLandScape) {
                MyToast.MakeSysToast(NsApp.applicationContext, "双视频模式中无法全屏!");
                return;
            }

            int type = roomInfo.getRoomType();
            Log.e("RRRRRR", "切换roomType" + type);
            // Only room type 5 changes the activity orientation, and it does so after
            // switchScreenCheck(). Other types call switchScreenMod(true) and stay portrait.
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
            if (mMBInputHelper != null) {
                // With the keyboard up, a tap on the blank area only hides the panel and keyboard.
                // Mic UI and footer come back only when the keyboard was already down.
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
            // Stays disabled until the Shotter callback in onActivityResult re-enables it.
            mScreenShotIv.setEnabled(false);
            // Kept in a field because onActivityResult needs it after the capture request returns.
            // The timestamp is in milliseconds, for example screenshot_1700000000000.png.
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
                    // Uses the cached anchorInfo when present. Otherwise the anchor info is
                    // fetched, passing true.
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
            toAccessMicPer();

        } else if (id == R.id.iv_immortal_water) {//点击不死神水
            // While immortalWaterClike is 0, the dialog from Utils.immortalWater is shown and its
            // listener sends. Any other value sends directly.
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
            if (RoomInfo.isCompere) {
                showAnchorDialogs();
                // For the compere, the lianmai overlay is hidden when myRequsetLianMaiNumber is 0
                // or more.
                if (ConnectVoiceInfo.myRequsetLianMaiNumber >= 0) {
                    rl_lianmai_content.setVisibility(View.GONE);
                }
            } else {
                // A value of -1 from getCurrentOptMicNum() falls back to index 0. Any other value
                // is shifted down by one, so mic 3 opens index 2.
                if (zegoChatRoomWraper != null && zegoChatRoomWraper.getCurrentOptMicNum() != -1) {
                    showAudienceDialogs(zegoChatRoomWraper.getCurrentOptMicNum() - 1);
                } else {
                    showAudienceDialogs(0);
                }

            }
        }
    }

    /**
     * Turns a chat message into a danmu item keyed by the current time in milliseconds. Nothing
     * happens when the danmu view is absent.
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

}
