/*
 * Drives the on-screen state of a two-anchor PK contest inside a live room. It inflates a rank
 * panel into a host layout and shows a progress bar that splits the two sides' totals. It counts
 * down the contest and then a punishment phase, and shows a header for the opposing anchor with a
 * nickname, a follow button and a close control. Data arrive as Android Message objects through
 * setPKData or as PKBaseListener calls. All timing runs through one Handler whose ticks re-post
 * themselves every second, and each send is preceded by removeMessages so only one tick of each
 * kind is pending. The anchor list, both totals, remainTime, punishTime, pktTag and pkState are
 * shared between the handler cases and the listener callbacks.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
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
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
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
import com.ixvavel.sixninexiu.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to app broadcasts through its base class: closing the room stops every pending tick, and
 * the gift up and down actions pad the rank panel.
 */
public class GamePKManager extends BaseManagerBroadcasterListener implements View.OnClickListener, PKBaseListener {
    public PKLiveFragemt parentFragment;
    /**
     * The two contest sides as sent by the server; index 0 is labelled as our side and index 1 as
     * the opponent in refreshPKRank.
     */
    public List<PKAnchorInfo> pkAnchorInfoList = new ArrayList<PKAnchorInfo>();
    public View rootView;
    public View mGamePKView;
    public RelativeLayout mGamePKStub;
    public View mPKHeaderInfoView;
    public Context mContext;
    public ImageView mIv_result_1, mIv_result_2, mIv_result_draw;
    public ProgressBar mProgress_rank;
    public TextView mTv_theme;
    public ImageView mIv_second;
    public TextView mTv_time;
    public RoomInfo roomInfo;
    /**
     * Integer totals parsed from the anchors' totalprice strings; Integer.valueOf throws
     * NumberFormatException on a non-numeric string.
     */
    public int mAuthorRank1, mAuthorRank2;
    public View iv_timer_schedule;
    public TextView mTv_rank_1;
    public TextView mTv_rank_2;
    public RelativeLayout mLayout_tips;
    public RelativeLayout mLayout_rank;
    public TextView tv_pk_anchor_nickname, tv_mic_pk_main;
    public View anchorAttentionVv;
    public ImageView iv_close_pk;
    public TextView tv_drgree;
    public String mPunish;
    //游戏剩余持续时间
    public int remainTime;
    /**
     * Seconds left in the punishment phase, lowered by one on each PUNISHMENT_TIMER tick.
     */
    public int punishTime;//惩罚时间

    /**
     * The opponent currently shown in the header; the nickname and follow clicks act on this
     * anchor.
     */
    public PKAnchorInfo currentPkAnchorInfo;

    /**
     * The view argument may be null, in which case initView finds nothing, the header widgets stay
     * null and the rootView checks in the show and hide methods skip them.
     */
    public GamePKManager(Activity activity, View game_pk_layout, Fragment parent,
                         RoomInfo roomInfo, View view, MBLivePKPopupUtils mbLivePKPopupUtils) {
        this.roomInfo = roomInfo;
        if (view == null) {
            this.parentFragment = (MBLiveChatFragment) parent;
        } else {
            this.parentFragment = (MBLiveChatFragment) parent;
        }
        this.mContext = activity;
        this.mGamePKStub = (RelativeLayout) game_pk_layout;
        this.rootView = view;
        initView(view);
    }

    /**
     * The follow button starts hidden and is shown again only through showPKInfoRoot or when
     * getAttentionStatus reports that the user does not follow the anchor. The close icon, follow
     * button and nickname all send their taps to onClick.
     */
    public void initView(View view) {
        if (view != null) {
            tv_pk_anchor_nickname = (TextView) view.findViewById(R.id.tv_pk_anchor_nickname);
            tv_mic_pk_main = (TextView) view.findViewById(R.id.tv_mic_pk_main);

            anchorAttentionVv = view.findViewById(R.id.tv_pk_anchor_attention);

            anchorAttentionVv.setVisibility(View.GONE);

            mPKHeaderInfoView = view.findViewById(R.id.ll_pk_anchor_info_header);
            iv_close_pk = (ImageView) view.findViewById(R.id.iv_close_pk);

            iv_close_pk.setOnClickListener(this);
            anchorAttentionVv.setOnClickListener(this);
            tv_pk_anchor_nickname.setOnClickListener(this);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the manager; every case below runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A non-zero is_pk shows the contest; is_pk of 0 resets the tag, hides the header
                // and panel, and lets the fragment show its broadcast layout again. A null obj
                // matches neither branch and is ignored.
                case GET_PK_DADE:
                    if ((msg.obj != null && ((PKData) msg.obj).is_pk != 0)) {
                        PKData pkData = (PKData) msg.obj;
                        showPKAnchorInfo(pkData);
                    } else if (msg.obj != null && ((PKData) msg.obj).is_pk == 0) {
                        pktTag = 0;
                        hidePkInfoRoot();
                        hideGameRank();
                        parentFragment.setCanShowBroadCastLayout(true);
                    }
                    break;
                case GAME_PK_ERROR:
                    hidePKAnchorInfo();
                    break;
                // Marks the contest as running and not ended; updateTimer schedules the next tick
                // itself.
                case UPDATE_PK_TIMER:
                    pktTag = 1;
                    pkState = 0;
                    updateTimer();
                    break;
                // Each tick shows the punishment countdown and re-posts itself one second later.
                // For example, punishTime 2 shows 2, 1 and 0, and the fourth tick takes the else
                // branch.
                case PUNISHMENT_TIMER:
                    pktTag = 3;
                    UIShowsUtils.setText(tv_drgree, "惩罚时间");
                    hidePkInfoRoot();
                    if (punishTime >= 0) {
                        if (!UIShowsUtils.isViewEmpty(mIv_second))
                            mIv_second.setVisibility(View.GONE);
                        if (!UIShowsUtils.isViewEmpty(mTv_time))
                            mTv_time.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(mPunish))
                            UIShowsUtils.setText(mTv_theme, mPunish);
                        UIShowsUtils.setText(mTv_time, Utils.countDownTimeZeroFormat(punishTime));
                        punishTime--;
                        handler.removeMessages(PUNISHMENT_TIMER);
                        handler.sendEmptyMessageDelayed(PUNISHMENT_TIMER, 1000);
                    } else {
                        // Ending the punishment announces end_the_pk, restores the video window
                        // and sets pkState to 1, which also makes repairGameWindow stop adjusting
                        // the panel.
                        AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
                        sendResizeVideoScreenMsg();
                        pkState = 1;
                        hidePkInfoRoot();
                        hideGameRank();
                        parentFragment.setCanShowBroadCastLayout(true);
                    }

                    break;

                // Sent with a delay by switchRankShow to close the panel after a draw or an unmet
                // result is shown.
                case GAME_PK_OVER:
                    pkState = 1;
                    hidePkInfoRoot();
                    hideGameRank();
                    parentFragment.setCanShowBroadCastLayout(true);

                    break;
            }

        }
    };

    /**
     * Broadcasts a bundle with stop set to true, so listeners of pk_video_screen_control return
     * the video window to its normal size.
     */
    private void sendResizeVideoScreenMsg() {
        //还原视频窗口
        Bundle bundle = new Bundle();
        bundle.putBoolean("stop", true);
        AppBroadcastHelper.getInstance().sendBroadcast("pk_video_screen_control", bundle);
    }

    /**
     * Message codes used as the handler's what values; they must stay distinct so the switch and
     * removeMessages act on the right tick.
     */
    public final int GET_PK_DADE = 1;
    public final int UPDATE_PK_TIMER = 3;
    public final int PUNISHMENT_TIMER = 6;
    public final int GAME_PK_OVER = 7;
    public final int GAME_PK_ERROR = 2;
    public boolean isPkStubInflate = false;
    /**
     * Set once the opponent's video has been opened by initShowPKView, and returned by
     * isEnterRoomPK.
     */
    public boolean isEnterRoomPK = false;
    /**
     * Stream URL last opened for the opponent; initShowPKView opens a stream only when its URL
     * differs from this value, and cleanSelectVideoData resets it to the empty string.
     */
    public String selectRtmpUrl = "";

    /**
     * Pixel width of the progress bar, 0 until the bar has been laid out.
     */
    public int mProgressWidth = 0;
    public final int UPDATE_PK_TAG = 11;

    /**
     * The PK data sets this after resetting it to 0 in showPKAnchorInfo; initShowPKView does
     * nothing while it is 1.
     */
    public int isMic = 0;//PK模式下的麦模式状态，0表示麦下，1麦上;默认是麦下
    public int pkState = 0; //PK状态： 0表示未结束，1表示pk结束

    public int pktTag = 0;//0表示默认状态 1 表示pk开始， 3表示惩罚时间

    /**
     * Inflates the rank panel only on the first call that has a host layout; later calls only
     * reset visibility: result images gone, draw image invisible so it keeps its space, and time
     * and rank shown.
     */
    private void initGamePKView() {
        if (mGamePKView == null && mGamePKStub != null) {
            mGamePKView = LayoutInflater.from(mContext).inflate(R.layout.layout_pk_rank_stub, null);
            // When the fragment or its activity is gone, the inflated panel is never attached and
            // none of its widgets are looked up.
            if (parentFragment == null || parentFragment.getActivity() == null || parentFragment.getActivity().isFinishing()) {
                return;
            }
            mGamePKStub.removeAllViews();
            mGamePKStub.addView(mGamePKView);
            if (mGamePKView == null) return;
            mIv_result_1 = (ImageView) mGamePKView.findViewById(R.id.iv_anchor_1);
            mIv_result_2 = (ImageView) mGamePKView.findViewById(R.id.iv_anchor_2);
            mIv_result_draw = (ImageView) mGamePKView.findViewById(R.id.iv_anchor_draw);
            mTv_theme = (TextView) mGamePKView.findViewById(R.id.tv_theme);
            mIv_second = (ImageView) mGamePKView.findViewById(R.id.iv_second);
            mTv_time = (TextView) mGamePKView.findViewById(R.id.tv_time);
            tv_drgree = (TextView) mGamePKView.findViewById(R.id.tv_drgree);
            mProgress_rank = (ProgressBar) mGamePKView.findViewById(R.id.progress_rank);
            // getWidth returns 0 before the first layout pass, so the width is read in a posted
            // runnable that runs after layout.
            mProgress_rank.post(new Runnable() {
                @Override
                public void run() {
                    mProgressWidth = mProgress_rank.getWidth();
                }
            });
            iv_timer_schedule = mGamePKView.findViewById(R.id.iv_timer_schedule);
            mTv_rank_1 = (TextView) mGamePKView.findViewById(R.id.tv_rank_1);
            mTv_rank_2 = (TextView) mGamePKView.findViewById(R.id.tv_rank_2);
            mLayout_tips = (RelativeLayout) mGamePKView.findViewById(R.id.layout_tips);
            mLayout_rank = (RelativeLayout) mGamePKView.findViewById(R.id.layout_rank);
        }
        UIShowsUtils.showsMeaneger(mIv_result_1, mIv_result_2, mLayout_tips, mIv_second, View.GONE);
        UIShowsUtils.showsMeaneger(mIv_result_draw, View.INVISIBLE);
        UIShowsUtils.showsMeaneger(mTv_time, mLayout_rank, View.VISIBLE);
    }

    @Override
    public void initShowPKView() {
        // While on mic the opponent is set up through showPKAnchorInfo instead of here.
        if (isMic == 1) return;
        PKAnchorInfo hostAchorInfo = null;
        if (pkAnchorInfoList.size() > 0) {
            for (int i = 0; i < pkAnchorInfoList.size(); i++) {
                // Takes the first anchor whose rid differs from this room's rid as the opponent.
                if (roomInfo.getRid() != pkAnchorInfoList.get(i).getRid()) {
                    hostAchorInfo = pkAnchorInfoList.get(i);
                    break;
                }
            }

            if (null != hostAchorInfo) {
                String videoLiveUrl = initRtmpUrl(hostAchorInfo.getDomain());
                // Comparing against the last opened URL keeps repeated calls with the same data
                // from restarting the stream.
                if (!selectRtmpUrl.equals(videoLiveUrl)) {
                    //打开对方主播视频
                    showPkVideoView(hostAchorInfo, videoLiveUrl);
                    selectRtmpUrl = videoLiveUrl;
                    getAttentionStatus(hostAchorInfo);
                    isEnterRoomPK = true;
                }
            }
        }
    }

    /**
     * Joins the video domain and flow, so a domain "d/" with flow "f" gives "d/f". An empty flow
     * gives the empty string, which equals the initial selectRtmpUrl, so initShowPKView then opens
     * no stream.
     */
    private String initRtmpUrl(Domain domain) {
        String videoLiveUrl = "";
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            videoLiveUrl = domain.getVideo_domain() + domain.getVideo_flow();
        }

        return videoLiveUrl;
    }

    /**
     * Takes schedule as a percentage from 0 to 100 and moves the timer marker by a left margin of
     * schedule times the bar width over 100; at 40 on a 500 px bar the margin is 200 px. The work
     * is posted so the bar has been measured, and the smallest measured width is kept.
     */
    private void setSchedule(final int schedule, final Boolean isanimate) {
        if (iv_timer_schedule != null) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_timer_schedule.getLayoutParams();
            mProgress_rank.post(new Runnable() {
                // setProgress with an animate flag exists only from API 24, which is why
                // refreshPKRank checks the SDK level before asking for animation.
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void run() {
                    if (mProgressWidth == 0) {
                        mProgressWidth = mProgress_rank.getWidth();
                    } else if (mProgress_rank.getWidth() < mProgressWidth) {
                        mProgressWidth = mProgress_rank.getWidth();
                    }
                    lp.setMargins(schedule * mProgressWidth / 100, 0, 0, 0);
                    iv_timer_schedule.setLayoutParams(lp);
                    if (mProgress_rank != null) {
                        if (isanimate) {
                            mProgress_rank.setProgress(schedule, isanimate);
                        } else {
                            mProgress_rank.setProgress(schedule);
                        }
                    }
                }
            });

        }
    }

    /**
     * The outcome comes from the first anchor's result: 0 is a draw, 1 means index 0 won and 2
     * means index 1 won. With an empty list a toast is shown and result stays 0, so a met contest
     * is shown as a draw.
     */
    private void switchRankShow(boolean isMeet) {
        int result = 0;
        if (pkAnchorInfoList.size() > 0) {
            result = pkAnchorInfoList.get(0).getResult();
        } else {
            MyToast.MakeToast(mContext, "服务器返回结果数据异常！");
        }

        // An unmet contest shows the unmet image, restores the video window and closes the panel
        // three seconds later, with no punishment phase.
        if (!isMeet) {
            sendResizeVideoScreenMsg();
            if (mIv_result_draw != null) {
                mIv_result_draw.setImageResource(R.drawable.ic_un_meet);
                if (mIv_result_draw != null) mIv_result_draw.setVisibility(View.VISIBLE);
            }

            if (mLayout_rank != null) {
                mLayout_rank.setVisibility(View.INVISIBLE);
            }
            handler.removeMessages(GAME_PK_OVER);
            handler.sendEmptyMessageDelayed(GAME_PK_OVER, 3000);
            AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
        } else {
            if (mIv_result_draw == null) return;
            // A draw shows its image and closes the panel ten seconds later.
            if (result == 0) {
                mIv_result_draw.setImageResource(R.drawable.pic_pk_draw);
                mIv_result_draw.setVisibility(View.VISIBLE);
                mLayout_rank.setVisibility(View.INVISIBLE);
                handler.removeMessages(GAME_PK_OVER);
                handler.sendEmptyMessageDelayed(GAME_PK_OVER, 10000);
                AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
            } else {
                if (result == 1) {
                    // The winner's image gets the win drawable and the other side gets the fail
                    // drawable.
                    UIShowsUtils.setImageDrawable(mContext, mIv_result_1, mIv_result_2, R.drawable.pic_pk_win, R.drawable.pic_pk_fail);
                } else if (result == 2) {
                    UIShowsUtils.setImageDrawable(mContext, mIv_result_2, mIv_result_1, R.drawable.pic_pk_win, R.drawable.pic_pk_fail);
                }
                UIShowsUtils.showsMeaneger(mIv_result_2, mIv_result_1, View.VISIBLE);
                // A win or loss starts the punishment countdown one second later and stops the
                // contest countdown.
                handler.removeMessages(PUNISHMENT_TIMER);
                handler.sendEmptyMessageDelayed(PUNISHMENT_TIMER, 1000);
                handler.removeMessages(UPDATE_PK_TIMER);
            }

        }
    }

    /**
     * Index 0 or 1 re-reads that side's total from the list; any other index, such as the -2 the
     * callers pass, only recomputes from the current totals.
     */
    private void refreshPKRank(int index) {
        if (index == 0) {
            mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(index).getTotalprice());
        } else if (index == 1) {
            mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(index).getTotalprice());
        }
        int schedule;
        // Both totals zero gives 50, only ours non-zero gives 100 and only theirs non-zero gives
        // 0. Otherwise our share is truncated: 300 against 200 gives 300 / 500 * 100 = 60.
        if (mAuthorRank2 == 0) {
            if (mAuthorRank1 == 0) {
                schedule = 50;
            } else {
                schedule = 100;
            }
        } else {
            if (mAuthorRank1 == 0) {
                schedule = 0;
            } else {
                schedule = (int) (mAuthorRank1 * 1.0 / (mAuthorRank1 + mAuthorRank2) * 100);
            }
        }

        // Matches the API level that animated setProgress needs.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            setSchedule(schedule, true);
        } else {
            setSchedule(schedule, false);
        }

        if (mTv_rank_1 != null) {
            mTv_rank_1.setText(Html.fromHtml("我方 " + mAuthorRank1));
        }

        if (mTv_rank_2 != null) {
            mTv_rank_2.setText(Html.fromHtml(mAuthorRank2 + " 对方"));
        }
    }

    @Override
    public boolean isEnterRoomPK() {
        return isEnterRoomPK;
    }

    @Override
    public void cleanSelectVideoData() {
        selectRtmpUrl = "";
    }

    /**
     * Above 10 seconds the time is shown as text with the phase label. From 10 down to 6 the tips
     * layout and an image countdown are shown, and from 5 to 0 the tips are hidden. For example,
     * 12 shows text at 12 and 11, images from 10 to 0, and at -1 the countdown stops.
     */
    private void updateTimer() {
        if (remainTime >= 0) {
            if (mTv_time != null) {
                if (remainTime > 10) {
                    mTv_time.setText(Utils.countDownTimeZeroFormat(remainTime));
                    tv_drgree.setText("PK环节");
                } else {
                    if (remainTime > 5) {
                        mLayout_tips.setVisibility(View.VISIBLE);
                    } else {
                        mLayout_tips.setVisibility(View.GONE);
                    }
                    mTv_time.setVisibility(View.GONE);
                    mIv_second.setVisibility(View.VISIBLE);
                    Utils.setConutDown(mContext, remainTime, mIv_second);
                }
            } else {
                // Without the time view the panel has not been set up yet, so this tick builds it
                // instead of drawing.
                initGamePKView();
            }
            remainTime--;
            handler.removeMessages(UPDATE_PK_TIMER);
            handler.sendEmptyMessageDelayed(UPDATE_PK_TIMER, 1000);
        } else {
            // Once the time runs out no further UPDATE_PK_TIMER tick is scheduled, only an
            // UPDATE_PK_TAG message five seconds later.
            handler.removeMessages(UPDATE_PK_TAG);
            handler.sendEmptyMessageDelayed(UPDATE_PK_TAG, 5000);
        }
    }


    /**
     * Needs at least two users. With fewer, only the panel reset in initGamePKView happens and
     * isMic stays 0.
     */
    @Override
    public void showPKAnchorInfo(PKData pkData) {
        isMic = 0;
        initGamePKView();//初始化PK控件
        if (pkData.getUser() != null && pkData.getUser().size() > 1) {
            pkAnchorInfoList.clear();
            pkAnchorInfoList.addAll(pkData.getUser());

            isMic = pkData.getIsMic();//设置麦的状态
            mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(0).getTotalprice());
            mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(1).getTotalprice());
            // The -2 index keeps the two totals just parsed and only redraws the bar and labels.
            refreshPKRank(-2);
            remainTime = pkData.getRemaintime();
            punishTime = pkData.getPunishtime();
            UIShowsUtils.showsMeaneger(mPKHeaderInfoView, View.VISIBLE);
            //惩罚时间
            if (pkData.getState() != null && pkData.getState().equals("3")) {
                if (mGamePKView != null) {
                    switchRankShow(true);
                    UIShowsUtils.showsMeaneger(mGamePKView, mPKHeaderInfoView, View.VISIBLE);
                    mPunish = pkData.getDes();
                    handler.removeMessages(UPDATE_PK_TIMER);
                    handler.removeMessages(PUNISHMENT_TIMER);
                    handler.sendEmptyMessage(PUNISHMENT_TIMER);
                    parentFragment.showBroadcast(false);
                    parentFragment.setCanShowBroadCastLayout(false);
                }
            } else {
                // The time view is null when the panel was never inflated or attached, and then no
                // countdown is started.
                if (mTv_time == null) return;
                mTv_time.setText(Utils.countDownTimeZeroFormat(remainTime));
                if (!TextUtils.isEmpty(pkData.getSubject())) {
                    mTv_theme.setText(pkData.getSubject());
                }
                if (mGamePKView != null) {
                    mGamePKView.setVisibility(View.VISIBLE);
                    mPunish = pkData.getDes();
                    handler.removeMessages(UPDATE_PK_TIMER);
                    handler.sendEmptyMessage(UPDATE_PK_TIMER);
                    parentFragment.showBroadcast(false);
                    parentFragment.setCanShowBroadCastLayout(false);
                }

                // On mic the opponent is index 1 and its header is shown with the close control
                // hidden.
                if(pkData.getIsMic() == 1){
                    currentPkAnchorInfo = pkAnchorInfoList.get(1);
                    getAttentionStatus(pkAnchorInfoList.get(1));
                    showPKInfoRoot(pkAnchorInfoList.get(1));
                    UIShowsUtils.showsMeaneger(iv_close_pk, View.GONE);
                }
            }
        }
    }

    /**
     * The follow button, close control and label are shown whatever the anchor; the nickname is
     * set only when both an anchor and a root view exist. getAttentionStatus may hide the follow
     * button again once its reply arrives.
     */
    public void showPKInfoRoot(PKAnchorInfo pkAnchorInfo) {
        UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk, tv_mic_pk_main, View.VISIBLE);
        if (pkAnchorInfo != null && rootView != null) {
            tv_pk_anchor_nickname.setText(pkAnchorInfo.getNickname());
            tv_pk_anchor_nickname.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The header is made invisible rather than gone, so it keeps its space in the layout.
     */
    @Override
    public void hidePkInfoRoot() {
        if (rootView != null) {
            UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk, tv_pk_anchor_nickname, tv_mic_pk_main, View.GONE);
        }
        UIShowsUtils.showsMeaneger(mPKHeaderInfoView, View.INVISIBLE);
    }

    /**
     * Needs at least two results. Uids are compared as strings so numeric and string ids still
     * match, and each matched anchor takes the new total and result before the bar and the outcome
     * are redrawn.
     */
    @Override
    public void showPKRankResult(PKResult pkResult) {
        if (pkResult == null || pkResult.getPkresult() == null || pkResult.getPkresult().size() < 2)
            return;
        for (PKAnchorInfo pkAnchorInfo : pkAnchorInfoList) {
            for (PKAnchorResult pkAnchorResult : pkResult.getPkresult()) {
                if (("" + pkAnchorInfo.getUid()).equals("" + pkAnchorResult.getUid())) {
                    pkAnchorInfo.setTotalprice(pkAnchorResult.getTotalprice());
                    pkAnchorInfo.setResult(pkAnchorResult.getResult());
                }
            }
        }
        if (pkAnchorInfoList.size() >= 2) {
            mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(0).getTotalprice());
            mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(1).getTotalprice());
        }
        refreshPKRank(-2);
        switchRankShow(isPKResultMeet(pkResult));
    }

    /**
     * Returns false when the first entry has is_bhouse set to 1 or both results are 2, and true
     * otherwise, including when there are fewer than two entries. Results (1, 2) and (0, 0) give
     * true, (2, 2) gives false.
     */
    public boolean isPKResultMeet(PKResult pkResult) {
        List<PKAnchorResult> pkresult = pkResult.getPkresult();
        if (pkresult != null && pkresult.size() > 1) {
            if (pkresult.get(0).getIs_bhouse() == 1) {
                return false;
            }

            int result0 = pkresult.get(0).getResult();
            int result1 = pkresult.get(1).getResult();

            if (result0 == result1) {
                if (result0 == 2) {
                    return false;
                }

            }
        }

        return true;
    }

    /**
     * Clearing the list means initShowPKView and switchRankShow see no anchors until new PK data
     * arrive.
     */
    @Override
    public void hidePKAnchorInfo() {
        pkAnchorInfoList.clear();
        hidePkInfoRoot();
    }


    /**
     * Queues the message on the handler so it is processed on the handler's thread; Handler
     * rejects a Message that is already in use.
     */
    @Override
    public void setPKData(android.os.Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Updates the first anchor whose uid matches, compared as a string, and redraws only that
     * side's total; an unknown uid changes nothing.
     */
    @Override
    public void updataPkAnchorValue(String uid, String totalprice, UserRewardBean result) {
        int rk = -1;
        for (int i = 0; i < pkAnchorInfoList.size(); i++) {
            if (uid.equals("" + pkAnchorInfoList.get(i).getUid())) {
                pkAnchorInfoList.get(i).setTotalprice(totalprice);
                rk = i;
                break;
            }
        }

        if (rk >= 0) {
            refreshPKRank(rk);
        }
    }

    /**
     * Each tap is dropped when Utils.isNotClickable reports it. Close hides the opponent video
     * through the fragment and hides the header, while the nickname and follow taps pass
     * currentPkAnchorInfo to the fragment.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close_pk) {
            if (Utils.isNotClickable()) {
                return;
            }
            StatisticsUtil.onEvent("9284 ");
            parentFragment.hidePKVideo(v);
            UIShowsUtils.showsMeaneger(iv_close_pk, View.GONE);
            UIShowsUtils.showsMeaneger(anchorAttentionVv, View.GONE);
            UIShowsUtils.showsMeaneger(mPKHeaderInfoView, View.INVISIBLE);
        } else if (i == R.id.tv_pk_anchor_nickname) {
            if (Utils.isNotClickable()) {
                return;
            }
            parentFragment.showPkAnchorInfo(currentPkAnchorInfo);
            StatisticsUtil.onEvent("920001");
        } else if (i == R.id.tv_pk_anchor_attention) {
            if (Utils.isNotClickable()) {
                return;
            }
            parentFragment.pkAnchorAttention(v, currentPkAnchorInfo);
            StatisticsUtil.onEvent("920002");
        }
    }

    /**
     * A followed anchor hides the follow button; otherwise it is shown.
     */
    public void isAttention(boolean mFollow) {
        if (anchorAttentionVv != null) {
            if (mFollow) {
                anchorAttentionVv.setVisibility(View.GONE);
            } else {
                anchorAttentionVv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for the follow state of the anchor's room asynchronously. The reply arrives later and
     * only changes the follow button when its code is 200.
     */
    private void getAttentionStatus(PKAnchorInfo pkAnchorInfo1) {
        if (pkAnchorInfo1 == null) return;
        NSAsyncHttpClient nsAsyncHttpClient = NSAsyncHttpClient.getInstance();
        NSRequestParams nsRequestParams = new NSRequestParams();
        nsRequestParams.put("rid", pkAnchorInfo1.getRid());
        nsAsyncHttpClient.get("https://api.pklive.example/v2/room_userlist/getFollowData", nsRequestParams, new BaseJsonHttpResponseHandler<PKAttentionResult>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String content, PKAttentionResult pkAttentionResult) {
                MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, PKAttentionResult pkAttentionResult) {
                // A null result, which parseResponse returns when the JSON is malformed, ends here
                // without changing the button.
                if (pkAttentionResult == null || pkAttentionResult.getCode() != 200) return;
                else {
                    if (pkAttentionResult.getData().getIsFollow() == 1)
                        isAttention(true);
                    else
                        isAttention(false);
                }
            }

            @Override
            public PKAttentionResult parseResponse(String content, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                PKAttentionResult cResult = null;
                try {
                    cResult = gson.fromJson(content, PKAttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                    return null;
                }
                return cResult;
            }
        });
    }

    /**
     * Records the anchor before the header is shown so later nickname and follow taps act on this
     * opponent.
     */
    public void showPkVideoView(PKAnchorInfo pkAnchorInfo, String videoUrl) {
        currentPkAnchorInfo = pkAnchorInfo;
        parentFragment.showPkVideoView(pkAnchorInfo, videoUrl);

        showPKInfoRoot(pkAnchorInfo);
    }

    private void hideGameRank() {
        ViewUtils.hideView(mGamePKView);
    }

    /**
     * Does nothing once the PK has ended. Type 1 pads the panel's bottom when its estimated bottom
     * passes the screen height less 25 dp, and type 2 removes the padding.
     */
    private void repairGameWindow(int repairType) {
        //结束了PK
        if (pkState == 1) return;
        if (mGamePKView != null && mTv_rank_1 != null) {

            int[] pos = new int[2];
            mTv_rank_1.getLocationInWindow(pos);
            // The second call overwrites the array, so screen coordinates are the ones used.
            mTv_rank_1.getLocationOnScreen(pos);
            int top = pos[1];
            // For example, with a rank label at 900 px on a 1080 by 1920 screen at density 3,
            // bottom is 900 + 540 + 465 = 1905. That passes 1920 - 75 = 1845, so type 1 pads by 60
            // px.
            int bottom = top + NsApp.getScreenWidth(mContext) / 2 + Utils.dip2px(mContext, 155.0F);

            if (repairType == 1) {
                if (bottom > NsApp.getScreenHeight(mContext) - Utils.dip2px(mContext, 25.0F)) {
                    int height = bottom - NsApp.getScreenHeight(mContext) + Utils.dip2px(mContext, 25.0F);
                    mGamePKView.setPadding(0, 0, 0, height);
                }
            } else if (repairType == 2) {
                mGamePKView.setPadding(0, 0, 0, 0);
            }
        }


    }

    /**
     * Always true, so unregisterReceiver always unregisters.
     */
    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Adds the room-closing and gift actions after the base class has added its own.
     */
    @Override
    public void setBroadcastFilter(IntentFilter intentFilter) {
        super.setBroadcastFilter(intentFilter);
        intentFilter.addAction("action_closeing_liveroom");
        intentFilter.addAction("action_gift_up"); //礼物飞起
        intentFilter.addAction("action_gift_down");
    }

    @Override
    public void onReceive(String action, int resultCode, Bundle resultData) {
        super.onReceive(action, resultCode, resultData);
        // Removing every callback and message with a null token stops the countdown ticks once the
        // room is closing.
        if ("action_closeing_liveroom".equals(action)) {
            handler.removeCallbacksAndMessages(null);
            unregisterReceiver();
        } else if ("action_gift_up".equals(action)) {
            repairGameWindow(1);
        } else if ("action_gift_down".equals(action)) {
            repairGameWindow(2);
        }

    }

    @Override
    public void handlePkViewOnEnd() {
        parentFragment.hidePKVideo(null);
        hidePkInfoRoot();
    }

    /**
     * Stores one less than the given time and ticks at once, so a value of 30 shows 29 on the
     * immediate tick and 28 a second later.
     */
    @Override
    public void updataPKRemainTime(int remainTime) {
        handler.removeMessages(UPDATE_PK_TIMER);
        this.remainTime = remainTime - 1;
        handler.sendEmptyMessage(UPDATE_PK_TIMER);

    }

    /**
     * Unregisters the receiver held by the base class from the app broadcast helper.
     */
    @Override
    public void unregisterReceiver() {
        if (registerReceiver())
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
    }
}
