/*
 * Drives the PK overlay of a live room. On construction it binds views and asks the server for the
 * room's PK state; the reply reaches the main-thread handler, which fills either the four-slot
 * anchor strip (ordinary PK) or a two-sided score bar inflated from a ViewStub (types 9 and 10).
 * Later server pushes arrive through updataPkAnchorValue, updataPKRemainTime and showPKRankResult.
 * All of these update the shared pkAnchorInfoList, remainTime and punishTime, and
 * self-rescheduling handler messages drive the countdown, result and punishment phases. Clicks on
 * a slot ask the parent fragment to play that anchor's stream and move the single visible audio
 * icon.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResponse;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Also acts as the click listener for every slot, audio icon, close button, follow button and
 * nickname bound in initView, and listens for the room-closing broadcast.
 */
public class MBLivePKAnchorManager extends BaseManagerBroadcasterListener implements View.OnClickListener {
    /**
     * Each slot has a voice-on and a mute icon; setPkAudioview makes at most one of these eight
     * visible at a time.
     */
    public ImageView fristAnchor_voice_on;
    public ImageView fristAnchor_mute;
    public ImageView secondAnchor_voice_on;
    public ImageView secondAnchor_mute;
    public ImageView thirdAnchor_voice_on;
    public ImageView thirdAnchor_mute;
    public ImageView fourthAnchor_voice_on;
    public ImageView fourthAnchor_mute;

    /**
     * Anchors of the current PK in server order. Index i feeds slot i of the strip; in game PK,
     * index 0 is the "我方" side and index 1 the "对方" side of the score bar.
     */
    public List<PKAnchorInfo> pkAnchorInfoList = new ArrayList<>();

    public TextView tv_pk_endtime;
    public TextView fristAnchor_contributionvalue;
    public CircularImageView fristAnchor_icon;
    public TextView secondAnchor_contributionvalue;
    public CircularImageView secondAnchor_icon;
    public TextView thirdAnchor_contributionvalue;
    public CircularImageView thirdAnchor_icon;
    public TextView fourthAnchor_contributionvalue;
    public CircularImageView fourthAnchor_icon;
    /**
     * Scratch references that fillItemView points at the slot it is about to fill.
     */
    public TextView currentPrice;
    public CircularImageView currentIcon;
    public TextView tv_pk_anchor_nickname;
    public ImageView tv_pk_anchor_attention;

    public LinearLayout ll_pk_fristAnchor;
    public LinearLayout ll_pk_secondAnchor;
    public LinearLayout ll_pk_thirdAnchor;
    public LinearLayout ll_pk_fourthAnchor;
    public LinearLayout ll_anchor_info_root;

    public ImageView iv_qualifying;
    public ImageView iv_close_pk;
    public LinearLayout current_ll;

    public MBLiveChatFragment parentFragment;

    public View pkView;
    public Context mContext;
    /**
     * Anchor shown in the info row. The follow button and nickname clicks act on it.
     */
    public PKAnchorInfo currentPkAnchorInfo;

    /**
     * Copied from PKData.getIsMic(); when it is 1, initShowPKView does nothing and the second
     * anchor is pinned in the info row.
     */
    public int isMic=0;

    public RoomInfo roomInfo;

    /**
     * Chooses which branch of the message-3 tick runs. While true, hidePKAnchorInfo does nothing.
     */
    public boolean isGamePK = false;
    public View mPKRankView;
    public TextView mTv_theme;
    public ImageView mIv_second;
    public TextView mTv_time;
    public ProgressBar mProgress_rank;
    public TextView mTv_rank_1;
    public TextView mTv_rank_2;
    public ImageView mIv_result_1;
    public ImageView mIv_result_2;
    public ImageView mIv_result_draw;
    /**
     * Stub for the game score bar. initRankView inflates it at most once, because a ViewStub can
     * be inflated only once.
     */
    public ViewStub mPKStub;
    /**
     * Scores of list entries 1 and 0 as ints; refreshPKRank turns them into the progress split.
     */
    public int mAuthorRank2;
    public int mAuthorRank1;
    /**
     * Punishment text from PKData.getDes(); message 6 shows it in the theme view.
     */
    public String mPunish;
    /**
     * Seconds left in the punishment countdown. Message 6 decrements it each second until it drops
     * below 0.
     */
    public int punishTime;
    public RelativeLayout mLayout_tips;
    public RelativeLayout mLayout_rank;
    /**
     * Seconds left in the PK. Message 3 shows it and then decrements it once per second.
     */
    public int remainTime;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the manager
     * must be created on the main thread. The HTTP callbacks rely on this to get back to the UI.
     * Message codes: 1 state reply, 2 hide, 3 PK tick, 4/5 hide or show follow button, 6
     * punishment tick, 7 dismiss the game bar.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Ticks 3 and 6 each re-post themselves one second later. removeMessages must therefore
        // run before a fresh start, or two loops would each decrement the counter every second.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // A null object or is_pk of 0 means no PK is running, so the overlay is
                    // cleared instead of shown.
                    if (msg.obj != null && ((PKData) msg.obj).getIs_pk()!=0) {
                        PKData pkData = (PKData) msg.obj;
                        showPKAnchorInfo(pkData);
                    }else{
                        hidePKAnchorInfo();
                    }

                    break;
                case 2:
                    hidePKAnchorInfo();
                    break;

                case 3:  //限时倒计时
                    // Ordinary PK: show mm-style text, and once the counter goes negative tear
                    // down the strip, the secondary video, the audio icons and the info row.
                    if (!isGamePK){
                        if (remainTime >= 0) {
                            tv_pk_endtime.setText(Utils.countDownTimeFormat(remainTime));
                            remainTime--;
                            handler.sendEmptyMessageDelayed(3, 1000);
                        } else {
                            // pk取消,结束
                            hidePKAnchorInfo();
                            // Passing null to hidePKVideo closes the secondary stream without a
                            // clicked view.
                            parentFragment.hidePKVideo(null);
                            setPkAudioview(0);
                            hidePkInfoRoot();
                        }
                    }else {
                        // Game PK: when the counter goes negative the loop simply stops re-posting
                        // and the bar stays as it is until a result or message 7 arrives.
                        if (remainTime >= 0) {
                            if (remainTime > 10) {
                                mTv_time.setText(Utils.countDownTimeZeroFormat(remainTime));
                            } else { //10秒显示倒计时
                                // The tips layout is visible for 10, 9 and 8 seconds and hidden
                                // from 7 down to 0.
                                if(remainTime > 7){
                                    mLayout_tips.setVisibility(View.VISIBLE);
                                }else{
                                    mLayout_tips.setVisibility(View.GONE);
                                }
                                // From 10 seconds down, the text timer gives way to a digit image.
                                // For example, remainTime 4 shows pic_pk_second_4.
                                mTv_time.setVisibility(View.GONE);
                                mIv_second.setVisibility(View.VISIBLE);
                                switch (remainTime){
                                    case 10:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_10));
                                        break;
                                    case 9:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_9));
                                        break;
                                    case 8:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_8));
                                        break;
                                    case 7:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_7));
                                        break;
                                    case 6:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_6));
                                        break;
                                    case 5:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_5));
                                        break;
                                    case 4:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_4));
                                        break;
                                    case 3:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_3));
                                        break;
                                    case 2:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_2));
                                        break;
                                    case 1:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_1));
                                        break;
                                    case 0:
                                        mIv_second.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_second_0));
                                        break;
                                }
                            }
                            // Decrement after display, so a start value of 12 shows 12, then 11,
                            // and so on; 0 is the last value shown.
                            remainTime--;
                            handler.sendEmptyMessageDelayed(3, 1000);
                        }
                    }
                    break;
                // Sent 500 ms after a follow check. 4 means the anchor is already followed, so the
                // follow button is hidden; 5 shows it.
                case 4:
                    if (tv_pk_anchor_attention != null) {
                        tv_pk_anchor_attention.setVisibility(View.GONE);
                    }
                    break;
                case 5:
                    if (tv_pk_anchor_attention != null) {
                        tv_pk_anchor_attention.setVisibility(View.VISIBLE);
                    }
                    break;
                // Only runs in game mode. It swaps the digit image back to the text timer and
                // keeps the punishment text in the theme view.
                case 6:  //惩罚倒计时
                    if (isGamePK){
                        if (punishTime >= 0) {
                            mIv_second.setVisibility(View.GONE);
                            mTv_time.setVisibility(View.VISIBLE);
                            if(!TextUtils.isEmpty(mPunish)){
                                mTv_theme.setText(mPunish);
                            }
                            mTv_time.setText(Utils.countDownTimeZeroFormat(punishTime));
                            punishTime--;
                            handler.sendEmptyMessageDelayed(6, 1000);
                        } else {
                            // When punishment ends, hide the info row and the score bar and let
                            // the parent fragment show its broadcast layout again.
                            hidePkInfoRoot();
                            hideGameRank();
                            parentFragment.setCanShowBroadCastLayout(true);
                        }
                    }
                    break;
                // Posted by switchRankShow after a draw or an unmet result, to close the score bar
                // without a punishment phase.
                case 7: //自动消失
                        hidePkInfoRoot();
                        hideGameRank();
                        parentFragment.setCanShowBroadCastLayout(true);
                    break;
            }
        }
    };

    /**
     * Shows list entry pkindex in slot pkindex, or hides the slot when the list is shorter. Only
     * 0–3 pick a slot; other values keep whatever slot was picked last.
     */
    private void fillItemView(int pkindex) {
        switch (pkindex) {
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
            default:
                break;
        }
        // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay in place.
        if (pkindex < pkAnchorInfoList.size()) {
            current_ll.setVisibility(View.VISIBLE);
            // The tag holds the last loaded image URL, so an unchanged avatar is not reloaded on
            // every score update.
            if (!pkAnchorInfoList.get(pkindex).getHeadimage().equals(currentIcon.getTag())) {
                NsApp.displayImage(currentIcon, pkAnchorInfoList.get(pkindex).getHeadimage());//填充头像
                currentIcon.setTag(pkAnchorInfoList.get(pkindex).getHeadimage());
            }
            // Totalprice is shown as-is; this path does not parse it.
            currentPrice.setText(pkAnchorInfoList.get(pkindex).getTotalprice() + "");
        } else {
            current_ll.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Views live in two trees: the PK strip and score-bar stub under parentView, and the info row
     * and close button under root_row2.
     */
    public MBLivePKAnchorManager(Activity mContext,ViewStub viewStub, View parentView,MBLiveChatFragment parentFragment, RoomInfo roomInfo, View root_row2) {
        this.pkView = parentView;
        this.roomInfo = roomInfo;
        this.parentFragment = parentFragment;
        this.mContext = mContext;
        this.mPKStub = viewStub;
        // Views must be bound before getPkData, because its reply is handled on the handler and
        // touches them.
        initView(pkView, root_row2);//初始化
        getPkData();
    }

    /**
     * Auto-opens the first anchor in the list whose rid differs from the current room. It is
     * skipped when isMic is 1 or the list is empty.
     */
    public void initShowPKView() {
        if (isMic == 1){
            return;
        }

        PKAnchorInfo selectPKAnchorInfo = null;
        if (pkAnchorInfoList.size() > 0) {
            int selectPos = 0;
            for (int i = 0; i < pkAnchorInfoList.size(); i++) {
                // 不是当前主播，选择其中一个显示（不写死显示那个）
                if (roomInfo.getRid() != pkAnchorInfoList.get(i).getRid()) {
                    selectPKAnchorInfo = pkAnchorInfoList.get(i);
                    selectPos = i;
                    break;
                }
            }
            if (selectPKAnchorInfo != null) {
                String nowRtmpUrl = initRtmpUrl(selectPKAnchorInfo.getDomain());
                // The stream is switched only when its address differs from the one already
                // playing. With selectRtmpUrl empty, any non-empty address opens.
                if (!selectRtmpUrl.equals(nowRtmpUrl)) {
                    showPkVideoView(selectPKAnchorInfo, nowRtmpUrl);
                    selectRtmpUrl = nowRtmpUrl;
                    // (selectPos + 1) * 10 ends in 0, which shows that slot's mute icon. For
                    // example, selectPos 1 gives 20 and shows secondAnchor_mute.
                    setPkAudioview((selectPos + 1) * 10);
                    getAttentionStatus(selectPKAnchorInfo);
                    isEnterRoomPK=true;
                }
                iv_close_pk.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Hides the row with the selected anchor's nickname and follow button, plus the close button.
     */
    public void hidePkInfoRoot() {
        ll_anchor_info_root.setVisibility(View.GONE);
        iv_close_pk.setVisibility(View.GONE);
    }

    /**
     * Asks the server for this room's PK state. On code "200" the parsed PKData goes to the
     * handler as message 1; other codes toast the server message.
     */
    private void getPkData() {
        NSAsyncHttpClient nsAsyncHttpClient = new NSAsyncHttpClient();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("rid", roomInfo.getRid());
        nsAsyncHttpClient.get("https://api.liveroom.example/v2/room_live/getRoomPkState", nsRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statu, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        String code = json.optString("code");
                        String messsage = json.optString("message");

                        if ("200".equals(code)) {
                            Gson gson = new Gson();
                            PKResponse pkResponse = gson.fromJson(responseString, PKResponse.class);
                            Message msg = handler.obtainMessage();
                            if(pkResponse == null){
                                msg.obj = null;
                            }else{
                                PKData pkData = pkResponse.getData();
                                // PK中主播少于两人时视为无效数据
                                if (pkData!=null && pkData.getIs_pk()!=0 && pkData.getUser()!=null && pkData.getUser().size() < 2) {
                                    pkData = null;
                                }
                                msg.obj = pkData;
                            }
                            // Processing is handed to the handler so that all view work happens on
                            // the looper thread.
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            Utils.MakeToast(messsage.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("数据解析出错！");
                    }

                } else {
                    Utils.MakeToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onStart() {
                super.onStart();
            }


        });
    }

    /**
     * Fetches whether the user follows the given anchor. Only code 200 with data leads to message
     * 4 (followed) or 5 (not followed), 500 ms later.
     */
    private void getAttentionStatus(PKAnchorInfo pkAnchorInfo) {
        NSAsyncHttpClient nsAsyncHttpClient = new NSAsyncHttpClient();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("rid", pkAnchorInfo.getRid());
        nsAsyncHttpClient.get("https://api.liveroom.example/v2/room_userlist/getFollowData", nsRequestParams, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statu, Header[] headers, String responseString) {
                if (responseString != null) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        String code = json.optString("code");
                        String messsage = json.optString("message");

                        if ("200".equals(code)) {
                            Gson gson = new Gson();
                            PKAttentionResult result = gson.fromJson(responseString, PKAttentionResult.class);
                            if (result != null && result.getCode() == 200) {
                                if (result.getData().getIsFollow() == 1) {
                                    handler.sendEmptyMessageDelayed(4, 500);
                                } else {
                                    handler.sendEmptyMessageDelayed(5, 500);
                                }
                            }
                        } else {
                            Utils.MakeToast(messsage.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("数据解析出错！");
                    }

                } else {
                    Utils.MakeToast("服务端异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Utils.MakeToast("网络连接超时");
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }

    /**
     * Builds the stream address as domain plus flow. An empty flow gives "", which never differs
     * from a cleared selectRtmpUrl, so no video opens.
     */
    private String initRtmpUrl(Domain domain) {
        String rtmpUrl = "";
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            rtmpUrl = domain.getVideo_domain() + domain.getVideo_flow();
        }
        return rtmpUrl;
    }

    /**
     * Clears the ordinary-PK overlay and list. Skipped during game PK, so a hide message cannot
     * wipe the score-bar state.
     */
    public void hidePKAnchorInfo() {
        if (!isGamePK){
            pkView.setVisibility(View.GONE);
            pkAnchorInfoList.clear();
            setPkAudioview(0);
            hidePkInfoRoot();
        }
    }

    /**
     * Hides the strip until a PK arrives. The same listener handles every clickable view bound
     * here.
     */
    private void initView(View parentVideoView, View root_row2) {
        pkView.setVisibility(View.GONE);
        iv_qualifying = (ImageView) parentVideoView.findViewById(R.id.iv_qualifying);

        iv_close_pk = (ImageView) root_row2.findViewById(R.id.iv_close_pk);

        tv_pk_anchor_nickname = (TextView) root_row2.findViewById(R.id.tv_pk_anchor_nickname);
        tv_pk_anchor_attention = (ImageView) root_row2.findViewById(R.id.tv_pk_anchor_attention);
        ll_anchor_info_root = (LinearLayout) root_row2.findViewById(R.id.ll_anchor_info_root);
        // The info row stays hidden until an anchor is selected via showPKInfoRoot.
        ll_anchor_info_root.setVisibility(View.GONE);

        ll_pk_fristAnchor = (LinearLayout) parentVideoView.findViewById(R.id.ll_pk_fristAnchor);
        fristAnchor_icon = (CircularImageView) parentVideoView.findViewById(R.id.fristAnchor_icon);
        fristAnchor_contributionvalue = (TextView) parentVideoView.findViewById(R.id.fristAnchor_contributionvalue);

        ll_pk_secondAnchor = (LinearLayout) parentVideoView.findViewById(R.id.ll_pk_secondAnchor);
        secondAnchor_icon = (CircularImageView) parentVideoView.findViewById(R.id.secondAnchor_icon);
        secondAnchor_contributionvalue = (TextView) parentVideoView.findViewById(R.id.secondAnchor_contributionvalue);

        ll_pk_thirdAnchor = (LinearLayout) parentVideoView.findViewById(R.id.ll_pk_thirdAnchor);
        thirdAnchor_icon = (CircularImageView) parentVideoView.findViewById(R.id.thirdAnchor_icon);
        thirdAnchor_contributionvalue = (TextView) parentVideoView.findViewById(R.id.thirdAnchor_contributionvalue);

        ll_pk_fourthAnchor = (LinearLayout) parentVideoView.findViewById(R.id.ll_pk_fourthAnchor);
        fourthAnchor_icon = (CircularImageView) parentVideoView.findViewById(R.id.fourthAnchor_icon);
        fourthAnchor_contributionvalue = (TextView) parentVideoView.findViewById(R.id.fourthAnchor_contributionvalue);

        tv_pk_endtime = (TextView) parentVideoView.findViewById(R.id.tv_pk_endtime);

        fristAnchor_voice_on = (ImageView) parentVideoView.findViewById(R.id.fristAnchor_voice_on);
        fristAnchor_mute = (ImageView) parentVideoView.findViewById(R.id.fristAnchor_mute);
        secondAnchor_voice_on = (ImageView) parentVideoView.findViewById(R.id.secondAnchor_voice_on);
        secondAnchor_mute = (ImageView) parentVideoView.findViewById(R.id.secondAnchor_mute);
        thirdAnchor_voice_on = (ImageView) parentVideoView.findViewById(R.id.thirdAnchor_voice_on);
        thirdAnchor_mute = (ImageView) parentVideoView.findViewById(R.id.thirdAnchor_mute);
        fourthAnchor_voice_on = (ImageView) parentVideoView.findViewById(R.id.fourthAnchor_voice_on);
        fourthAnchor_mute = (ImageView) parentVideoView.findViewById(R.id.fourthAnchor_mute);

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

        iv_close_pk.setOnClickListener(this);
        tv_pk_anchor_attention.setOnClickListener(this);
        tv_pk_anchor_nickname.setOnClickListener(this);
    }

    /**
     * Shows the info row and close button. The nickname is updated only when an anchor is given,
     * otherwise the previous one stays.
     */
    public void showPKInfoRoot(PKAnchorInfo pkAnchorInfo) {
        ll_anchor_info_root.setVisibility(View.VISIBLE);
        iv_close_pk.setVisibility(View.VISIBLE);
        if (pkAnchorInfo != null) {
            tv_pk_anchor_nickname.setText(pkAnchorInfo.getNickname());
        }
    }

    /**
     * Entry point for message 1. Routes types 9 and 10 to the game score bar and everything else
     * to the four-slot strip, then resets and starts the matching countdown.
     */
    public void showPKAnchorInfo(PKData pkData) {
        // isMic is reset first so a hidden or absent PK does not leave the pinned-anchor mode on.
        isMic=0;
        if (pkData == null || pkData.getIs_pk()==0) {
            pkView.setVisibility(View.GONE);
        } else {
            if (pkData.getType()==9 || pkData.getType()==10){ //游戏pk
                initRankView();
            if (iv_qualifying != null){
                iv_qualifying.setVisibility(View.GONE);
            }
            // Game PK needs both sides. With fewer than two users nothing but the stub setup and
            // the iv_qualifying hiding happens.
            if (pkData.getUser() != null && pkData.getUser().size() > 1) {
                pkAnchorInfoList.clear();
                pkAnchorInfoList.addAll(pkData.getUser());
                isMic=pkData.getIsMic();
                // Totalprice must be integer text here; Integer.valueOf throws
                // NumberFormatException otherwise. The -2 passed below recalculates the bar
                // without re-reading any list entry.
                mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(0).getTotalprice());
                mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(1).getTotalprice());
                refreshPKRank(-2);
                remainTime = pkData.getRemaintime();
                punishTime = pkData.getPunishtime();
                //状态为3时显示结果并进入惩罚倒计时
                if (pkData.getState() != null && pkData.getState().equals("3")){
                    if (mPKRankView != null){
                        switchRankShow(true);
                        mPKRankView.setVisibility(View.VISIBLE);
                        mPunish = pkData.getDes();
                        isGamePK = true;
                        // Clearing message 6 before sending it keeps one punishment loop even when
                        // this state arrives repeatedly.
                        handler.removeMessages(6);
                        handler.sendEmptyMessage(6);
                        parentFragment.showBroadcast(false);
                        parentFragment.setCanShowBroadCastLayout(false);
                    }
                    return;
                }else{
                    // Shows the start value right away, before the first tick, so the timer never
                    // appears blank.
                    mTv_time.setText(Utils.countDownTimeZeroFormat(remainTime));
                    if (!TextUtils.isEmpty(pkData.getSubject())){
                        mTv_theme.setText(pkData.getSubject());
                    }
                }
                // Nothing in the game path starts without the inflated bar view. isGamePK is set
                // only here and in the state-3 branch.
                if (mPKRankView != null){
                    mPKRankView.setVisibility(View.VISIBLE);
                    mPunish = pkData.getDes();
                    isGamePK = true;
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                    parentFragment.showBroadcast(false);
                    parentFragment.setCanShowBroadCastLayout(false);
                }
                // When isMic is 1 the second anchor is pinned in the info row without a close
                // button.
                if (pkData.getIsMic()==1){
                    currentPkAnchorInfo = pkAnchorInfoList.get(1);
                    getAttentionStatus(pkAnchorInfoList.get(1));
                    showPKInfoRoot(pkAnchorInfoList.get(1));
                    iv_close_pk.setVisibility(View.GONE);
                }
            }
            } else{
                // Type 6 shows iv_qualifying; every other non-game type hides it.
                if (pkData.getType() == 6) {
                    iv_qualifying.setVisibility(View.VISIBLE);
                } else {
                    iv_qualifying.setVisibility(View.GONE);
                }
                if (pkData.getUser() != null && pkData.getUser().size() > 0) {
                    pkAnchorInfoList.clear();
                    pkAnchorInfoList.addAll(pkData.getUser());
                    isMic=pkData.getIsMic();
                    pkView.setVisibility(View.VISIBLE);
                    // All four slots are refreshed, so slots beyond the list size become
                    // invisible.
                    fillItemView(0);
                    fillItemView(1);
                    fillItemView(2);
                    fillItemView(3);

                    remainTime = pkData.getRemaintime();
                    tv_pk_endtime.setText(Utils.countDownTimeFormat(remainTime));
                    isGamePK = false;
                    // Remove before send so a repeated state reply restarts one tick loop rather
                    // than stacking a second.
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                    // In mic mode slot taps are disabled, the second anchor is pinned, and the
                    // parent's broadcast layout is held back. Otherwise slots become tappable
                    // again.
                    if(pkData.getIsMic()==1){
                        ll_pk_fristAnchor.setClickable(false);
                        ll_pk_secondAnchor.setClickable(false);
                        ll_pk_thirdAnchor.setClickable(false);
                        ll_pk_fourthAnchor.setClickable(false);
                        currentPkAnchorInfo = pkAnchorInfoList.get(1);
                        getAttentionStatus(pkAnchorInfoList.get(1));
                        showPKInfoRoot(pkAnchorInfoList.get(1));
                        iv_close_pk.setVisibility(View.GONE);
                        parentFragment.setCanShowBroadCastLayout(false);
                    }else{
                        ll_pk_fristAnchor.setClickable(true);
                        ll_pk_secondAnchor.setClickable(true);
                        ll_pk_thirdAnchor.setClickable(true);
                        ll_pk_fourthAnchor.setClickable(true);
                    }

                }
            }
        }

    }

    /**
     * Closes the secondary video, the info row and every audio icon, without touching the list or
     * timers.
     */
    public void handlePkViewOnEnd() {
        parentFragment.hidePKVideo(null);
        hidePkInfoRoot();
        hideVoiceIcon();
    }

    private void hideVoiceIcon() {
        fristAnchor_voice_on.setVisibility(View.GONE);
        fristAnchor_mute.setVisibility(View.GONE);
        secondAnchor_voice_on.setVisibility(View.GONE);
        secondAnchor_mute.setVisibility(View.GONE);
        thirdAnchor_voice_on.setVisibility(View.GONE);
        thirdAnchor_mute.setVisibility(View.GONE);
        fourthAnchor_voice_on.setVisibility(View.GONE);
        fourthAnchor_mute.setVisibility(View.GONE);
    }

    /**
     * Always true, so unregisterReceiver always unregisters.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }


    /**
     * 处理PK结果
     */
    public void showPKRankResult(PKResult result) {
        // Merges the pushed results into the list by uid, comparing both ids as strings, then
        // redraws the bar and shows the outcome. Results with fewer than two entries are ignored.
        if (result != null && result.getPkresult() != null && result.getPkresult().size() >= 2){
            for (PKAnchorInfo pkAnchorInfo : pkAnchorInfoList) {
                for (PKAnchorResult pkResult : result.getPkresult()) {
                    if ((""+pkAnchorInfo.getUid()).equals(""+pkResult.getUid())){
                        pkAnchorInfo.setTotalprice(pkResult.getTotalprice());
                        pkAnchorInfo.setResult(pkResult.getResult());
                    }
                }
            }
            // Both scores are re-read from the merged list; refreshPKRank(-2) then only redraws.
            if (pkAnchorInfoList.size() >= 2){
                mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(0).getTotalprice());
                mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(1).getTotalprice());
            }
            refreshPKRank(-2);
            switchRankShow(isPKResultMeet(result));
        }
    }

    /**
     * Returns false, meaning an "un_meet" result, when the first entry has is_bhouse 1 or both
     * entries have result 2. A missing or single-entry list counts as met.
     */
    public boolean isPKResultMeet(PKResult result){
        List<PKAnchorResult> list = result.getPkresult();
        if(list != null && list.size() > 1){
            PKAnchorResult pkAnchorResult1 = list.get(0);
            if(pkAnchorResult1.getIs_bhouse() == 1){
                return false;
            }

            int anchor1Result = list.get(0).getResult();
            int anchor2Result = list.get(1).getResult();
            if(anchor1Result == anchor2Result && anchor1Result == 2){
                return false;
            }
        }
        return true;
    }

    /**
     * Index 0 or 1 first refreshes that side's score from the list; any other value, such as -2,
     * just redraws. The bar shows side 1's share: 300 against 100 gives (int)(300.0/400*100) = 75.
     */
    private void refreshPKRank(int pkopsition) {
        if (pkopsition == 0) {
            mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(pkopsition).getTotalprice());
        } else if (pkopsition == 1) {
            mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(pkopsition).getTotalprice());
        }
        //计算进度百分比
        int progress2 = (int) (mAuthorRank1 * 1.0 / (mAuthorRank1 + mAuthorRank2) * 100);
        // Zero scores override the division. 0 against 0 gives 50, x against 0 gives 100, 0
        // against x gives 0. For 0/0 the double division yields NaN, which casts to 0 before this
        // fixes it.
        if (mAuthorRank2 == 0){
            if (mAuthorRank1 == 0){
                progress2 = 50;
            }else progress2 = 100;
        }else if (mAuthorRank1 == 0){
            progress2 = 0;
        }
        // The animated setProgress(int, boolean) exists only from API 24, so older versions set
        // the value directly.
        if (Build.VERSION.SDK_INT >= 24){
            if(mProgress_rank != null){
                mProgress_rank.setProgress(progress2, true);
            }
        }else {
            if(mProgress_rank != null){
                mProgress_rank.setProgress(progress2);
            }
        }

        if (mTv_rank_1 != null)
            mTv_rank_1.setText("我方 " + mAuthorRank1);
        if (mTv_rank_2 != null)
            mTv_rank_2.setText(mAuthorRank2 + " 对方");
    }

    /**
     * 初始化View
     */
    private void initRankView(){
        // Inflates the score-bar stub on first use and caches its child views. Every call then
        // resets the bar to its PK-in-progress look: text timer shown, result images and tips
        // hidden.
        if (mPKRankView == null && mPKStub != null){
            mPKStub.setLayoutResource(R.layout.layout_pk_rank_stub);
            // The listener marks the stub as inflated so a later call does not inflate it a second
            // time.
            mPKStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    isPkStubInflate=true;
                }
            });
            if (!isPkStubInflate){
                NSLog.logError("--initRankView--");
                mPKRankView = mPKStub.inflate();
            }
            mIv_result_1 = mPKRankView.findViewById(R.id.iv_anchor_1);
            mIv_result_2 = mPKRankView.findViewById(R.id.iv_anchor_2);
            mIv_result_draw = mPKRankView.findViewById(R.id.iv_anchor_draw);
            mTv_theme = mPKRankView.findViewById(R.id.tv_theme);
            mIv_second = mPKRankView.findViewById(R.id.iv_second);
            mTv_time = mPKRankView.findViewById(R.id.tv_time);
            mProgress_rank = mPKRankView.findViewById(R.id.progress_rank);
            mTv_rank_1 = mPKRankView.findViewById(R.id.tv_rank_1);
            mTv_rank_2 = mPKRankView.findViewById(R.id.tv_rank_2);
            mLayout_tips = mPKRankView.findViewById(R.id.layout_tips);
            mLayout_rank = mPKRankView.findViewById(R.id.layout_rank);
        }
        // The reset runs only when every needed child was found, so a layout lacking one of them
        // is left untouched.
        if(mIv_result_1 != null && mIv_result_2 != null && mIv_result_draw != null  && mLayout_tips != null && mIv_second != null && mTv_time != null && mLayout_rank != null){
            mIv_result_1.setVisibility(View.GONE);
            mIv_result_2.setVisibility(View.GONE);
            mIv_result_draw.setVisibility(View.INVISIBLE);
            mLayout_tips.setVisibility(View.GONE);
            mIv_second.setVisibility(View.GONE);
            mTv_time.setVisibility(View.VISIBLE);
            mLayout_rank.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the outcome display from the first anchor's result: 0 draw, 1 first side wins, 2
     * second side wins. Other values schedule nothing.
     */
    private void switchRankShow(boolean isMeet) {
        int pkID = 0;
        // With an empty list pkID stays 0, so the draw path runs after the toast.
        if (pkAnchorInfoList.size() > 0) {
             pkID = pkAnchorInfoList.get(0).getResult();
        }else {
            MyToast.MakeToast(mContext,"服务器返回结果数据异常！");
        }
        // An unmet result hides the score row and closes the bar after 3 seconds via message 7.
        if (!isMeet){
            if (mIv_result_draw != null){
                mIv_result_draw.setImageResource(R.drawable.ic_un_meet);
                mIv_result_draw.setVisibility(View.VISIBLE);
            }
            mLayout_rank.setVisibility(View.INVISIBLE);
            handler.sendEmptyMessageDelayed(7, 3000);
        }else {
            // A draw needs no punishment. It shows the draw image and closes the bar after 10
            // seconds.
            if(pkID == 0){ //平手
                mIv_result_draw.setImageResource(R.drawable.pic_pk_draw);
                mIv_result_draw.setVisibility(View.VISIBLE);
                mLayout_rank.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessageDelayed(7, 10000);
            }else if (pkID == 1){
                mIv_result_1.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_win));
                mIv_result_2.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_fail));
                mIv_result_1.setVisibility(View.VISIBLE);
                mIv_result_2.setVisibility(View.VISIBLE);
                // A win or loss starts the punishment countdown one second later, after the win
                // and fail images have appeared.
                handler.sendEmptyMessageDelayed(6, 1000);
            }else if (pkID == 2){
                mIv_result_2.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_win));
                mIv_result_1.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.pic_pk_fail));
                mIv_result_1.setVisibility(View.VISIBLE);
                mIv_result_2.setVisibility(View.VISIBLE);
                handler.sendEmptyMessageDelayed(6, 1000);
            }
        }
    }

    /**
     * Restarts the PK tick from a pushed value. Because the tick shows immediately, a push of 60
     * displays 59, then 58 a second later.
     */
    public void updataPKRemainTime(int remaintime) {
        handler.removeMessages(3);
        remainTime = remaintime - 1;
        handler.sendEmptyMessage(3);
    }

    /**
     * Applies a pushed score to the anchor whose uid matches, as a string compare. Game PK redraws
     * the bar; ordinary PK refreshes that slot. An unknown uid changes nothing.
     */
    public void updataPkAnchorValue(String uid, String totalPrice) {
        int pkindex = -1;
        for (int i = 0; i < pkAnchorInfoList.size(); i++) {
            if (uid.equals("" + pkAnchorInfoList.get(i).getUid())) {
                pkAnchorInfoList.get(i).setTotalprice(totalPrice);
                pkindex = i;
                break;
            }
        }
        if (isGamePK) {
            if (pkindex >= 0) {
                refreshPKRank(pkindex);
            }
        } else if (pkindex >= 0) {
            fillItemView(pkindex);
        }
    }

    /**
     * Set by initShowPKView once it has opened an anchor's video.
     */
    public boolean isEnterRoomPK = false;
    /**
     * Hides the score bar only if it was inflated and is visible.
     */
    private void hideGameRank(){
        if (mPKRankView != null && mPKRankView.getVisibility() == View.VISIBLE){
            mPKRankView.setVisibility(View.GONE);
        }
    }

    /**
     * Set by the stub's inflate listener. initRankView checks it before inflating.
     */
    public boolean isPkStubInflate=false;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_pk_fristAnchor) {
            if(NsApp.mUserBase == null){
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if(Utils.isNotClickable()){return;}
            if(roomInfo.getRoomType() == 5){return;}
            if (pkAnchorInfoList.size() > 0) {
                // Tapping this room's own anchor would open the same stream again, so it is
                // ignored.
                if (roomInfo.getRid() == pkAnchorInfoList.get(0).getRid()) {
                    return;
                }
                String nowRtmpUrl = initRtmpUrl(pkAnchorInfoList.get(0).getDomain());
                // The same URL check as initShowPKView. Units digit 1 in the audio code shows that
                // slot's voice-on icon.
                if (!selectRtmpUrl.equals(nowRtmpUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(0), nowRtmpUrl);
                    selectRtmpUrl = nowRtmpUrl;

                    setPkAudioview(11);
                    getAttentionStatus(pkAnchorInfoList.get(0));
                    StatisticsUtil.onEvent("920004");
                }
                // Only the first slot re-shows the close button, even when the stream did not
                // change.
                iv_close_pk.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.ll_pk_secondAnchor) {
            if(NsApp.mUserBase == null){
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if(Utils.isNotClickable()){return;}
            if(roomInfo.getRoomType() == 5){return;}
            if (pkAnchorInfoList.size() > 1) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(1).getRid()) {
                    return;
                }
                String nowRtmpUrl = initRtmpUrl(pkAnchorInfoList.get(1).getDomain());
                if (!selectRtmpUrl.equals(nowRtmpUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(1), nowRtmpUrl);
                    selectRtmpUrl = nowRtmpUrl;

                    setPkAudioview(21);
                    getAttentionStatus(pkAnchorInfoList.get(1));
                    StatisticsUtil.onEvent("920004");
                }
            }
        } else if (id == R.id.ll_pk_thirdAnchor) {
            if(NsApp.mUserBase == null){
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if(Utils.isNotClickable()){return;}
            if(roomInfo.getRoomType() == 5){return;}
            if (pkAnchorInfoList.size() > 2) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(2).getRid()) {
                    return;
                }
                String nowRtmpUrl = initRtmpUrl(pkAnchorInfoList.get(2).getDomain());
                if (!selectRtmpUrl.equals(nowRtmpUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(2), nowRtmpUrl);
                    selectRtmpUrl = nowRtmpUrl;

                    setPkAudioview(31);
                }
                // For slots three and four the follow check and the event run even when the stream
                // was already showing.
                getAttentionStatus(pkAnchorInfoList.get(2));
                StatisticsUtil.onEvent("920004");
            }
        } else if (id == R.id.ll_pk_fourthAnchor) {
            if(NsApp.mUserBase == null){
                Utils.startLogin((Activity) mContext, NsApp.applicationContext.getResources().getString(R.string.live_login_more));
                return;
            }
            if(Utils.isNotClickable()){return;}
            if(roomInfo.getRoomType() == 5){return;}
            if (pkAnchorInfoList.size() > 3) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(3).getRid()) {
                    return;
                }
                String nowRtmpUrl = initRtmpUrl(pkAnchorInfoList.get(3).getDomain());
                if (!selectRtmpUrl.equals(nowRtmpUrl)) {
                    showPkVideoView(pkAnchorInfoList.get(3), nowRtmpUrl);
                    selectRtmpUrl = nowRtmpUrl;

                    setPkAudioview(41);
                }
                getAttentionStatus(pkAnchorInfoList.get(3));
                StatisticsUtil.onEvent("920004");
            }
        } else if (id == R.id.iv_close_pk) {//关闭PK
            if(Utils.isNotClickable()){return;}
            StatisticsUtil.onEvent("9284 ");
            parentFragment.hidePKVideo(v);
            iv_close_pk.setVisibility(View.GONE);
            ll_anchor_info_root.setVisibility(View.GONE);
            setPkAudioview(0);
        } else if (id == R.id.tv_pk_anchor_attention) {//PK关注
            if(Utils.isNotClickable()){return;}
            parentFragment.pkAnchorAttention(v, currentPkAnchorInfo);
            StatisticsUtil.onEvent("920002");
        } else if (id == R.id.tv_pk_anchor_nickname) {//PK主播信息
            if(Utils.isNotClickable()){return;}
            parentFragment.showPkAnchorInfo(currentPkAnchorInfo);

            StatisticsUtil.onEvent("920001");
        } else if (id == R.id.fristAnchor_voice_on) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(true);
            setPkAudioview(10);
        } else if (id == R.id.fristAnchor_mute) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(false);
            setPkAudioview(11);
        } else if (id == R.id.secondAnchor_voice_on) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(true);
            setPkAudioview(20);
        } else if (id == R.id.secondAnchor_mute) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(false);
            setPkAudioview(21);
        } else if (id == R.id.thirdAnchor_voice_on) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(true);
            setPkAudioview(30);
        } else if (id == R.id.thirdAnchor_mute) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(false);
            setPkAudioview(31);
        } else if (id == R.id.fourthAnchor_voice_on) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(true);
            setPkAudioview(40);
        } else if (id == R.id.fourthAnchor_mute) {
            if(Utils.isNotClickable()){return;}
            parentFragment.changePKvoice(false);
            setPkAudioview(41);
        }
    }

    /**
     * Code = slot number (1–4) times ten plus state. 0 shows the mute icon, 1 shows voice-on, and
     * any other code, such as 0, leaves every icon hidden.
     */
    public void setPkAudioview(int pkindex) {
        hideVoiceIcon();
        switch (pkindex) {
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
     * Stream address now shown in the secondary video; "" when none has been chosen since the last
     * clear.
     */
    public String selectRtmpUrl = "";

    /**
     * Lets the next selection reopen a stream even if it has the same address as before.
     */
    public void cleanSelectVideoData(){
        selectRtmpUrl = "";

    }
    /**
     * Records the anchor for the follow and nickname buttons, asks the fragment to play the
     * stream, and shows the info row.
     */
    public void showPkVideoView(PKAnchorInfo pkAnchorInfo, String rtmpUrl) {
        currentPkAnchorInfo = pkAnchorInfo;
        parentFragment.showPkVideoView(pkAnchorInfo, rtmpUrl);
        showPKInfoRoot(pkAnchorInfo);
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        super.onReceive(action, resultCode, bundle);
        if ("action_closeing_liveroom".equals(action)) {
            handler.removeCallbacksAndMessages(null);
            unregisterReceiver();
        }
    }

    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_closeing_liveroom");
    }

    @Override
    public void unregisterReceiver() {
        if (registerReceiver()) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }

    }
}
