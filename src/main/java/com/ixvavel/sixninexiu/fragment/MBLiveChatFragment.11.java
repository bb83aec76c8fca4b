package com.ixvavel.sixninexiu.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import thirdparty.net.async.handler.JsonResultHandler;
import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.adapter.MBChatAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.MBLive3V3Manager;
import com.ixvavel.sixninexiu.common.MBLiveScoreManager;
import com.ixvavel.sixninexiu.common.MBPlayAgoraMusicManeger;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.AccountManager;
import com.ixvavel.sixninexiu.common.util.ActivityManagerUtils;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
import com.ixvavel.sixninexiu.common.util.MBInputHelper;
import com.ixvavel.sixninexiu.common.util.MBLiveHeadManager;
import com.ixvavel.sixninexiu.common.util.MBLivePKPopupUtils;
import com.ixvavel.sixninexiu.common.util.MBLiveSofaManager;
import com.ixvavel.sixninexiu.common.util.MBLiveVoiceManeger;
import com.ixvavel.sixninexiu.common.util.MbLiveGiftManager;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.PKEnumUtils;
import com.ixvavel.sixninexiu.common.util.PKLiveFragemt;
import com.ixvavel.sixninexiu.common.util.SvgaEnterRoomFlyingUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.thirdfunc.voice.MoreVoiceManager;
import com.ixvavel.sixninexiu.view.banner.live.BannerView;
import com.ixvavel.sixninexiu.view.liveroom.ListViewScrollImpl;
import com.ixvavel.sixninexiu.view.popuwindo.LiveMoreVoiceAudiencePopup;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Chat and footer layer of a live room. It routes the back key and room broadcasts to the managers
 * it holds, handles permission results and follows the PK opponent.
 */
public class MBLiveChatFragment extends BasePagerFragment implements View.OnClickListener, LiveBaseInterface,
        MBLivePKPopupUtils.OnPkEndCallBack, EasyPermissions.PermissionCallbacks, PKLiveFragemt,
        ActivityManagerUtils.ActivityManagerListener {
    public static final String TAG = MBLiveChatFragment.class.getSimpleName();

    public View rootView, mFooterView, iv_immortal_water;
    public ListViewScrollImpl mChatListLv;
    public BannerView mBvBanner;
    public boolean isFloatViewChatShowing = false, isFloatViewShowing = false, isShowSeatView;
    public boolean isDestroy = false, mIsLandScape;
    public String roomId;

    public MBChatAdapter mChatAdapter;
    public MbLiveGiftManager mbLiveGiftManager;
    public MBInputHelper mMBInputHelper;
    public MBLiveVoiceManeger mbLiveVoiceManeger;
    public MBContentFloatManager mContentFltManager;
    public MBPlayAgoraMusicManeger mbPlayAgoraMusicManeger;
    public MBLiveSofaManager mLiveSofaManager;
    public MBLiveScoreManager mMBLiveScoreManager;
    public MBLive3V3Manager mMBLive3V3Manager;
    public MBLiveHeadManager headManager;
    public SvgaEnterRoomFlyingUtil svgaEnterRoomFlyingUtil;

    public RoomInfo roomInfo;
    public int isHostStatus, userMicNumReq, roomType, immortalWaterClike;
    public MoreVoiceManager zegoChatRoomWraper;
    public LiveMoreVoiceAudiencePopup liveMroeVoicePopup;
    public boolean isSendFlowChatMsg, isSendEnterRoomChatMsg;
    public String[] localTipsArray;

    @SuppressLint("HandlerLeak")
    public Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set and carry "roomId", or this line throws; later string compares in
        // onReceive call equals on roomId.
        roomId = bundle.getString("roomId");
        roomType = bundle.getInt("roomType");
        // This static field is shared by every instance, so the fragment created last decides the
        // room type the gift manager sees.
        MbLiveGiftManager.MBLIVE_GIFT_MANAGER_ROOM_TYPE = roomType;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and kept, so initView, initData and firstRecharge run
        // only on the first onCreateView; later calls reuse the same view and only clear
        // isDestroy.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.mb_liveroom_chat_layout, null);
            initView();
            initData();
            firstRecharge(true);
        }
        isDestroy = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        if (null != mbLiveGiftManager) {
            mbLiveGiftManager.clearLastDate();
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // This app-wide flag is reset whenever a chat fragment is destroyed, not only the one that
        // set it.
        NsApp.isShowNavice = 0;
        if (null != mbLiveVoiceManeger) {
            mbLiveVoiceManeger.onDestroy();
        }
        if (mbPlayAgoraMusicManeger != null) {
            mbPlayAgoraMusicManeger.release();
            // The released managers are set to null so a second pass through onDestroy skips them.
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
            // Only handlers and animations are released here. The managers stay alive because the
            // cached root view may be shown again.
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
        // The greeting is sent at most once per fragment instance and needs roomInfo to be set. An
        // empty hello text is replaced by the default string, and that string is written back into
        // roomInfo.
        if (null != NsApp.mUserBase && !isSendEnterRoomChatMsg && !Utils.isSpeciallyRoom(roomInfo.getRoomType())) {
            boolean isShowContentChat = NsApp.mUserBase.getWealthlevel() <= 5;
            if (TextUtils.isEmpty(roomInfo.getHellocontent())) {
                roomInfo.setHellocontent(NsApp.applicationContext.getResources().getString(R.string.default_msg_enterroom));
            }
            buildAnchorPrivateMsg(roomInfo.getHellocontent(), isShowContentChat);
            isSendEnterRoomChatMsg = true;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = false;
        switch (keyCode) {
            // Back is handled in a fixed order: input layout, recent-chat list, seat view, then
            // the floating view. The first step that closes something consumes the key, so
            // reordering changes which panel closes first.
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
                    // Clearing the chat float flag alone does not consume the key; only hiding the
                    // content float does.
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


    @Override
    public void onPause() {
        super.onPause();
        if (mMBInputHelper != null) {
            // Needs the fragment to still be attached, because getActivity is dereferenced
            // directly.
            mMBInputHelper.recordKeyboardStatus(getActivity().getWindow());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog appears only when some permission is permanently denied. Only the
        // first CAMERA or RECORD_AUDIO entry in the list gets a dialog, then the method returns.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            for (int i = 0; i < perms.size(); i++) {
                if (TextUtils.equals(perms.get(i), Manifest.permission.CAMERA)) {
                    new AppSettingsDialog.Builder(this).d("权限申请").c(R.string.tips_guid_camera_camera_permisson).build().b();
                    return;
                } else if (TextUtils.equals(perms.get(i), Manifest.permission.RECORD_AUDIO)) {
                    new AppSettingsDialog.Builder(this).d("权限申请").c(R.string.tips_guid_mic_permisson).build().b();
                    return;
                }
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // startMicFun runs once for each RECORD_AUDIO entry in the list.
        for (int i = 0; i < perms.size(); i++) {
            if (perms.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
                Log.i(TAG, "onPermissionsGranted: 录制音频权限成功");
                startMicFun();
            }
        }
    }

    @Override
    public void onQulifyingPKEnd(boolean statusTaskNotify) {
        doScreenShort(statusTaskNotify);
    }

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
            // The float flag is cleared before the views are shown, so a later back press does not
            // try to hide a float that is already gone.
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
            // For room id "666" the follow flag and anchor head are updated without checking the
            // room type. Other rooms update only when the room type is 8 or 10.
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
            // The visibility toggles run only in portrait. Hiding also resets the click count to
            // 0.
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
                // Scrolls to the last row, for example index 9 when the adapter holds 10 messages.
                Utils.smoothScrollToPosition("MBLiveFragment", mChatListLv, mChatAdapter.getCount() - 1);
                handlerFlyChatWord(chatMessage);
            }
        } else if ("action_more_voice_micper".equals(action)) {
            // Permission results arrive as a broadcast and are handed to EasyPermissions, which
            // then calls onPermissionsGranted or onPermissionsDenied on this fragment.
            int requestCode = extras.getInt("requestCode");
            String[] permissions = extras.getStringArray("permissions");
            int[] grantResults = extras.getIntArray("grantResults");
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } else if (TextUtils.equals("action_more_voice_mic_operation_per", action)) {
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
            boolean isShow = extras.getBoolean("isShow");
            if (isShow) {
                if (null != mBvBanner) {
                    mBvBanner.setVisibility(View.GONE);
                }
            } else {
                // The banner is hidden while the red-package hint shows, and restored afterwards
                // only in rooms whose type is not 8.
                if (null != mBvBanner && roomType != 8) {
                    mBvBanner.setVisibility(View.VISIBLE);
                }
            }
        }
        // 私聊接受消息后主界面显示小红点
        if (TextUtils.equals(action, "action_news_updata")) {
            // The private-chat dot is updated only while the floating view is closed. A count
            // above 0 shows it, and 0 hides it.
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
        // The thank-you tip is sent at most once per instance and only to users with wealth level
        // 5 or lower. The tip array is read from resources on first use and cached.
        if (null != NsApp.mUserBase && NsApp.mUserBase.getWealthlevel() <= 5 && isSendFlowChatMsg == false && !Utils.isSpeciallyRoom(roomInfo.getRoomType()) && isAdded()) {
            Random random = new Random();
            if (localTipsArray == null)
                localTipsArray = NsApp.applicationContext.getResources()
                        .getStringArray(R.array.tips_thks_flower);
            buildAnchorPrivateMsg(localTipsArray[random.nextInt(localTipsArray.length - 1)], true);
            isSendFlowChatMsg = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != handler) {
            // User info is fetched 3000 ms after each resume, and only if the handler already
            // exists. Both teardown methods drop pending callbacks, so this never runs after the
            // view or fragment is gone.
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

    @Override
    public void pkAnchorAttention(View view, PKAnchorInfo pkAnchorInfo) {
        // Guests are sent to login and no request is made.
        if (NsApp.mUserBase == null) {// 未登录需要跳转到登录界面
            Utils.startLogin(getActivity(), NsApp.applicationContext.getResources().getString(R.string.live_login_sub));
            return;
        }
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        // URL encoding is switched off on the instance returned by getInstance, not on a copy made
        // for this request.
        instance.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", pkAnchorInfo.getUid());
        params.put("identify", 1);
        params.put("token", NsApp.mUserBase.getToken());
        instance.get("https://api.liveroom.example/user/subscribeFollow", params, new JsonResultHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, BaseResultInfo baseResultInfo) {
                // The response is dropped when parsing failed or the activity is gone or
                // finishing, so no toast is shown on a dead activity.
                if (baseResultInfo == null || getActivity() == null || getActivity().isFinishing())
                    return;
                if (baseResultInfo.getCode() == 200) {
                    // The hide is posted to the UI thread, so it does not depend on which thread
                    // delivers onSuccess.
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
}
