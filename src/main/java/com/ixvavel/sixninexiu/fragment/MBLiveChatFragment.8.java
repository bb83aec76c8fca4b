package com.ixvavel.sixninexiu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.activity.FeedbackActivity;
import com.ixvavel.sixninexiu.activity.ServiceCenterActivity;
import com.ixvavel.sixninexiu.activity.SettingActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.DynamicAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.LiveUtil;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveGiftViewNewManager;
import com.ixvavel.sixninexiu.common.util.MBLiveLatelyUserManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLivePrivateChatManager;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.RoomUtils;
import com.ixvavel.sixninexiu.common.util.TalkUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDPayListener;
import com.ixvavel.sixninexiu.view.XCDanmuView;

import java.util.ArrayList;
import pub.devrel.easypermissions.EasyPermissions;

public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface, MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt, ActivityManagerUtils.ActivityManagerListener {

    public XCDanmuView mDanmuView;
    public MBChatAdapter mChatAdapter;
    public TalkUtil talkUtil;
    public MbLiveGiftManager mbLiveGiftManager;
    public LiveUtil liveUtil;
    public int currentPkstatus;
    public XCDanmuView mDanmuViewChat;
    public MBLivePKManager mbLivePkManage;
    public ViewStub mLuckDrawStub;
    public MBInputHelper mMBInputHelper;
    public MBLiveLatelyUserManager mbLatelyUserManager;
    public MBLivePrivateChatManager mbPrivateChatManager;
    public View rootView;
    @SuppressLint("HandlerLeak")
    public Handler handler;

    public MBLiveGiftViewNewManager mbLiveShowGiftManager;

    public RoomInfo roomInfo;
    public String roomId;
    public AnchorInfo anchorInfo;

    /**
     * 请求主播信息
     * @param rid
     */
    public void fetchAnchorInfo(String rid , boolean isShowGuardList) {
        // An empty room id sends no request and leaves anchorInfo unchanged.
        if(TextUtils.isEmpty(rid)) return;
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        // The flag is set on the instance returned by getInstance, not on this request's
        // parameters.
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
                // Only a 200 code with data replaces anchorInfo. Failures and bad JSON keep the
                // previous value and show no guard list, even when one was requested.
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

    @Override
    public void finish() {
        // The activity is finished first. The cleanup below still runs on this fragment's fields
        // afterwards.
        if (getActivity() != null) {
            getActivity().finish();
        }
        // Cleared on every exit, even when no activity is attached.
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

        // Drops every pending message and runnable so none runs after teardown.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveUtil != null) {
            liveUtil.release();
        }
        // Both broadcasts go out only after the local resources above are released.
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
        // Nothing is refreshed without a logged-in user. The response is copied field by field
        // into NsApp.mUserBase rather than replacing it, so fields not listed below keep their
        // local values.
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
                                // Code 4101 carries a new token instead of a profile. The token is
                                // stored, or a toast is shown if it is empty, and the method
                                // returns without touching the cached profile.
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
                                // An empty avatar URL keeps the cached one. Every other field is
                                // overwritten even when empty.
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
                                NsApp.mUserBase.setHasBuyOneAr(userBase.getHasBuyOneAr());
                                NsApp.showGiftIdent = userBase.getShow_gift_ident();
                                NsApp.mUserBase.setManageHost(userBase.isManageHost());
                                // Only status 1 switches the more icon on. Other values never
                                // switch it off here.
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

    @Override
    public boolean goneLatelyChatUserView() {
        if (mbLatelyUserManager == null) {
            return false;
        }
        // Chat and footer are restored whether or not the lately-user view was showing.
        boolean showing = mbLatelyUserManager.goneLatelyUsBView();
        isShowChatAndFooterView(true);
        return showing;
    }

    @Override
    public void gonePrivateChatView() {
        if (mbPrivateChatManager == null) {
            return;
        }
        // Hiding the keyboard is best effort. If there is no activity or root view, the exception
        // is ignored and the private chat view is still hidden.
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

    @Override
    public UserBase getPrivateChatObject() {
        // Requires talkUtil to be set. Unlike the plain field getters, this one and getmToData
        // dereference it without a null check.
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
        if (id == R.id.live_more_charge) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_more));
            } else {
                TDPayListener payListener = NsLive.payListener;
                if (payListener != null) {
                    payListener.nsPay();
                }
            }
            // Counted on every tap, logged in or not.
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
            // Room type 6 and status 0 are refused with a toast before the login check, and those
            // taps are not counted.
            if (roomInfo != null
                    && roomInfo.getRoomType() == 6) {
                MyToast.MakeToast(getActivity(), "亲，主播正在使用手机直播，暂时没法儿接受点歌呢");
                return;
            }
            if(roomInfo != null && roomInfo.getStatus() == 0){
                MyToast.MakeToast(getActivity(), "亲，主播还没有开播呢，暂时没法儿接受点歌呢");
                return;
            }
            // Login here is checked through the account manager, not through NsApp.mUserBase.
            if (!NsApp.mAccountManager.isUserLogin()) {
                Utils.startLogin(getActivity(), getString(R.string.live_login_more));
                return;
            }
            // A tap before the room id and room data are available shows a toast but is still
            // counted.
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
                // mMBInputHelper must already be set whenever a user is logged in.
                mMBInputHelper.showLiveBroadCastView();
                showOrDismissFloatClickBg(true);
            }
            StatisticsUtil.onEvent("90032");
        } else if (id == R.id.live_more_service) {
            Intent intent2 = new Intent(getActivity(), ServiceCenterActivity.class);
            startActivity(intent2);
            StatisticsUtil.onEvent("90033");
        } else if (id == R.id.live_more_guard) {
            // 90034 is counted on every tap, before the throttle. 90028 is counted only when a
            // logged-in tap gets past it.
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
                // Without anchor info, fetch it and show the guard list once the response arrives.
                // A failed request shows nothing.
                fetchAnchorInfo(roomId, true);
            }
            StatisticsUtil.onEvent("90028");
        } else if(id == R.id.ns_live_more_netchek){
            if (roomInfo == null){
                return;
            }
            Intent intent = new Intent(getContext() , FeedbackActivity.class);
            intent.putExtra("intoType", 1);
            // Concatenated so the room id goes into the intent as a String extra.
            intent.putExtra("roomId" , "" + roomInfo.getRid());
            intent.putExtra("chatIp" , roomInfo.getG_ip());
            String video_domain = roomInfo.getVideo_domain();
            // With no video domain the feedback screen is not opened at all, even though the
            // intent already carries the room id and chat address.
            if (TextUtils.isEmpty(video_domain)){
                return;
            }
            video_domain = video_domain.substring(video_domain.indexOf("://") + "://".length(), video_domain.indexOf("com:"));
            video_domain += "com";
            intent.putExtra("videoIp" ,video_domain);
            startActivity(intent);
        } else if (id == R.id.mb_live_setting_btn){
            if (getActivity() != null)
                startActivity(new Intent(getActivity(), SettingActivity.class));
        }
    }
}
