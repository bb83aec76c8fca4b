package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.activity.RegisterActivity;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBOperationManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.liveroom.WebViewScrollImpl;

import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 直播Fragment
 */
public class MBLiveChatFragment extends BasePagerFragment implements
        EasyPermissions.PermissionCallbacks, View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, PKLiveFragemt,
        ActivityManagerUtils.ActivityManagerListener {

    public ViewStub activity_webview;
    public ViewStub latelyPrivatechatStub;

    public View mFloatClickBg;

    public ImageView mScreenModIv;
    @SuppressLint("HandlerLeak")
    public Handler handler;
    public View lockView;

    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;

    public View ic_mb_live_room_sofa_gateway_cap;

    public View iv_sofa_gateway;

    public ViewStub privatechat_stub;

    public MBInputHelper mMBInputHelper;

    public boolean forbidLock, isHidingLockView;

    public TextView tv_lock;

    public int unRead;

    public boolean isLock;

    public ViewStub lockChatLvStub;

    public ViewStub mOccupySeatStub;
    public ViewStub mContentFloatStub;

    public MbLiveGiftManager mbLiveGiftManager;
    public MBOperationManager operationManager;
    public MBLiveFragment mMBLiveFragment;
    public ListViewScrollImpl mChatListLv;
    public MBChatAdapter mChatAdapter;
    public MBLiveSofaManager mLiveSofaManager;
    public MBContentFloatManager mContentFltManager;
    public MBLiveLatelyUserManager mbLatelyUserManager;
    public MBLivePrivateChatManager mbPrivateChatManager;

    public InputLayoutDismissListener mInputLayoutDismissListener;
    public PopupWindow followTipsPop;
    public WebViewScrollImpl webView;
    public boolean isFloatViewShowing = false;
    public boolean isWebviewInited = false;
    public boolean webviewIsShowing = false;
    public String roomId;
    public RoomInfo roomInfo;

    public boolean showBindPhone;
    public boolean isShowSeatView;
    public boolean mIsLandScape;

    public void showBindingPhoneDialog() {
        if (null == getActivity())
            return;
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        View dialogView = View.inflate(getActivity(), R.layout.dialog_binding_phone, null);
        // The custom view is set after show(). AlertDialog installs its own layout when first
        // shown, and that layout would replace content set earlier.
        window.setContentView(dialogView);
        dialogView.findViewById(R.id.tv_dissmiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog && dialog.isShowing()) {
                    dialog.cancel();
                }
                // Touching outside also cancels the dialog (setCanceledOnTouchOutside), but that
                // path leaves showBindPhone unchanged. Only the two buttons clear it.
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
        // The page info is rebuilt on each call from roomId. The anchor uid is filled only when
        // roomInfo is present.
        HtmlUserInfo info = Utils.makeHtmlInfo(roomId);
        if (roomInfo != null)
            info.setAnchorUid(roomInfo.getArtistuid());
        Utils.hiddenKeyBoard(getContext());
        // A ViewStub can be inflated only once, because inflate() removes the stub from its
        // parent. isWebviewInited is shared with showLiveActivityView, so whichever of the two
        // methods runs first inflates the stub, and both reuse the same webView.
        if (!isWebviewInited) {
            activity_webview.setLayoutResource(R.layout.ns_mblive_room_activity_view);
            View inflate = activity_webview.inflate();
            FrameLayout frameLayout = inflate.findViewById(R.id.interception_touch);
            webView = inflate.findViewById(R.id.webview_activity);
            //设置webview高度
            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            // The panel height is the screen height minus a band three quarters of the screen
            // width tall, the status bar and 45dp. For example, on a 1080×1920 screen with a 72px
            // status bar and 45dp = 135px, that is 1920 − 810 − 72 − 135 = 903px. The multiply
            // runs before the integer divide, so 1080 * 3 / 4 = 810 exactly.
            layoutParams.height = NsApp.getScreenHeight(getContext()) - NsApp.getScreenWidth(getContext()) * 3 / 4 - NsApp.getStatusBarHeight(getContext()) - Utils.dip2px(getActivity(), 45);
            layoutParams.width = NsApp.getScreenWidth(getActivity());
            webView.setLayoutParams(layoutParams);

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the touch-intercepting frame around the page hides the panel.
                    hideWebView();
                }
            });
            isWebviewInited = true;
        }
        // The settings, the long-press handler, the WebViewClient and the "myFun" bridge are
        // applied again on every call. Each call replaces the client and bridge left by the
        // previous page.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);//缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //禁止webview的长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press suppresses WebView's default selection and context
                // menu.
                return true;
            }
        });
        if (webView != null) {
            webView.loadUrl("https://www.livestage.example/activity/activity_2018pk/pay");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (null != getActivity()) {
                        Intent intent = new Intent(getActivity(), AdvertiseActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "星光活动");
                        getActivity().startActivity(intent);
                    }
                    // Returning true keeps every navigation out of this panel and opens it in
                    // AdvertiseActivity instead. If the fragment is detached, the navigation is
                    // dropped.
                    return true;
                }
            });
            WebViewInterface webViewInterface = new WebViewInterface(getActivity(), info, new WebViewJsCallback(getActivity(), String.valueOf(info.getRid()), 2) {

                @Override
                public void closeWebViewPage() {
                    // The page can close the panel through the bridge, which runs the same path as
                    // tapping outside.
                    MBLiveChatFragment.this.hideWebView();
                }

                @Override
                public void resetWebViewBackground() {
                    // Colour 0 is ARGB 0x00000000, which is fully transparent.
                    MBLiveChatFragment.this.webView.setBackgroundColor(0);
                }

            });
            // Pages reach this object as window.myFun. A later call registering the same name
            // replaces it.
            webView.addJavascriptInterface(webViewInterface, "myFun");
        }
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
        // The whole build-and-show block runs only while followTipsPop is null, so the prompt
        // appears at most once per fragment instance.
        if (followTipsPop == null && getActivity() != null) {
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_follow_tips, null, false);
            ImageView iv_anchor_avatar = inflate.findViewById(R.id.iv_anchor_avatar);
            TextView tv_anchor_name = inflate.findViewById(R.id.tv_anchor_name);
            TextView tv_anchor_slogn = inflate.findViewById(R.id.tv_anchor_slogn);
            inflate.findViewById(R.id.iv_follow_anchor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (roomInfo != null && NsApp.mUserBase != null) {
                        // The event 8803 is logged only when the follow task is issued. The popup
                        // is dismissed in either case.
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
            // Focusable, plus a non-null background, lets an outside touch dismiss the popup.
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
        long delay = 0l;
        if (roomInfo == null)
            return;
        if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {//这两类房间不显示关注气泡
            return;
        }
        removeFollowTipsMsg();
        if (NsApp.mUserBase != null && !roomInfo.isfollow()) {
            // A wealth level above 3 waits 5 × 60 × 1000 = 300000 ms. Otherwise the wait is 120000
            // ms. Guests and users already following get nothing scheduled.
            if (NsApp.mUserBase.getWealthlevel() > 3) {
                delay = 5 * 60 * 1000;
            } else {
                delay = 2 * 60 * 1000;
            }
            handler.sendEmptyMessageDelayed(51, delay);
        }
    }

    /**
     * 显示默认礼物
     */
    @Override
    public void showGift() {
        // The dismiss listener is attached after the gift view is shown, and the chat and footer
        // are hidden together with it.
        mbLiveGiftManager.showMBLiveGiftView();
        mbLiveGiftManager.setPopWindOnDismissListener(mbLiveGiftPopOnDismissListener);
        isShowChatAndFooterView(false);
    }

    public void showGuardList(ArrayList<GuardEntity> guardGiftEntities) {
        if (getActivity() == null) {
            return;
        }
        isFloatViewShowing = true;
        // The float manager is created once. The landscape flag is read only at creation, so a
        // later change to mIsLandScape is not applied.
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("guardList", guardGiftEntities);
        // Float type 2 carries the guard list under "guardList". showSong uses type 1 with no
        // bundle.
        mContentFltManager.showFloat(2, bundle);
    }

    /**
     * 显示输入框
     */
    @Override
    public void showInputEdittext(String hintTips) {
        if (NsApp.mUserBase == null) {
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_audience));
            return;
        }
        // For guests this method only starts login. The hint is set only when non-empty, so an
        // empty hint keeps the current one.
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
        // The manager is created once, bound to the roomId current at that moment.
        if (mbLatelyUserManager == null && null != getActivity()) {//初始化最近用户对象
            mbLatelyUserManager = new MBLiveLatelyUserManager(getActivity(), roomId, latelyPrivatechatStub, this);
        }
        switchPrivateChatIv(false);
        isShowChatAndFooterView(false);
        // The private-chat icon and the chat/footer are switched off before the recent-user list
        // is shown.
        mbLatelyUserManager.showLatelyUsBView();
    }


    /**
     * 显示活动页面
     *
     * @param activityInformation
     */
    public void showLiveActivityView(ActivityInformation activityInformation) {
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
            // This uses the same height formula as showChargeActivityView. For example, on a
            // 1080×1920 screen with a 72px status bar and 45dp = 135px, the height is 903px.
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
        // setMixedContentMode exists only from API 21.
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
                    // On any certificate error the load is cancelled, so the page is not shown.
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
                    // Every link is opened in AdvertiseActivity rather than in the panel. While
                    // the fragment is detached, the navigation is dropped.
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


    public void showLockView() {
        // getResources and getActivity below need an attached fragment.
        if (!isAdded()) {
            NSLog.e("MBLiveChatFragment showLockView getActivity  = " + getActivity());
            return;
        }
        isLock = true;
        // The counter restarts at 1 every time the lock view is shown.
        unRead = 1;
        // The lock view is inflated once; later calls only update the text and replay the
        // animation.
        if (lockView == null) {
            lockChatLvStub.setLayoutResource(R.layout.ns_mb_lockview_layout);
            lockView = lockChatLvStub.inflate();
            tv_lock = lockView.findViewById(R.id.tv_lock);
            lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while the lock view is already being hidden.
                    if (isHidingLockView)
                        return;
                    forbidLock = true;
                    hideLockView();
                    // forbidLock is set before hiding. Message 6 is posted 2000 ms later, and the
                    // list then scrolls to the last item.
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
        if (mFloatClickBg == null)
            return;
        if (isShow) {
            mFloatClickBg.setVisibility(View.VISIBLE);
        } else {
            // Hiding the background also closes the input panel and keyboard. Showing it leaves
            // them as they are.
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
        // The broadcast layout is turned off even when mMBLiveFragment is null. The three video
        // calls run only when it is set.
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
        // The recent-user list is updated with this user and hidden before private chat opens.
        if (null != mbLatelyUserManager) {
            mbLatelyUserManager.updateLatelyUbdate(mUserBase);
            mbLatelyUserManager.goneLatelyUsBView();
        }
        // The manager is created once. It keeps the dismiss listener that was set at creation, so
        // later changes to mInputLayoutDismissListener do not reach it.
        if (null == mbPrivateChatManager && getActivity() != null) {
            //初始化私聊数据
            mbPrivateChatManager = new MBLivePrivateChatManager(getActivity(), privatechat_stub, this);
            mbPrivateChatManager.setInputLayoutDismissListener(mInputLayoutDismissListener);
        }
        isShowChatAndFooterView(false);
        // This user's unread count is cleared before the chat opens.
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
        // Creation needs both an activity and roomInfo. loadSeat runs only on that first creation,
        // so seat data is loaded once per manager.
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
        // This shares the lazily created float manager with showGuardList, including the landscape
        // flag captured at creation.
        if (mContentFltManager == null) {
            mContentFltManager = new MBContentFloatManager(getActivity(), mContentFloatStub, this, getActivity().getSupportFragmentManager());
            mContentFltManager.setLandSpace(mIsLandScape);
        }
        mContentFltManager.showFloat(1, null);
    }
}
