package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.ConstantsVoice;
import com.ixvavel.sixninexiu.common.MBLive3V3Manager;
import com.ixvavel.sixninexiu.common.MBLiveScoreManager;
import com.ixvavel.sixninexiu.common.inter.InputLayoutDismissListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.ClientManager;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveRedPacketManager;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.db.EffectSettingManager;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.XCDanmuView;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat and overlay layer of a live room. setEnterRoom builds or refreshes the gift, seat, PK,
 * private chat and red packet managers for the room.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener,
        LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks,
        PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {


    public static final String TAG = MBLiveChatFragment.class.getSimpleName();

    public View rootView,
            ic_mb_live_room_sofa_gateway_cap,
            iv_sofa_gateway;


    public String roomId;
    public MbLiveGiftManager mbLiveGiftManager;
    public MBLiveHeadManager headManager;

    @SuppressLint("HandlerLeak")
    public Handler handler;

    public XCDanmuView mDanmuView;
    public XCDanmuView mDanmuViewChat;
    public LiveUtil liveUtil;
    public ViewStub mOccupySeatStub;
    public InputLayoutDismissListener mInputLayoutDismissListener;
    public TalkUtil talkUtil;
    public EffectSettingManager effectSettingManager;

    public MBLiveSofaManager mLiveSofaManager;


    public ViewStub privatechat_stub;
    public View pk_anchorinfo_view;
    public View mPKViewStub;
    public MBLivePKManager mbLivePkManage;
    public LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    public int roomType;

    public PopupWindow.OnDismissListener mbLiveGiftPopOnDismissListener;
    public ViewStub latelyPrivatechatStub;
    public MBLiveLatelyUserManager mbLatelyUserManager;
    public MBLivePrivateChatManager mbPrivateChatManager;
    public RoomInfo roomInfo;
    public AnchorInfo anchorInfo;
    public boolean isFullScreenMode = false;
    public MBLiveScoreManager mMBLiveScoreManager;
    public RelativeLayout mRlScore;
    public RelativeLayout mRlPkView;
    public MBLive3V3Manager mMBLive3V3Manager;
    public MBLiveFragment mMBLiveFragment;
    public MBChatAdapter mChatAdapter;
    public FrameLayout fl_redpacket;
    public LiveRedPacketManager redPacketManager;
    public ViewStub giftnum_input_stub;
    public int mStockNum;
    public ImageView mScreenShotIv;
    public UserBase anchor;
    public ImageView mScreenModIv;
    public boolean canShowBroadCastLayout;
    public String starKey;
    public ViewPager mViewPager;


    public boolean mIsLandScape;

    public void setPKStatus(int type) {
        currentPkstatus= type;
    }

    public int currentPkstatus;



    /**
     * A null room is ignored. Otherwise the full room entry runs again with it.
     */
    public void refershMoreVoiceView(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }
        this.roomInfo = roomInfo;
        setEnterRoom(this.roomInfo);
    }

    public void removeFollowTipsMsg() {
        // Drops any pending what=51 messages. Does nothing before the handler exists.
        if (handler != null) {
            handler.removeMessages(51);
        }
    }

    /**
     * MediaProjection exists from Lollipop on. The capture result comes back to the activity with
     * request code 14. Any failure, including a missing activity, only shows a toast.
     */
    public void requestScreenShot() {
        //截屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                getActivity().startActivityForResult(captureIntent, 14);
            } catch (Exception e) {
                MyToast.MakeToast(NsApp.applicationContext, "当前设备不支持该行为。");
            }

        } else {
            // Re-enables the screenshot button, since no capture will follow on older systems.
            mScreenShotIv.setEnabled(true);
            MyToast.MakeToast(NsApp.applicationContext, "系统版本过低,无法截屏");
        }
    }


    /**
     * coinMoney is sent as the micNum parameter.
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
                        // The success refresh and statistics event happen only while the popup
                        // exists.
                        if (liveMroeVoicePopup != null) {
                            //成功之后刷新view
                            liveMroeVoicePopup.updateLayoutStatus(1, true);
                            StatisticsUtil.onEvent("67772");
                        }
                    } else {
                        MyToast.MakeToast(getContext(), response.getMessage());
                    }
                }
                // Closes the popup after any success callback, including one whose body failed to
                // parse.
                if (liveMroeVoicePopup != null && liveMroeVoicePopup.isShowing()) {
                    liveMroeVoicePopup.dismiss();
                }
            }

            @Override
            public BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseResultInfo result = null;
                try {
                    // Malformed JSON yields null, which onSuccess treats as no response.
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
        // An empty or null rid sends no request.
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        String url = "http://api.sample.example/v2/room_userlist/getAnchorInfo";
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        // Changes the shared client instance, so later requests through it are also sent without
        // URL encoding.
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
                                // The result is dropped once the fragment has no activity.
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
                                            // The anchor keeps its object and only gets the new
                                            // uid, then is registered again as a gift target.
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


    public void resetPortrait() {
        if (mScreenModIv != null) {
            // Goes through the mode button's own click handling instead of changing orientation
            // directly.
            mScreenModIv.performClick();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        // The base actions come first; the ones added here only match broadcasts using these exact
        // strings.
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
     * Must be true for setScreenMode to take effect; cleared after each use.
     */
    public boolean canSwitchVideo;

    /**
     * 进入直播间的房间信息
     *
     * @param room
     */
    public void setEnterRoom(final RoomInfo room) {
        NSLog.bfE("---LiveChatFragment  void setEnterRoom--");
        // Needs setMBLiveFragment to have been called first, because the effect settings come from
        // that fragment. A null room or fragment makes the whole entry a no-op.
        if (room == null || mMBLiveFragment == null) {
            NSLog.bfE("---LiveChatFragment  void error--");
            return;
        }

        roomInfo = room;
        // For room type 19 these static values are process-wide. They are overwritten only when
        // connect data is present, so otherwise the previous room's token stays. The join room id
        // is the roomId field, which must be set before this call.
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
        effectSettingManager = mMBLiveFragment.getEffectSettingManager();
        if (mDanmuView != null) {
            mDanmuView.start();
        }
        if (mDanmuViewChat != null) {
            mDanmuViewChat.start();
        }
        // A fresh TalkUtil per entry starts unbanned. banSpeak is set only when the room reports a
        // ban.
        talkUtil = new TalkUtil(getActivity(), ClientManager.getInstance(), this, true);
        talkUtil.setHearNumListener(new TalkUtil.HeartNum() {
            @Override
            public void flowerNumCallBack(int heartNum) {
                mStockNum = heartNum;
                // A positive count shows the gift tip; zero or less hides it.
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

        // In types 8 and 10, gifts and chat go to the mic holder whenever micRid is non-zero,
        // otherwise to the artist. getVoiceMicInfo() must be non-null for these types.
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
        // headManager is created only while rootView exists. If rootView is still null, message 5
        // is rescheduled after 1000 ms, so handler must be non-null in that case.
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

        // Recreated on every entry. The dismiss listener below reads the field, so it always acts
        // on the newest manager.
        mbLiveGiftManager = new MbLiveGiftManager(getActivity(), rootView, roomInfo, giftnum_input_stub, this);
        mbLiveGiftManager.setSendGiftObject(anchor);
        mbLiveGiftManager.logingMBLiveGiftView();

        // On dismiss: show chat and footer again, recount the stock to toggle the gift tip, clear
        // voice data in type-19 rooms, then broadcast action_gift_down.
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
        if (!mIsLandScape && mMBLiveScoreManager == null && roomInfo.getRoomType() == 8) {
            mMBLiveScoreManager = new MBLiveScoreManager(getActivity(), this, mRlScore, roomType);
        }
        if (mLiveSofaManager == null) {
            mLiveSofaManager = new MBLiveSofaManager(getActivity(), mOccupySeatStub, roomInfo, this, 1, iv_sofa_gateway, ic_mb_live_room_sofa_gateway_cap, false);
        }
        // Created once per fragment and seeded with the artist, even in mic rooms. This local
        // anchor shadows the field.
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

        // roomType is only updated here. The head, score and 3V3 managers built earlier in this
        // call received the value from before this call, while the gift dismiss listener reads the
        // field later and sees the new one.
        int newRoomType = roomInfo.getRoomType();
        roomType = newRoomType;
        setScreenMode(roomType);

        // The red packet manager is created once and only for a room that has a red bag.
        if (roomInfo != null && roomInfo.getRedbag() != null) {
            if (redPacketManager == null) {
                redPacketManager = new LiveRedPacketManager(getActivity(),
                        fl_redpacket, roomInfo);
            }
        }
        mbLivePkManage = new MBLivePKManager(getActivity(), mPKViewStub, pk_anchorinfo_view, this, roomInfo, rootView,liveUtil);
        if (mMBLive3V3Manager == null && mRlPkView != null) {
            mMBLive3V3Manager = new MBLive3V3Manager(getActivity(), rootView, mRlPkView, roomId, roomType);
        }
        prepareMBLiveVoiceManager();
        showFollowTipsLogic();

        // Built again on every call from the current room, so seat loading below uses this room's
        // data.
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
        // talkUtil exists only after setEnterRoom, so this must not be called earlier.
        talkUtil.setPublicChatObject(userBase);
    }



    public void setSendGiftObject(UserBase user) {
        // Ignored until the gift manager has been built by setEnterRoom.
        if (mbLiveGiftManager != null) {
            mbLiveGiftManager.setSendGiftObject(user);
        }
    }

    public void setScreenMode(int type) {
        if (!canSwitchVideo) {
            return;
        }
        // Only reached while canSwitchVideo is true, so this always clears it. Each later
        // setScreenMode call is ignored until something sets the flag to true again.
        canSwitchVideo = !canSwitchVideo;
        // Types 0, 5 and 7 leave portrait mode and 6 selects full screen. Any other type keeps the
        // current isFullScreenMode but still calls switchScreenMod(false).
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
}
