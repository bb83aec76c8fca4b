package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.GameClientManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.WebViewInterface;
import com.ixvavel.sixninexiu.common.util.WebViewJsCallback;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.liveroom.WebViewScrollImpl;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener
        , LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks,PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public MBLiveHeadManager headManager;
    public View mFooterView;
    public View mFooterLayout;
    public MBInputHelper mMBInputHelper;
    public MBLiveFragment mMBLiveFragment;
    public ImageView mScreenModIv;
    public ListViewScrollImpl mChatListLv;
    public View ll_mblive_head;
    public View rl_voice_root;
    public int roomType;
    public String roomId;
    public RoomInfo roomInfo;
    public int unRead;
    public boolean isHidingLockView;
    public View lockView;
    public TextView tv_lock;
    public boolean isShowSeatView;
    public boolean isFullScreenMode = false;
    public ViewStub task_webview;
    public WebViewScrollImpl taskWebview;
    public boolean isTaskWebviewInited = false;
    public boolean taskWebviewIsShowing = false;//任务中心是否正在显示


    public MBLiveVoiceManeger mbLiveVoiceManeger;
    @SuppressLint("HandlerLeak")
    public Handler handler;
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
            taskWebview.loadUrl(url);
            taskWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    taskWebview.loadUrl(url);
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
    public int halfModeChatLvHeight;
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

        MBLiveRoomActivity activity = (MBLiveRoomActivity) getActivity();
        int videoViewYPos  = activity.getVideoViewYPos();
        if (isForceFull) {//全屏模式
            layoutParams.height = screenHeight / 3;
            if (roomType == 6)
                mScreenModIv.setVisibility(View.GONE);
        } else {
            if (activity != null) {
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
                if(isTwoEdd){
                    layoutParams.height =(int) (halfModeChatLvHeight - rl_mb_live_chat_height / 1.8f);
                }
            }
        }
        mChatListLv.setLayoutParams(layoutParams);

    }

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
        client.get("http://api.liveroom.example/user/subscribeFollow", requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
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

    @Override
    public Activity getContext() {
        return getActivity();
    }

    public void showAnchorDialogs() {
        if (Utils.isNotClickable()) {
            return;
        }
        if (getActivity() == null) {
        }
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
        return null;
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
