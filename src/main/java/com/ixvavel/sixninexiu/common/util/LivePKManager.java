/*
 * Drives the PK panel of a live room: up to four anchor slots showing avatar, contribution value
 * and sound icons, a countdown, and an optional header for the anchor whose video is open. PK data
 * arrives as a Message through setPKData and is handled on the handler, which either fills the
 * slots through showPKAnchorInfo or clears them through hidePKAnchorInfo; score and time pushes go
 * through updataPkAnchorValue and updataPKRemainTime. Tapping a slot builds that anchor's stream
 * address and asks the parent MBLiveChatFragment to play it. The address is kept in selectRtmpUrl
 * so the same stream is not reopened, and the follow state is fetched to toggle the follow button.
 * The countdown reschedules itself every second on the handler and at zero broadcasts "end_the_pk"
 * and hides everything, while the room-closing broadcast cancels all pending messages.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import com.ixvavel.sixninexiu.R;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.PKBaseListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * pk 直播间界面
 */
public class LivePKManager extends BaseManagerBroadcasterListener implements View.OnClickListener, PKBaseListener {

    /**
     * Its rid is compared with each anchor's rid so the viewer's own room is never opened as a PK
     * video, and room type 5 blocks all slot taps.
     */
    public RoomInfo roomInfo;
    /**
     * Cast to Activity when starting the login screen, so callers must pass an Activity, as the
     * constructor's parameter type ensures.
     */
    public Context mContext;

    /**
     * pk 界面
     */
    public View normalPkView;

    /**
     * 质量认证
     */
    public ImageView iv_qualifying;
    /**
     * pk主播的信息
     */
    public TextView tv_pk_anchor_nickname, tv_mic_pk_main;
    /**
     * Both are null when no header root view was given; later code checks mPKHeaderInfoView or
     * iv_close_pk for null to tell whether the header exists.
     */
    public View anchorAttentionVv, mPKHeaderInfoView;
    public ImageView iv_close_pk;
    /**
     * 4个头像以及价钱
     */
    public LinearLayout ll_pk_fristAnchor, ll_pk_secondAnchor, ll_pk_thirdAnchor, ll_pk_fourthAnchor;
    public CircularImageView fristAnchor_icon, secondAnchor_icon, thirdAnchor_icon, fourthAnchor_icon;
    public TextView fristAnchor_contributionvalue, secondAnchor_contributionvalue,
            thirdAnchor_contributionvalue, fourthAnchor_contributionvalue;

    /**
     * 倒计时
     */
    public TextView tv_pk_endtime;

    /**
     * 声音
     */
    public ImageView fristAnchor_voice_on, fristAnchor_mute, secondAnchor_voice_on, secondAnchor_mute,
            thirdAnchor_voice_on, thirdAnchor_mute, fourthAnchor_voice_on, fourthAnchor_mute;

    /**
     * Scratch references that fillItemView points at one slot's layout, avatar and value text
     * before filling them; they hold no meaning between calls.
     */
    public LinearLayout current_ll;
    public CircularImageView currentIcon;
    public TextView currentPrice;
    /**
     * 0 unless the latest PK data reports 1; while 1, slots are not clickable and initShowPKView
     * returns at once.
     */
    public int isMic = 0;

    /**
     * PK 主播的信息
     */
    public List<PKAnchorInfo> pkAnchorInfoList = new ArrayList<>();

    public MBLiveChatFragment parentFragment;

    /**
     * The anchor handed to the parent fragment by the follow and nickname clicks; set by
     * showPkVideoView or by the mic branch of showPKAnchorInfo.
     */
    public PKAnchorInfo currentPkAnchorInfo;

    /**
     * Address of the stream now shown; an anchor is only reopened when its computed address
     * differs, and cleanSelectVideoData resets it to "" so the same anchor can be opened again.
     */
    public String selectRtmpUrl = "";

    /**
     * Countdown value shown in tv_pk_endtime, lowered by one on each 1000 ms timer tick.
     */
    public int remainTime;

    /**
     * Message codes handled by the handler: PK data, error, and countdown tick.
     */
    public final int GET_PK_DADE = 1;
    public final int UPDATE_PK_TIMER = 3;
    public final int GAME_PK_ERROR = 2;

    /**
     * Built without a Looper, so it runs on the looper of the thread that creates this manager;
     * every panel update from setPKData and the timer goes through it.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_PK_DADE:
                    // A null payload or is_pk of 0 means no PK is running, so the panel is cleared
                    // instead of filled.
                    if (msg.obj == null || ((PKData) msg.obj).is_pk == 0) {
                        hidePKAnchorInfo();
                    } else {
                        PKData pkData = (PKData) msg.obj;
                        showPKAnchorInfo(pkData);
                    }
                    break;
                case GAME_PK_ERROR:
                    hidePKAnchorInfo();
                    break;
                case UPDATE_PK_TIMER:
                    updateTimer();
                    break;
            }
        }
    };

    /**
     * Set to true by initShowPKView once it has opened a video on entering the room.
     */
    public boolean isEnterRoomPK=false;


    /**
     * The fragment is only kept, and cast to MBLiveChatFragment, when a header root view is given;
     * without it parentFragment stays null and every call to it is skipped.
     */
    public LivePKManager(Activity mContext, Fragment fragment, View normalPkView, RoomInfo roomInfo,
                         View pkInfoRootView, MBLivePKPopupUtils mbLivePKPopupUtils) {
        this.roomInfo = roomInfo;
        this.mContext = mContext;
        this.normalPkView = normalPkView;
        if (pkInfoRootView != null) {
            parentFragment = (MBLiveChatFragment) fragment;
        }
        initView(normalPkView, pkInfoRootView);
    }

    /**
     * Looks up the header views (only when a header root exists) and the slot views, and registers
     * this object as click listener for all of them, so every tap ends up in onClick.
     */
    private void initView(View pkView, View pkInfoRoot) {
        if (pkInfoRoot != null) {
            tv_pk_anchor_nickname = pkInfoRoot.findViewById(R.id.tv_pk_anchor_nickname);
            tv_mic_pk_main = pkInfoRoot.findViewById(R.id.tv_mic_pk_main);
            anchorAttentionVv = pkInfoRoot.findViewById(R.id.tv_pk_anchor_attention);

            // The follow button starts hidden; it is shown only once the follow-state request says
            // the user does not follow the anchor.
            anchorAttentionVv.setVisibility(View.GONE);
            mPKHeaderInfoView = pkInfoRoot.findViewById(R.id.ll_pk_anchor_info_header);

            iv_close_pk = pkInfoRoot.findViewById(R.id.iv_close_pk);
            iv_close_pk.setOnClickListener(this);

            anchorAttentionVv.setOnClickListener(this);
            tv_pk_anchor_nickname.setOnClickListener(this);
        }
        // Uses the field, which the constructor sets to the same view as pkView, so the panel
        // starts hidden until PK data arrives.
        normalPkView.setVisibility(View.GONE);
        iv_qualifying = pkView.findViewById(R.id.iv_qualifying);
        ll_pk_fristAnchor = pkView.findViewById(R.id.ll_pk_fristAnchor);
        fristAnchor_icon = pkView.findViewById(R.id.fristAnchor_icon);
        fristAnchor_contributionvalue = pkView.findViewById(R.id.fristAnchor_contributionvalue);

        ll_pk_secondAnchor = pkView.findViewById(R.id.ll_pk_secondAnchor);
        secondAnchor_icon = pkView.findViewById(R.id.secondAnchor_icon);
        secondAnchor_contributionvalue = pkView.findViewById(R.id.secondAnchor_contributionvalue);

        ll_pk_thirdAnchor = pkView.findViewById(R.id.ll_pk_thirdAnchor);
        thirdAnchor_icon = pkView.findViewById(R.id.thirdAnchor_icon);
        thirdAnchor_contributionvalue = pkView.findViewById(R.id.thirdAnchor_contributionvalue);

        ll_pk_fourthAnchor = pkView.findViewById(R.id.ll_pk_fourthAnchor);
        fourthAnchor_icon = pkView.findViewById(R.id.fourthAnchor_icon);
        fourthAnchor_contributionvalue = pkView.findViewById(R.id.fourthAnchor_contributionvalue);

        tv_pk_endtime = pkView.findViewById(R.id.tv_pk_endtime);

        fristAnchor_voice_on = pkView.findViewById(R.id.fristAnchor_voice_on);
        fristAnchor_mute = pkView.findViewById(R.id.fristAnchor_mute);
        secondAnchor_voice_on = pkView.findViewById(R.id.secondAnchor_voice_on);
        secondAnchor_mute = pkView.findViewById(R.id.secondAnchor_mute);
        thirdAnchor_voice_on = pkView.findViewById(R.id.thirdAnchor_voice_on);
        thirdAnchor_mute = pkView.findViewById(R.id.thirdAnchor_mute);
        fourthAnchor_voice_on = pkView.findViewById(R.id.fourthAnchor_voice_on);
        fourthAnchor_mute = pkView.findViewById(R.id.fourthAnchor_mute);

        fristAnchor_voice_on.setOnClickListener(this);
        fristAnchor_mute.setOnClickListener(this);
        secondAnchor_voice_on.setOnClickListener(this);
        secondAnchor_mute.setOnClickListener(this);
        thirdAnchor_voice_on.setOnClickListener(this);
        thirdAnchor_mute.setOnClickListener(this);
        fourthAnchor_voice_on.setOnClickListener(this);
        fourthAnchor_mute.setOnClickListener(this);
        ll_pk_fristAnchor.setOnClickListener(this);
        ll_pk_secondAnchor.setOnClickListener(this);
        ll_pk_thirdAnchor.setOnClickListener(this);
        ll_pk_fourthAnchor.setOnClickListener(this);
    }

    /**
     * Dispatches by view id: slot taps open that anchor's video, the close icon hides it, the
     * header items forward follow and profile actions, and the sound icons toggle PK audio through
     * the parent fragment.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Slot taps pass through the same guards in order: logged in, not a repeated click,
        // portrait screen, room type not 5, slot filled; a guest is sent to the login screen
        // instead.
        if (i == R.id.ll_pk_fristAnchor) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if (Utils.isNotClickable()) {
                return;
            }
            if (Utils.getIsScreenLandscape()) {
                return;
            }
            if (roomInfo.getRoomType()==5) {
                return;
            }
            if (pkAnchorInfoList.size() > 0) {
                // A slot holding the viewer's own room is ignored, since its stream is already the
                // main video.
                if (roomInfo.getRid() == pkAnchorInfoList.get(0).getRid()) {//排除自己
                    return;
                }
                String videoUrl = initRtmpUrl(pkAnchorInfoList.get(0).getDomain());
                // Only a different address opens a new video; an anchor with an empty flow gives
                // "" which equals the initial selectRtmpUrl, so nothing opens for it.
                if (!selectRtmpUrl.equals(videoUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(0), videoUrl);
                    selectRtmpUrl = videoUrl;
                    // Code 11 shows the first slot's sound-on icon, marking its audio as playing.
                    setPkAudioview(11);
                    getAttentionStatus(pkAnchorInfoList.get(0));

                    StatisticsUtil.onEvent("920004");
                }
                // In the first-slot branch the close icon is shown on every tap with a filled
                // slot, even when the stream did not change.
                if (iv_close_pk != null) {
                    iv_close_pk.setVisibility(View.VISIBLE);
                }
            }
        } else if (i == R.id.ll_pk_secondAnchor) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if (Utils.isNotClickable()) {
                return;
            }
            if (Utils.getIsScreenLandscape()) {
                return;
            }
            if (roomInfo.getRoomType()==5) {
                return;
            }
            if (pkAnchorInfoList.size() > 1) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(1).getRid()) {//排除自己
                    return;
                }
                String videoUrl = initRtmpUrl(pkAnchorInfoList.get(1).getDomain());
                if (!selectRtmpUrl.equals(videoUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(1), videoUrl);
                    selectRtmpUrl = videoUrl;
                    setPkAudioview(21);
                    getAttentionStatus(pkAnchorInfoList.get(1));
                    StatisticsUtil.onEvent("920004");
                }
            }
        } else if (i == R.id.ll_pk_thirdAnchor) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if (Utils.isNotClickable()) {
                return;
            }
            if (Utils.getIsScreenLandscape()) {
                return;
            }
            if (roomInfo.getRoomType()==5) {
                return;
            }
            if (pkAnchorInfoList.size() > 2) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(2).getRid()) {//排除自己
                    return;
                }

                String videoUrl = initRtmpUrl(pkAnchorInfoList.get(2).getDomain());
                if (!selectRtmpUrl.equals(videoUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(2), videoUrl);
                    selectRtmpUrl = videoUrl;
                    setPkAudioview(31);
                }
                // For the third and fourth slots the follow state is fetched and the event logged
                // on every tap, not only when the stream changes.
                getAttentionStatus(pkAnchorInfoList.get(2));
                StatisticsUtil.onEvent("920004");
            }
        } else if (i == R.id.ll_pk_fourthAnchor) {
            if (NsApp.mUserBase == null) {
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if (Utils.isNotClickable()) {
                return;
            }
            if (Utils.getIsScreenLandscape()) {
                return;
            }
            if (roomInfo.getRoomType()==5) {
                return;
            }
            if (pkAnchorInfoList.size() > 3) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(3).getRid()) {//排除自己
                    return;
                }
                String videoUrl = initRtmpUrl(pkAnchorInfoList.get(3).getDomain());
                if (!selectRtmpUrl.equals(videoUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(3), videoUrl);
                    selectRtmpUrl = videoUrl;
                    setPkAudioview(41);
                }

                getAttentionStatus(pkAnchorInfoList.get(3));
                StatisticsUtil.onEvent("920004");
            }
        } else if (i == R.id.iv_close_pk) {//关闭pk视频
            if (Utils.isNotClickable()) {
                return;
            }
            StatisticsUtil.onEvent("9284 ");
            if (parentFragment != null) {
                parentFragment.hidePKVideo(view);
            }
            if (mPKHeaderInfoView != null) {
                iv_close_pk.setVisibility(View.GONE);
                anchorAttentionVv.setVisibility(View.GONE);
                mPKHeaderInfoView.setVisibility(View.INVISIBLE);
            }
            // 0 matches no case, so all sound icons end up hidden.
            setPkAudioview(0);
        } else if (i == R.id.tv_pk_anchor_attention) {//pk主播-关注
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.pkAnchorAttention(view, currentPkAnchorInfo);
            }
            StatisticsUtil.onEvent("920002");
        } else if (i == R.id.tv_pk_anchor_nickname) {//pk主播-用户主页
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.showPkAnchorInfo(currentPkAnchorInfo);
            }
            StatisticsUtil.onEvent("920001");
        } else if (i == R.id.fristAnchor_voice_on) {//第一个声音静音
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(true);
            }
            setPkAudioview(10);

        } else if (i == R.id.fristAnchor_mute) {//第一个声音打开
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(false);
            }
            setPkAudioview(11);

        } else if (i == R.id.secondAnchor_voice_on) {//第二个声音静音
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(true);
            }
            setPkAudioview(20);

        } else if (i == R.id.secondAnchor_mute) {//第二个声音打开
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(false);
            }
            setPkAudioview(21);

        } else if (i == R.id.thirdAnchor_voice_on) {//第三个声音静音
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(true);
            }
            setPkAudioview(30);

        } else if (i == R.id.thirdAnchor_mute) {//第三个声音打开
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(false);
            }
            setPkAudioview(31);

        } else if (i == R.id.fourthAnchor_voice_on) {//第四个声音静音
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(true);
            }
            setPkAudioview(40);

        } else if (i == R.id.fourthAnchor_mute) {//第四个声音打开
            if (Utils.isNotClickable()) {
                return;
            }
            if (parentFragment != null) {
                parentFragment.changePKvoice(false);
            }
            setPkAudioview(41);

        }

    }

    /**
     * Requests the follow state for the anchor's rid; a reply with code 200 drives isAttention,
     * and a parse error or failed request only shows a toast and leaves the button as it is.
     */
    private void getAttentionStatus(PKAnchorInfo pkAnchorInfo){
        if(pkAnchorInfo==null){
            return;
        }
        NSAsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("rid", pkAnchorInfo.getRid());
        instance.get("https://api.livestream.example/v2/room_userlist/getFollowData", requestParams, new BaseJsonHttpResponseHandler<PKAttentionResult>() {
            @Override
            public PKAttentionResult parseResponse(String responseBody, boolean isRework) throws Throwable {
                // A JSON syntax error returns null after the toast, so onSuccess then skips the
                // update through its null check.
                Gson gson = new GsonBuilder()
                        .create();
                PKAttentionResult result = null;
                try {
                    result = gson.fromJson(responseBody, PKAttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return result;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, PKAttentionResult result) {
                // Only a code of 200 counts; isFollow of 1 hides the follow button, any other
                // value shows it.
                if (null != result && 200 == result.getCode()) {
                    if(result.getData().getIsFollow()==1){
                        isAttention(true);
                    }else {
                        isAttention(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, PKAttentionResult result) {
                MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
            }
        });
    }

    /**
     * Shows the follow button only when the user does not yet follow; does nothing when there is
     * no header.
     */
    public void isAttention(boolean isAttention) {

        if (anchorAttentionVv != null) {
            if (isAttention) {
                anchorAttentionVv.setVisibility(View.GONE);
            } else {
                anchorAttentionVv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示小视频
     */
    public void showPkVideoView(PKAnchorInfo pkInfo, String videoUrl) {
        // Records the anchor for later follow and profile clicks before asking the fragment to
        // play the stream and filling the header.
        currentPkAnchorInfo = pkInfo;
        if (parentFragment != null) {
            parentFragment.showPkVideoView(pkInfo, videoUrl);
        }
        showPKInfoRoot(pkInfo);
    }

    /**
     * Header views exist only together, so a non-null close icon stands for all of them; the
     * nickname is filled only when an anchor is given.
     */
    public void showPKInfoRoot(PKAnchorInfo pkInfo) {
        if (iv_close_pk != null) {
            UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk, tv_mic_pk_main, View.VISIBLE);
            if (pkInfo != null) {
                tv_pk_anchor_nickname.setText(pkInfo.getNickname());
                tv_pk_anchor_nickname.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the header items and makes the header INVISIBLE; skipped when there is no header.
     */
    @Override
    public void hidePkInfoRoot() {
        if (mPKHeaderInfoView != null) {
            UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk, tv_pk_anchor_nickname, tv_mic_pk_main, View.GONE);
            mPKHeaderInfoView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 十位为主播序号(1~4)，个位为 0 时显示静音图标，为 1 时显示声音图标；其他值全部隐藏
     */
    public void setPkAudioview(int infoId) {
        // Clearing all eight icons first keeps at most one icon visible across the slots; for
        // example 21 leaves only the second slot's sound-on icon shown.
        hideVoiceIcon();
        switch (infoId) {
            case 10:
                fristAnchor_mute.setVisibility(View.VISIBLE);
                break;
            case 11:
                fristAnchor_voice_on.setVisibility(View.VISIBLE);
                break;
            case 20:
                secondAnchor_mute.setVisibility(View.VISIBLE);
                break;
            case 21:
                secondAnchor_voice_on.setVisibility(View.VISIBLE);
                break;
            case 30:
                thirdAnchor_mute.setVisibility(View.VISIBLE);
                break;
            case 31:
                thirdAnchor_voice_on.setVisibility(View.VISIBLE);
                break;
            case 40:
                fourthAnchor_mute.setVisibility(View.VISIBLE);
                break;
            case 41:
                fourthAnchor_voice_on.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * On the room-closing broadcast all pending handler messages, including the countdown tick,
     * are dropped before the receiver is removed.
     */
    @Override
    public void onReceive(String broadcastAction, int code, Bundle bundle) {
        super.onReceive(broadcastAction, code, bundle);
        if ("action_closeing_liveroom".equals(broadcastAction)) {
            handler.removeCallbacksAndMessages(null);
            unregisterReceiver();
        }
    }

    /**
     * 设置广播监听
     */
    @Override
    public void setBroadcastFilter(IntentFilter broadcastFilter) {
        // Adds the room-closing action to the filter the base class builds, so onReceive gets it.
        super.setBroadcastFilter(broadcastFilter);
        broadcastFilter.addAction("action_closeing_liveroom");
    }

    /**
     * registerReceiver here returns true, so this unregisters from the app broadcast helper on
     * every call.
     */
    @Override
    public void unregisterReceiver() {
        if (registerReceiver()) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Returns false regardless of the isEnterRoomPK field.
     */
    @Override
    public boolean isEnterRoomPK() {
        return false;
    }


    /**
     * 处理PK结束
     */
    @Override
    public void handlePkViewOnEnd() {
        // Closes the PK video, hides the header and all sound icons, but leaves the slot panel and
        // the anchor list as they are.
        if (parentFragment != null) {
            parentFragment.hidePKVideo(null);
        }
        hidePkInfoRoot();
        hideVoiceIcon();
    }

    /**
     * Hides all eight sound icons in one call.
     */
    private void hideVoiceIcon() {
        UIShowsUtils.showsMeaneger(fristAnchor_voice_on, fristAnchor_mute,
                secondAnchor_voice_on, secondAnchor_mute, thirdAnchor_voice_on,
                thirdAnchor_mute, fourthAnchor_voice_on, fourthAnchor_mute, View.GONE);
    }

    /**
     * Clears the remembered stream address so the next tap or initShowPKView opens the video
     * again.
     */
    @Override
    public void cleanSelectVideoData() {
        selectRtmpUrl = "";
    }

    /**
     * Joins the video domain and flow; with an empty or null flow it returns "" without reading
     * the domain part.
     */
    private String initRtmpUrl(Domain domain) {
        String rtmpUrl = "";
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            rtmpUrl = domain.getVideo_domain() + domain.getVideo_flow();
        }
        return rtmpUrl;
    }

    /**
     * Hands the message to the handler, so PK data is processed in order with timer ticks on the
     * handler's thread.
     */
    @Override
    public void setPKData(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * No data or is_pk of 0 only hides the slot panel; an empty user list leaves the panel and
     * list untouched. Otherwise it replaces the list, fills all four slots, restarts the countdown
     * and then either locks the slots for mic mode or makes them clickable.
     */
    @Override
    public void showPKAnchorInfo(PKData pkData) {
        // Reset first so that a call without usable user data leaves mic mode off.
        isMic = 0;// 0 关闭连麦
        if (pkData == null || pkData.getIs_pk() == 0) {
            normalPkView.setVisibility(View.GONE);
            return;
        } else {
            // Type 6 shows the qualifying badge; every other type hides it.
            if (pkData.getType() == 6) {
                iv_qualifying.setVisibility(View.VISIBLE);
            } else {
                iv_qualifying.setVisibility(View.GONE);
            }
            if (pkData.getUser() != null && pkData.getUser().size() > 0) {
                pkAnchorInfoList.clear();
                pkAnchorInfoList.addAll(pkData.getUser());
                isMic = pkData.getIsMic();// 0 关闭连麦
                normalPkView.setVisibility(View.VISIBLE);
                // All four slots are filled so slots past the list size are hidden; for example
                // three anchors show slots one to three and hide the fourth.
                fillItemView(0);
                fillItemView(1);
                fillItemView(2);
                fillItemView(3);

                remainTime = pkData.getRemaintime();
                tv_pk_endtime.setText(Utils.countDownTimeFormat(remainTime));
                // Removing pending ticks before sending one keeps a single countdown chain; two
                // chains would lower remainTime twice per second.
                handler.removeMessages(UPDATE_PK_TIMER);
                handler.sendEmptyMessage(UPDATE_PK_TIMER);

                if (mPKHeaderInfoView != null) {
                    mPKHeaderInfoView.setVisibility(View.VISIBLE);
                }

                // In mic mode the slots cannot be tapped and the header shows the anchor at index
                // 1, which relies on the list holding at least two entries; the PK video is closed
                // and the fragment is told not to show its broadcast layout.
                if (pkData.getIsMic() == 1) {
                    ll_pk_fristAnchor.setClickable(false);
                    ll_pk_secondAnchor.setClickable(false);
                    ll_pk_thirdAnchor.setClickable(false);
                    ll_pk_fourthAnchor.setClickable(false);
                    currentPkAnchorInfo = pkAnchorInfoList.get(1);
                    getAttentionStatus(pkAnchorInfoList.get(1));
                    showPKInfoRoot(pkAnchorInfoList.get(1));
                    if (iv_close_pk != null) {
                        iv_close_pk.setVisibility(View.GONE);
                    }

                    if (parentFragment != null) {
                        parentFragment.hidePKVideo(null);
                        parentFragment.setCanShowBroadCastLayout(false);
                    }
                } else {
                    ll_pk_fristAnchor.setClickable(true);
                    ll_pk_secondAnchor.setClickable(true);
                    ll_pk_thirdAnchor.setClickable(true);
                    ll_pk_fourthAnchor.setClickable(true);
                }
            }

        }

    }

    /**
     * Points the scratch fields at slot index 0 to 3, then shows it with the anchor at the same
     * list index, or hides it when the list has no such entry.
     */
    private void fillItemView(int index) {
        switch (index) {
            case 0:
                current_ll = ll_pk_fristAnchor;
                currentIcon = fristAnchor_icon;
                currentPrice = fristAnchor_contributionvalue;
                break;
            case 1:
                current_ll = ll_pk_secondAnchor;
                currentIcon = secondAnchor_icon;
                currentPrice = secondAnchor_contributionvalue;
                break;
            case 2:
                current_ll = ll_pk_thirdAnchor;
                currentIcon = thirdAnchor_icon;
                currentPrice = thirdAnchor_contributionvalue;
                break;
            case 3:
                current_ll = ll_pk_fourthAnchor;
                currentIcon = fourthAnchor_icon;
                currentPrice = fourthAnchor_contributionvalue;
                break;
        }

        if (index < pkAnchorInfoList.size()) {
            current_ll.setVisibility(View.VISIBLE);
            // The avatar address is stored as the view's tag so an unchanged avatar is not loaded
            // again on each score update.
            if (!pkAnchorInfoList.get(index).getHeadimage().equals(currentIcon.getTag())) {
                NsApp.displayImage(currentIcon, pkAnchorInfoList.get(index).getHeadimage());
                currentIcon.setTag(pkAnchorInfoList.get(index).getHeadimage());
            }

            // Appending "" turns the total price into text whatever its type.
            currentPrice.setText(pkAnchorInfoList.get(index).getTotalprice() + "");
        } else {
            current_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing: PK rank results leave this panel unchanged.
     */
    @Override
    public void showPKRankResult(PKResult pkResult) {

    }

    /**
     * Finds the first anchor whose uid, written as text, equals uuid (uid 123 matches "123"),
     * stores the new total and refills only that slot; an unknown uuid changes nothing.
     */
    @Override
    public void updataPkAnchorValue(String uuid, String TotalPkVote, UserRewardBean userRewardBean) {
        int selectIndex = -1;
        for (int index = 0; index < pkAnchorInfoList.size(); index++) {
            if (uuid.equals(pkAnchorInfoList.get(index).getUid() + "")) {
                pkAnchorInfoList.get(index).setTotalprice(TotalPkVote);
                selectIndex = index;
                break;
            }
        }
        if (selectIndex >= 0) {
            fillItemView(selectIndex);
        }
    }

    /**
     * Shows remaintime minus one at once: a push of 10 displays 9 on this tick, then 8 a second
     * later.
     */
    @Override
    public void updataPKRemainTime(int remaintime) {
        handler.removeMessages(UPDATE_PK_TIMER);
        remainTime = remaintime-1;
        handler.sendEmptyMessage(UPDATE_PK_TIMER);
    }

    /**
     * Shows remainTime, lowers it and schedules the next tick in 1000 ms; starting at 2 it shows
     * 2, 1, 0, and the tick after 0 finds -1 and ends the PK. The end step broadcasts
     * "end_the_pk", clears the panel, closes the video and hides icons and header, without
     * rescheduling.
     */
    private void updateTimer() {
        if (remainTime >= 0) {
            tv_pk_endtime.setText(Utils.countDownTimeFormat(remainTime));
            remainTime--;
            handler.sendEmptyMessageDelayed(UPDATE_PK_TIMER, 1000);
        } else {
            AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
            hidePKAnchorInfo();

            if (parentFragment != null) {
                parentFragment.hidePKVideo(null);
            }
            setPkAudioview(0);
            hidePkInfoRoot();
        }
    }

    /**
     * Hides the panel, empties the anchor list so later slot taps find nothing, and hides icons
     * and header.
     */
    @Override
    public void hidePKAnchorInfo() {
        normalPkView.setVisibility(View.GONE);
        pkAnchorInfoList.clear();
        setPkAudioview(0);
        hidePkInfoRoot();
    }

    /**
     * Opens the first anchor that is not the viewer's own room, unless mic mode is on or the list
     * is empty; the same address check as the slot taps prevents reopening.
     */
    @Override
    public void initShowPKView() {
        if (isMic == 1) {
            return;
        }
        int indexToLook = 0;//第一个非本房间主播的下标，声音图标取 (下标 + 1) * 10；没有时为0
        PKAnchorInfo pkAnchorInfo = null;
        if (pkAnchorInfoList.size() > 0) {
            for (int i = 0; i < pkAnchorInfoList.size(); i++) {
                if (roomInfo.getRid() != pkAnchorInfoList.get(i).getRid()) {
                    pkAnchorInfo = pkAnchorInfoList.get(i);
                    indexToLook = i;
                    break;
                }
            }
            if (pkAnchorInfo != null) {
                String videoUrl = initRtmpUrl(pkAnchorInfo.getDomain());
                if (!selectRtmpUrl.equals(videoUrl)) {
                    showPkVideoView(pkAnchorInfo, videoUrl);
                    selectRtmpUrl = videoUrl;
                    // Shows the mute icon of the chosen slot: index 1 gives 20, the second slot's
                    // mute icon, unlike slot taps, which show the sound-on icon.
                    setPkAudioview((indexToLook + 1) * 10);
                    getAttentionStatus(pkAnchorInfo);
                    isEnterRoomPK=true;
                }
                if (iv_close_pk != null) {
                    iv_close_pk.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
