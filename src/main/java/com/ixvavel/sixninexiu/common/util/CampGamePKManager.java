/*
 * Drives the on-screen state of a two-sided anchor PK battle in a live room. It shows a score bar,
 * a countdown, win/lose/draw badges and the top reward givers of each side, then runs an MVP
 * punishment-selection countdown and a punishment countdown before taking the overlay down. PK
 * pushes arrive through the PKBaseListener callbacks and are funnelled into one Handler, which
 * also runs every timer as a self-reposting one-second message. Async HTTP calls (punishment list,
 * reward ranking, follow status, user profile, punishment submission) report back into the same
 * view methods. Shared fields such as pkAnchorInfoList, the two rank totals, remainTime,
 * mvpsettime, punishTime, mvpUid, pkid and pktype link the steps, so showPKAnchorInfo has to run
 * before the timers, rank refreshes and MVP calls have data to work on.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorPKlevel;
import com.ixvavel.sixninexiu.bean.Domain;
import com.ixvavel.sixninexiu.bean.MBUserInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorResult;
import com.ixvavel.sixninexiu.bean.PKAttentionResult;
import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.PkUserThmeBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserRewardBean;
import com.ixvavel.sixninexiu.bean.UserRewardInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.inter.PKBaseListener;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvavel.sixninexiu.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 营地电竞pk互动View
 */
public class CampGamePKManager extends BaseManagerBroadcasterListener implements View.OnClickListener, PKBaseListener {
    /**
     * Stream URL of the opponent currently shown. initShowPKView compares against it so the same
     * stream is not opened twice, and cleanSelectVideoData resets it to "" so that the next call
     * reopens the stream.
     */
    public String selectRtmpUrl = "";
    public View rootView;
    public View anchorAttentionVv;//P主是否关注
    public ImageView iv_close_pk;
    /**
     * The opponent that the nickname and follow buttons in onClick act on. It is set when the
     * opponent video is shown, or in the on-mic branch of showPKAnchorInfo.
     */
    public PKAnchorInfo currentPkAnchorInfo;
    /**
     * The constructor fills this field through a cast to MBLiveChatFragment, so the fragment
     * passed in must be of that type or construction throws ClassCastException.
     */
    public PKLiveFragemt parentFragment;
    public TextView tv_pk_anchor_nickname;
    public TextView tv_mic_pk_main;
    public View mPKHeaderInfoView;
    public RoomInfo roomInfo;
    public Context mContext;
    /**
     * Both PK anchors in server order. Index 0 feeds mAuthorRank1 (shown as our side) and index 1
     * feeds mAuthorRank2. showPKAnchorInfo replaces the whole list and hidePKAnchorInfo empties
     * it.
     */
    public List<PKAnchorInfo> pkAnchorInfoList = new ArrayList<>();
    public ImageView mIv_result_draw;//平局
    public TextView mTv_theme;
    //榜单
    public ProgressBar mProgress_rank;
    public View iv_timer_schedule;
    public TextView mTv_time;
    public ImageView mIv_second;
    public TextView mTv_rank_1;
    public TextView mTv_rank_2;
    public RelativeLayout mLayout_tips;
    public RelativeLayout mLayout_rank;

    /**
     * Seconds left in the PK phase. updateTimer shows the value first and then decrements it once
     * per tick, stopping at 0.
     */
    public int remainTime;
    /**
     * Gift total of anchor 0, parsed from its totalprice string. It is the numerator of the
     * progress-bar share.
     */
    public int mAuthorRank1;
    /**
     * Gift total of anchor 1. When it is 0 and anchor 0 has any total, the bar reads 100.
     */
    public int mAuthorRank2;
    /**
     * Width of the rank progress bar in pixels, captured after layout. It is replaced by a smaller
     * measured width if the bar shrinks, so the marker margin stays inside the bar.
     */
    public int mProgressWidth;
    /**
     * Container that receives the inflated layout_game_pk view. initGamePKView removes any
     * children it already holds before adding that view.
     */
    public RelativeLayout mGamePKStub;
    // 营地电竞
    public TextView tv_drgree;
    //head head_on_one-three 我方 on & border_right 敌方right
    public ImageView head_on_one, head_on_two, head_on_three, border_on_one, border_on_two, border_on_three;
    public ImageView head_right_one, head_right_two, head_right_three, border_right_one, border_right_two, border_right_three;
    /**
     * Rank badges under each avatar. In MVP colour mode the first badge of a side is hidden and
     * the matching mvp_left or mvp_right view is shown in its place.
     */
    public TextView number_on_one, number_on_two, number_on_three, number_right_one, number_right_two, number_right_three;
    /**
     * Button that opens the punishment picker. sttingMVPIco makes it visible when a user is logged
     * in and the room-info uid equals the MVP uid, and selectObb hides it after a successful
     * submission.
     */
    public TextView select_punishment;

    public ImageView mIv_result_1;
    public ImageView mIv_result_2;
    /**
     * showPKAnchorInfo copies it from the PK data. While it is 1, initShowPKView does nothing,
     * because the opponent header is set up directly from anchor index 1.
     */
    public int isMic = 0;//0 不连麦 1是连麦
    /**
     * The side whose reward list belongs to this room's anchor: LEFT, RIGHT, or EXCEPTION while
     * undecided. It is handed to ShuntMVPUtil.
     */
    public PKEnumUtils.OrienTation mvpSelects;
    /**
     * uid of the chosen MVP. A null, empty or "0" value means no MVP yet, and only then does
     * sttingMvpDate repaint the default avatars. It is reset to null when the punishment countdown
     * ends.
     */
    public String mvpUid = null;
    /**
     * The MVP ranking dialog. Each call site checks whether it is still showing so that at most
     * one instance is open, and getUserBase cancels it before opening a profile.
     */
    public AlertDialog pkDateDialog;

    /**
     * Loads the punishment descriptions into punishs. The constructor calls it with type 0, which
     * only caches the list. onClick calls it with type 1 when the list is missing, which also
     * opens the picker once the data arrives. onSuccess re-reads the raw JSON itself and ignores
     * the typed response built by parseResponse.
     */
    public void getobbPKlist(final int type) {  // type 0 初始化 1 选择惩罚
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        client.get("https://api.liveroom.example/live/roompk/getPkDesList", params, new BaseJsonHttpResponseHandler<AnchorPKlevel>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPKlevel response) {
                // An empty body only produces a toast and leaves punishs as it was.
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject result = new JSONObject(rawJsonResponse);
                        int resultCode = result.optInt("code");
                        String resultMessage = result.optString("message");
                        if (resultCode == 200) {
                            String data = result.optString("data");
                            Gson gson = new Gson();
                            // Gson builds an ArrayList for the List<String> type token. An empty
                            // or null "data" string leaves punishs null, which onClick treats as
                            // not yet loaded.
                            punishs = gson.fromJson(data, new TypeToken<List<String>>() {
                            }.getType());
                            if (type == 1) {
                                MBLivePKPopupUtils.popupSelectPunish(mContext, punishs, CampGamePKManager.this);
                            }
                        } else {
                            Utils.MakeToast(resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("数据解析出错");
                    }
                } else {
                    Utils.MakeToast("服务端异常！");
                }
            }

            @Override
            public AnchorPKlevel parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                AnchorPKlevel booKresult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    booKresult = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(mContext, "数据解析异常，请重试");
                }
                return booKresult;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPKlevel errorResponse) {
                Utils.MakeToast("连接超时！");
            }

        });
    }

    /**
     * The order matters: the constructor stores the context and container first, then initView
     * binds the header views from the rootView parameter, then the field rootView is set
     * (showPKInfoRoot checks it), and finally the punishment list is prefetched. viewStab must be
     * a RelativeLayout because of the cast.
     */
    public CampGamePKManager(Activity context, View viewStab, Fragment fragment, RoomInfo room, View rootView, MBLivePKPopupUtils utils) {
        parentFragment = (MBLiveChatFragment) fragment;
        roomInfo = room;
        mContext = context;
        mGamePKStub = (RelativeLayout) viewStab;
        mMBLivePKPopupUtils = utils;
        initView(rootView);
        this.rootView = rootView;
        /**初始化PK惩罚列表*/
        getobbPKlist(0);
    }


    public MBLivePKPopupUtils mMBLivePKPopupUtils;


    /**
     * Picks the first anchor whose rid differs from this room's rid as the opponent. For example,
     * with rids [100 (this room), 200] it picks 200. It returns early when on mic, when no
     * opponent exists, or when that stream is already showing. Otherwise it shows the video,
     * remembers the URL, queries the follow status and sets isEnterRoomPK.
     */
    @Override
    public void initShowPKView() {
        if (isMic == 1) {
            return;
        }
        PKAnchorInfo secondAr = null;
        for (int i = 0; i < pkAnchorInfoList.size(); i++) {
            if (pkAnchorInfoList.size() > 0) {
                if (roomInfo.getRid() == pkAnchorInfoList.get(i).getRid()) {
                    continue;
                }
                secondAr = pkAnchorInfoList.get(i);
                break;
            }
        }
        if (secondAr == null) {
            return;
        }
        // initRtmpUrl returns "" when the domain has no flow. That equals the initial
        // selectRtmpUrl, so an opponent without a stream is never shown on the first call.
        String rtmp = initRtmpUrl(secondAr.getDomain());
        if (selectRtmpUrl.equals(rtmp)) {
            return;
        }
        showPkVideoView(secondAr, rtmp);
        selectRtmpUrl = rtmp;
        getAttentionStatus(secondAr);
        isEnterRoomPK = true;
    }

    /**
     * Joins the video domain and flow into the play URL. An empty flow yields "" whatever the
     * domain holds.
     */
    private String initRtmpUrl(Domain domain) {
        String rtmpUrl = "";
        if (!TextUtils.isEmpty(domain.getVideo_flow())) {
            rtmpUrl = domain.getVideo_domain() + domain.getVideo_flow();
        }
        return rtmpUrl;
    }

    /**
     * Punishment descriptions offered in the picker. It stays null until the first successful
     * getobbPKlist.
     */
    public ArrayList<String> punishs;
    /**
     * Punishment text shown in tv_drgree while the punishment countdown runs. showPKAnchorInfo
     * fills it from the PK data. The selectObb parameter of the same name does not change it.
     */
    public String des;

    /**
     * 设置PK数据
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An is_pk of 0 means no PK is running, so the overlay is removed and the fragment
                // may show its broadcast layout again. Any other value rebuilds the view through
                // showPKAnchorInfo. A null obj is ignored.
                case GET_PK_DADE:
                    if (msg.obj != null && ((PKData) msg.obj).is_pk == 0) {
                        hidePkInfoRoot();
                        hideGameRank();
                        parentFragment.setCanShowBroadCastLayout(true);
                    } else if (msg.obj != null && ((PKData) msg.obj).is_pk != 0) {
                        PKData pk = (PKData) msg.obj;
                        showPKAnchorInfo(pk);
                    }
                    break;
                case UPDATE_PK_TIMER:
                    updateTimer();
                    break;
                case GAME_PK_ERROR:
                    hidePKAnchorInfo();
                    break;
                // Each tick sets the label and hides the header, then, while mvpsettime is 0 or
                // more, shows it as a countdown and re-queues. For example, 3 shows 3, 2, 1, 0
                // over four ticks, and the fifth tick at -1 stops without starting anything else.
                // The punishment phase is then started by showPKAnchorInfo when is_pk is 3.
                case SELECT_PUNISHMENT_TIMER:
                    UIShowsUtils.setText(tv_drgree, "选择惩罚");
                    hidePkInfoRoot();
                    if (mvpsettime >= 0) {
                        mTv_theme.setVisibility(View.INVISIBLE);
                        mIv_second.setVisibility(View.GONE);
                        mTv_time.setVisibility(View.VISIBLE);
                        mTv_time.setText(Utils.countDownTimeZeroFormat(mvpsettime));
                        mvpsettime--;
                        handler.sendEmptyMessageDelayed(SELECT_PUNISHMENT_TIMER, 1000);
                    }
                    break;
                // Counts punishTime down once per second. Removing any queued copy before
                // re-queueing keeps a single chain running even if the timer was started twice.
                // Once the value drops below zero, the PK state is cleared and the overlay is
                // removed.
                case PUNISHMENT_TIMER:
                    UIShowsUtils.setText(tv_drgree, "惩罚时间");
                    hidePkInfoRoot();
                    if (punishTime >= 0) {
                        // The phase label set just above is replaced by the punishment description
                        // for as long as the countdown runs.
                        UIShowsUtils.setText(tv_drgree, des);
                        UIShowsUtils.showsMeaneger(mTv_theme, mTv_time, View.VISIBLE);
                        // The second call wins, so the select button ends up invisible while still
                        // taking up its layout space.
                        UIShowsUtils.showsMeaneger(select_punishment, View.GONE);
                        UIShowsUtils.showsMeaneger(select_punishment, View.INVISIBLE);
                        UIShowsUtils.setText(mTv_time, Utils.countDownTimeZeroFormat(punishTime));
                        punishTime--;
                        handler.removeMessages(PUNISHMENT_TIMER);
                        handler.sendEmptyMessageDelayed(PUNISHMENT_TIMER, 1000);
                    } else {
                        mvpUid = null;
                        AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
                        hidePkInfoRoot();
                        hideGameRank();
                        parentFragment.setCanShowBroadCastLayout(true);
                        // A pktype of 2 means anchor 0 lost. Only in that case is the extra
                        // visibility broadcast sent.
                        if (pktype == 2) {
                            AppBroadcastHelper.getInstance().sendBroadcast("pk_immortal_water_visible");
                        }
                        sendResizeVideoScreenMsg();
                        // The reward lists are dropped so that the next PK starts without the
                        // previous rankings.
                        mIcolistOne = null;
                        mIcolistTwo = null;
                    }
                    break;
                // Queued by switchRankShow with a delay (3 s for an invalid result, 10 s for a
                // draw) so the result badge stays on screen before the overlay is removed.
                case GAME_PK_OVER:
                    hidePkInfoRoot();
                    hideGameRank();
                    parentFragment.setCanShowBroadCastLayout(true);
                    break;
            }
        }
    };
    /**
     * MVP badges that replace the first rank number on the left or right side in MVP colour mode.
     */
    public View mvp_left;
    public View mvp_right;
    /**
     * Seconds left in the punishment phase, taken from the PK data and counted down by the
     * handler.
     */
    public int punishTime;

    /**
     * An index of 0 or 1 first reloads that anchor's total from the list. Any other index (callers
     * pass -2 after setting both totals) reuses the stored totals. The bar position is anchor 0's
     * share in whole percent, truncated, with 50 when both are 0. For example, 300 against 100
     * gives 300/400*100 = 75. A non-numeric totalprice throws NumberFormatException.
     */
    private void refreshPKRank(int index) {
        int schedule = 50;
        if (index == 0) {
            mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(index).getTotalprice());
        } else if (index == 1) {
            mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(index).getTotalprice());
        }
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
        // The animated setProgress(int, boolean) overload exists only from API 24, so older
        // devices get the plain jump.
        if (Build.VERSION.SDK_INT >= 24) {
            setSchedule(schedule, true);
        } else {
            setSchedule(schedule, false);
        }
        if (mTv_rank_1 != null) {
            // Both labels are rebuilt on every refresh, with each total next to its side's
            // caption.
            mTv_rank_1.setText(Html.fromHtml("我方 " + mAuthorRank1));
        }
        if (mTv_rank_2 != null) {
            mTv_rank_2.setText(Html.fromHtml(mAuthorRank2 + " 对方"));
        }
    }

    /**
     * Broadcasts the PK video-screen control action with stop set to true. switchRankShow and the
     * end of the punishment countdown send it.
     */
    private void sendResizeVideoScreenMsg() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("stop", true);
        AppBroadcastHelper.getInstance().sendBroadcast("pk_video_screen_control", bundle);

    }

    /**
     * Runs after layout by posting to the progress bar, so the measured width is known. The
     * marker's left margin is set to schedule percent of that width. For example, a 600 px bar at
     * 75 gives 450 px. isAnimate is true only on API 24 and above, which matches the RequiresApi
     * note on the runnable.
     */
    private void setSchedule(final int schedule, final Boolean isAnimate) {

        if (iv_timer_schedule != null) {
            // The layout params object is taken now and changed inside the runnable, then
            // reapplied with setLayoutParams so that the new margin is laid out.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_timer_schedule.getLayoutParams();
            mProgress_rank.post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void run() {
                    if (mProgressWidth == 0) {
                        mProgressWidth = mProgress_rank.getWidth();
                    } else if (mProgress_rank.getWidth() < mProgressWidth) {
                        mProgressWidth = mProgress_rank.getWidth();
                    }
                    layoutParams.setMargins(schedule * mProgressWidth / 100, 0, 0, 0);
                    iv_timer_schedule.setLayoutParams(layoutParams);
                    if (mProgress_rank != null) {
                        if (isAnimate) {
                            mProgress_rank.setProgress(schedule, isAnimate);
                        } else {
                            mProgress_rank.setProgress(schedule);
                        }
                    }
                }
            });
        }


    }

    /**
     * Hides the inflated game PK view. It is a no-op in effect until the view has been inflated.
     */
    private void hideGameRank() {
        ViewUtils.hideView(mGamePKView);
    }

    /**
     * Above 10 s it shows the time as text with the PK phase label. From 10 s down it switches to
     * the per-second image countdown, with the tips layout shown for 6 to 10 s and hidden from 5 s
     * down. If the time view was never bound, this tick only inflates the layout. The decrement
     * happens after display, so a start of 12 shows 12, 11, then images from 10 down to 0, and
     * then the timer stops.
     */
    private void updateTimer() {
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
                NSLog.e("打印当前读秒" + remainTime);
                Utils.setConutDown(mContext, remainTime, mIv_second);
            }
        } else {
            initGamePKView();
        }
        if (remainTime > 0) {
            remainTime--;
            handler.removeMessages(UPDATE_PK_TIMER);
            handler.sendEmptyMessageDelayed(UPDATE_PK_TIMER, 1000);
        }
    }

    /**
     * meetState is anchor 0's result: 0 draw, 1 win, 2 loss. An empty anchor list leaves it at 0,
     * so after the toast the result is handled as a draw. An invalid result (isMeet false) shows
     * its own badge and ends after 3 s. A draw ends after 10 s. A win or loss shows a badge on
     * each side and then starts the MVP-selection or punishment countdown.
     */
    private void switchRankShow(boolean isMeet, PKResult result) {
        int meetState = 0;
        if (pkAnchorInfoList.size() > 0) {
            meetState = pkAnchorInfoList.get(0).getResult();
        } else {
            MyToast.MakeToast(mContext, "服务器返回结果数据异常！");
        }
        if (!isMeet) {
            if (mIv_result_draw != null) {
                mIv_result_draw.setImageResource(R.drawable.ic_un_meet);
                if (mIv_result_draw != null) {
                    mIv_result_draw.setVisibility(View.VISIBLE);
                }
            }
            if (mLayout_rank != null) {
                mLayout_rank.setVisibility(View.INVISIBLE);
            }
            handler.removeMessages(GAME_PK_OVER);
            handler.sendEmptyMessageDelayed(GAME_PK_OVER, 3 * 1000);
            AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");
            sendResizeVideoScreenMsg();
        } else {
            if (mIv_result_draw == null) {
                return;
            }
            // A draw skips the punishment flow entirely and records pktype 0 for the end-of-PK
            // checks.
            if (meetState == 0) {
                mIv_result_draw.setImageResource(R.drawable.pic_pk_draw);
                mIv_result_draw.setVisibility(View.VISIBLE);
                mLayout_rank.setVisibility(View.INVISIBLE);
                handler.removeMessages(GAME_PK_OVER);
                handler.sendEmptyMessageDelayed(GAME_PK_OVER, 10 * 1000);
                AppBroadcastHelper.getInstance().sendBroadcast("end_the_pk");

                sendResizeVideoScreenMsg();
                pktype = 0;
            } else {
                if (meetState == 1) {
                    // Anchor 0 won, so the win drawable goes with mIv_result_1 and the fail
                    // drawable with mIv_result_2. The loss branch swaps the two image views in the
                    // same call.
                    UIShowsUtils.setImageDrawable(mContext, mIv_result_1, mIv_result_2, R.drawable.pic_pk_win, R.drawable.pic_pk_fail);
                    pktype = 1;
                } else if (meetState == 2) {
                    UIShowsUtils.setImageDrawable(mContext, mIv_result_2, mIv_result_1, R.drawable.pic_pk_win, R.drawable.pic_pk_fail);
                    pktype = 2;
                    // When the first anchor lost and no PKResult is given, the method returns
                    // here. The result images are shown but no timer is started.
                    if (result == null) {
                        UIShowsUtils.showsMeaneger(mIv_result_2, mIv_result_1, View.VISIBLE);
                        return;
                    }
                    // The loser's punishment sticker id from the PK result decides whether an
                    // effect broadcast is sent or the PK data is reloaded.
                    showPunishStiker(result.getFailPunishId());
                }

                UIShowsUtils.showsMeaneger(mIv_result_2, mIv_result_1, View.VISIBLE);
                // A non-zero MVP selection time means the MVP picks a punishment first. With zero,
                // the punishment countdown starts after one second and the PK countdown is
                // stopped.
                if (mvpsettime != 0) {
                    handler.removeMessages(SELECT_PUNISHMENT_TIMER);
                    handler.sendEmptyMessageDelayed(SELECT_PUNISHMENT_TIMER, 1000);
                } else {
                    handler.removeMessages(PUNISHMENT_TIMER);
                    handler.sendEmptyMessageDelayed(PUNISHMENT_TIMER, 1000);
                    handler.removeMessages(UPDATE_PK_TIMER);
                }
            }
        }
    }

    /**
     * PK结果类型 -1-未出结果 0-平局 1、2-第一位主播的结果
     */
    public int pktype = -1;

    /**
     * A sticker id of 0 makes the fragment fetch the PK data again. Any other id is broadcast as
     * an AR special-effects request with status "1", endtime "0" and the id as a string.
     */
    public void showPunishStiker(long stickerid) {
        NSLog.e("pk", "stickerid = " + stickerid);
        if (stickerid == 0) {
            parentFragment.getPkData();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("status", "1");
            bundle.putString("endtime", "0");
            bundle.putString("stickerid", stickerid + "");
            AppBroadcastHelper.getInstance().sendBroadcast("ar_special_effects", bundle);
        }
    }


    /**
     * Binds the avatar, frame, badge and MVP views from the given game view. It routes the six
     * rl_mvp containers to onClick, where 1 to 3 open the 10-entry ranking for the left side and 4
     * to 6 for the right. It then resets both sides to their default frames and placeholders.
     */
    private void initCampView(final View view) {


        head_on_one = (ImageView) view.findViewById(R.id.head_on_one);
        head_on_two = (ImageView) view.findViewById(R.id.head_on_two);
        head_on_three = (ImageView) view.findViewById(R.id.head_on_three);

        head_right_one = (ImageView) view.findViewById(R.id.head_right_one);
        head_right_two = (ImageView) view.findViewById(R.id.head_right_two);
        head_right_three = (ImageView) view.findViewById(R.id.head_right_three);

        border_on_one = (ImageView) view.findViewById(R.id.border_on_one);
        border_on_two = (ImageView) view.findViewById(R.id.border_on_two);
        border_on_three = (ImageView) view.findViewById(R.id.border_on_three);

        border_right_one = (ImageView) view.findViewById(R.id.border_right_one);
        border_right_two = (ImageView) view.findViewById(R.id.border_right_two);
        border_right_three = (ImageView) view.findViewById(R.id.border_right_three);

        number_on_one = (TextView) view.findViewById(R.id.number_on_one);
        number_on_two = (TextView) view.findViewById(R.id.number_on_two);
        number_on_three = (TextView) view.findViewById(R.id.number_on_three);

        number_right_one = (TextView) view.findViewById(R.id.number_right_one);
        number_right_two = (TextView) view.findViewById(R.id.number_right_two);
        number_right_three = (TextView) view.findViewById(R.id.number_right_three);

        select_punishment = (TextView) view.findViewById(R.id.select_punishment);
        select_punishment.setOnClickListener(this);
        mvp_right = view.findViewById(R.id.mvp_right);
        mvp_left = view.findViewById(R.id.mvp_left);
        view.findViewById(R.id.rl_mvp_1).setOnClickListener(this);
        view.findViewById(R.id.rl_mvp_2).setOnClickListener(this);
        view.findViewById(R.id.rl_mvp_3).setOnClickListener(this);
        view.findViewById(R.id.rl_mvp_4).setOnClickListener(this);
        view.findViewById(R.id.rl_mvp_5).setOnClickListener(this);
        view.findViewById(R.id.rl_mvp_6).setOnClickListener(this);

        // The lists are emptied in place rather than set to null, so any other reference to the
        // same list objects sees them empty as well.
        if (mIcolistOne != null && mIcolistOne.size() > 0)
            mIcolistOne.clear();
        if (mIcolistTwo != null && mIcolistTwo.size() > 0)
            mIcolistTwo.clear();

        setPKImage(PKEnumUtils.PKTypeEnum.ONESELF, PKEnumUtils.ColorTypeEnum.DEFAULT, null);
        setPKImage(PKEnumUtils.PKTypeEnum.OPPOSITE, PKEnumUtils.ColorTypeEnum.DEFAULT, null);
    }

    /**
     * ONESELF paints the left slots and any other type paints the right slots. GRAY greys the
     * frames, placeholders and badges. DEFAULT and MVP use yellow on the left and blue on the
     * right, and MVP swaps the first badge for the MVP icon. Afterwards, up to the first three
     * list entries are loaded into the heads, and any further entries are ignored.
     */
    public void setPKImage(PKEnumUtils.PKTypeEnum type, PKEnumUtils.ColorTypeEnum color, ArrayList<PkUserThmeBean> list) {
        // Inflating here leads into initCampView, which binds these slots and calls setPKImage
        // again with DEFAULT. The slots are bound by then, so the nested call does not recurse
        // further.
        if (border_on_one == null) {
            initGamePKView();
        }
        if (type == PKEnumUtils.PKTypeEnum.ONESELF) {
            if (color == PKEnumUtils.ColorTypeEnum.GRAY) {
                border_on_one.setBackgroundResource(R.drawable.game_pk_ico_border_gray);
                border_on_two.setBackgroundResource(R.drawable.game_pk_ico_border_gray);
                border_on_three.setBackgroundResource(R.drawable.game_pk_ico_border_gray);

                head_on_one.setImageResource(R.drawable.game_pk_ico_gray);
                head_on_two.setImageResource(R.drawable.game_pk_ico_gray);
                head_on_three.setImageResource(R.drawable.game_pk_ico_gray);

                number_on_one.setBackgroundResource(R.drawable.game_pk_number_bg_gray);
                number_on_two.setBackgroundResource(R.drawable.game_pk_number_bg_gray);
                number_on_three.setBackgroundResource(R.drawable.game_pk_number_bg_gray);
            } else if (color == PKEnumUtils.ColorTypeEnum.DEFAULT || color == PKEnumUtils.ColorTypeEnum.MVP) {
                border_on_one.setBackgroundResource(R.drawable.game_pk_ico_border_yellow);
                border_on_two.setBackgroundResource(R.drawable.game_pk_ico_border_yellow);
                border_on_three.setBackgroundResource(R.drawable.game_pk_ico_border_yellow);

                head_on_one.setImageResource(R.drawable.game_pk_ico_yellow);
                head_on_two.setImageResource(R.drawable.game_pk_ico_yellow);
                head_on_three.setImageResource(R.drawable.game_pk_ico_yellow);

                number_on_one.setBackgroundResource(R.drawable.game_pk_number_bg_yellow);
                number_on_two.setBackgroundResource(R.drawable.game_pk_number_bg_yellow);
                number_on_three.setBackgroundResource(R.drawable.game_pk_number_bg_yellow);
                if (color == PKEnumUtils.ColorTypeEnum.MVP) {
                    number_on_one.setVisibility(View.INVISIBLE);
                    mvp_left.setVisibility(View.VISIBLE);
                } else {
                    number_on_one.setVisibility(View.VISIBLE);
                    mvp_left.setVisibility(View.INVISIBLE);
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        settingImageTitle(head_on_one, list.get(i), color);
                    } else if (i == 1) {
                        settingImageTitle(head_on_two, list.get(i), color);
                    } else if (i == 2) {
                        settingImageTitle(head_on_three, list.get(i), color);
                    }
                }
            }
        } else {
            if (color == PKEnumUtils.ColorTypeEnum.GRAY) {
                border_right_one.setBackgroundResource(R.drawable.game_pk_ico_border_gray);
                border_right_two.setBackgroundResource(R.drawable.game_pk_ico_border_gray);
                border_right_three.setBackgroundResource(R.drawable.game_pk_ico_border_gray);

                head_right_one.setImageResource(R.drawable.game_pk_ico_gray);
                head_right_two.setImageResource(R.drawable.game_pk_ico_gray);
                head_right_three.setImageResource(R.drawable.game_pk_ico_gray);

                number_right_one.setBackgroundResource(R.drawable.game_pk_number_bg_gray);
                number_right_two.setBackgroundResource(R.drawable.game_pk_number_bg_gray);
                number_right_three.setBackgroundResource(R.drawable.game_pk_number_bg_gray);
            } else if (color == PKEnumUtils.ColorTypeEnum.DEFAULT || color == PKEnumUtils.ColorTypeEnum.MVP) {
                border_right_one.setBackgroundResource(R.drawable.game_pk_ico_border_blue);
                border_right_two.setBackgroundResource(R.drawable.game_pk_ico_border_blue);
                border_right_three.setBackgroundResource(R.drawable.game_pk_ico_border_blue);

                head_right_one.setImageResource(R.drawable.game_pk_ico_blue);
                head_right_two.setImageResource(R.drawable.game_pk_ico_blue);
                head_right_three.setImageResource(R.drawable.game_pk_ico_blue);

                number_right_one.setBackgroundResource(R.drawable.game_pk_number_bg_blue);
                number_right_two.setBackgroundResource(R.drawable.game_pk_number_bg_blue);
                number_right_three.setBackgroundResource(R.drawable.game_pk_number_bg_blue);
                if (color == PKEnumUtils.ColorTypeEnum.MVP) {
                    number_right_one.setVisibility(View.INVISIBLE);
                    mvp_right.setVisibility(View.VISIBLE);
                } else {
                    number_right_one.setVisibility(View.VISIBLE);
                    mvp_right.setVisibility(View.INVISIBLE);
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        settingImageTitle(head_right_one, list.get(i), color);
                    } else if (i == 1) {
                        settingImageTitle(head_right_two, list.get(i), color);
                    } else if (i == 2) {
                        settingImageTitle(head_right_three, list.get(i), color);
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the field of the same name and can be any avatar slot. One specific
     * nickname literal gets a fixed mystery icon. Every other nickname is loaded asynchronously
     * from its head image URL.
     */
    private void settingImageTitle(final ImageView head_on_one, PkUserThmeBean imgurl, final PKEnumUtils.ColorTypeEnum color) {
        if (imgurl.getNickname().equals("神秘人")) {
            head_on_one.setImageResource(R.drawable.sendgift_mystery_head_icon);
        } else {
            NsApp.displayImage(head_on_one, imgurl.getHeadimage(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    // In GRAY mode the loaded bitmap is converted again once it arrives, because
                    // the immediate conversion below only acted on whatever drawable the view held
                    // at call time.
                    if (color == PKEnumUtils.ColorTypeEnum.GRAY) {
                        head_on_one.setImageBitmap(Utils.createBitmap(((BitmapDrawable) head_on_one.getDrawable()).getBitmap()));
                    }
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }

            });
            if (color == PKEnumUtils.ColorTypeEnum.GRAY) {
                head_on_one.setImageBitmap(Utils.createBitmap(((BitmapDrawable) head_on_one.getDrawable()).getBitmap()));
            }
        }
    }

    /**
     * The inflated game PK layout. initGamePKView creates it once and reuses it for every later
     * PK.
     */
    public View mGamePKView;
    /**
     * Reward lists from the ranking response. list0 belongs to the uid at pkuidList index 0 and
     * list1 to the one at index 1. Both are reset to null when a new PK starts (is_pk 1) and when
     * the punishment countdown ends.
     */
    public ArrayList<PkUserThmeBean> mIcolistOne;
    public ArrayList<PkUserThmeBean> mIcolistTwo;
    /**
     * Recreated on every sttingMVPIco call that has an MVP uid. Any recolouring it triggers comes
     * back through the callbacks passed to it.
     */
    public ShuntMVPUtil shuntMVPUtil;

    /**
     * Works out which reward list belongs to this room's anchor by comparing the artist uid with
     * the two pkuid entries. That list fills the ONESELF slots and the other list fills the
     * OPPOSITE slots. This repaint is skipped for the 10-entry request (TEN) and once an MVP uid
     * is set. The MVP dialog then opens, if not already showing, with this room's list on the
     * left.
     */
    public void sttingMvpDate(final PKEnumUtils.UserNumber usernumber, UserRewardBean bean, final PKEnumUtils.OrienTation orien) {
        /**显示MVP选择弹窗*/
        if (clickUserCallBack == null) {
            // Created once and reused. A tap on a user in the MVP dialog fetches that user's
            // profile in this room.
            clickUserCallBack = new ClickUserCallBack() {
                @Override
                public void userTitleWindow(String uid) {
                    getUserBase(uid, roomInfo.getRid());
                }
            };
        }
        boolean isLeft = false;
        mvpSelects = PKEnumUtils.OrienTation.EXCEPTION;
        mIcolistOne = bean.getRewardList().getList0();//这里可能为空
        mIcolistTwo = bean.getRewardList().getList1();
        ArrayList<String> list = bean.getPkuidList();//取uid
        // pkuidList must hold at least two entries, and both must parse as integers in the checks
        // below, or this call throws.
        String uidTwo = list.get(0);//左边
        String uidOne = list.get(1);//右边
        if (mIcolistOne != null && mIcolistOne.size() > 0) {
            // For example, with artist uid 500 and pkuids ["500","600"], list0 goes to ONESELF,
            // the dialog gets (list0, list1), and the side is LEFT. The list1 block then sees 500
            // != 600 and paints list1 as OPPOSITE without opening a second dialog.
            if (roomInfo.getArtistuid() == Integer.parseInt(uidTwo)) {
                if (usernumber != PKEnumUtils.UserNumber.TEN && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    setPKImage(PKEnumUtils.PKTypeEnum.ONESELF, PKEnumUtils.ColorTypeEnum.DEFAULT, mIcolistOne);
                }
                if ((pkDateDialog == null || !pkDateDialog.isShowing()))
                    /**出现MVP弹窗显示 双方的嘉宾列表 左边显示我们自己的数据 右边显示敌方数据*/
                    pkDateDialog = MBLivePKPopupUtils.popupFinalsPK(mContext, mIcolistOne, mIcolistTwo, orien, clickUserCallBack);
                isLeft = true;
                mvpSelects = PKEnumUtils.OrienTation.LEFT;
            } else {
                if (usernumber != PKEnumUtils.UserNumber.TEN && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    setPKImage(PKEnumUtils.PKTypeEnum.OPPOSITE, PKEnumUtils.ColorTypeEnum.DEFAULT, mIcolistOne);
                }
                if ((pkDateDialog == null || !pkDateDialog.isShowing()))
                    /**出现MVP弹窗显示 双方的嘉宾列表 左边显示我们自己的数据 右边显示敌方数据*/
                    pkDateDialog = MBLivePKPopupUtils.popupFinalsPK(mContext, mIcolistTwo, mIcolistOne, orien, clickUserCallBack);
                // isLeft marks that the side has been decided, not that it is the left side. That
                // is why it is also set in this RIGHT branch.
                isLeft = true;
                mvpSelects = PKEnumUtils.OrienTation.RIGHT;
            }
        }
        if (mIcolistTwo != null && mIcolistTwo.size() > 0) {
            if (roomInfo.getArtistuid() == Integer.parseInt(uidOne)) {
                if (usernumber != PKEnumUtils.UserNumber.TEN && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    setPKImage(PKEnumUtils.PKTypeEnum.ONESELF, PKEnumUtils.ColorTypeEnum.DEFAULT, mIcolistTwo);
                }
                // The second list only opens the dialog and sets the side when the first list was
                // empty and so decided nothing.
                if (!isLeft) {
                    /**出现MVP弹窗显示 双方的嘉宾列表 左边显示我们自己的数据 右边显示敌方数据*/
                    if ((pkDateDialog == null || !pkDateDialog.isShowing()))
                        pkDateDialog = MBLivePKPopupUtils.popupFinalsPK(mContext, mIcolistTwo, mIcolistOne, orien, clickUserCallBack);
                    isLeft = true;
                    mvpSelects = PKEnumUtils.OrienTation.RIGHT;
                }
            } else {
                if (usernumber != PKEnumUtils.UserNumber.TEN && (TextUtils.isEmpty(mvpUid) || mvpUid.equals("0"))) {
                    setPKImage(PKEnumUtils.PKTypeEnum.OPPOSITE, PKEnumUtils.ColorTypeEnum.DEFAULT, mIcolistTwo);
                }
                if (!isLeft) {

                    if ((pkDateDialog == null || !pkDateDialog.isShowing()))
                        pkDateDialog = MBLivePKPopupUtils.popupFinalsPK(mContext, mIcolistOne, mIcolistTwo, orien, clickUserCallBack);
                    isLeft = true;
                    mvpSelects = PKEnumUtils.OrienTation.LEFT;
                }
            }
        }
        //如果服务器给的数据给了集合，但是集合值都等于空，特殊照顾一次
        if (((mIcolistOne == null || mIcolistOne.size() == 0) && (mIcolistTwo == null || mIcolistTwo.size() == 0)) && !isLeft) {
            if ((pkDateDialog == null || !pkDateDialog.isShowing()))
                pkDateDialog = MBLivePKPopupUtils.popupFinalsPK(mContext, new ArrayList<>(), new ArrayList<>(), orien, clickUserCallBack);
            mvpSelects = PKEnumUtils.OrienTation.EXCEPTION;
        }
        // Only the non-click callers pass EXCEPTION, so a tap on a slot does not refresh the MVP
        // icons.
        if (orien == PKEnumUtils.OrienTation.EXCEPTION)//特殊情况要判断当前页面的ico是否需要显示
            sttingMVPIco(mvpUid);
    }

    /**
     * Does nothing until an MVP uid exists. It shows the punishment button when a user is logged
     * in and the room-info uid equals the MVP uid. It then hands the current lists, side and MVP
     * uid to a new ShuntMVPUtil, whose callbacks repaint either side through setPKImage. A
     * non-numeric uid makes parseInt throw.
     */
    private void sttingMVPIco(String uid) {
        if (TextUtils.isEmpty(uid) || uid.equals("0")) {
            return;
        }
        if ((NsApp.mAccountManager.isUserLogin() && roomInfo.getUid() == Integer.parseInt(uid))) {
            select_punishment.setVisibility(View.VISIBLE);
        }
        PKEnumUtils.ShuntCallBack shuntCallBack = new PKEnumUtils.ShuntCallBack() {
            @Override
            public void leftPKImages(PKEnumUtils.PKTypeEnum type, PKEnumUtils.ColorTypeEnum color, ArrayList<PkUserThmeBean> list) {
                setPKImage(type, color, list);
                NSLog.e("A打印UID返回数据" + type + "," + color);
            }

            @Override
            public void rightPKImages(PKEnumUtils.PKTypeEnum type, PKEnumUtils.ColorTypeEnum color, ArrayList<PkUserThmeBean> list) {
                setPKImage(type, color, list);
                NSLog.e("B打印UID返回数据" + type + "," + color);
            }
        };
        shuntMVPUtil = new ShuntMVPUtil(mIcolistOne, mIcolistTwo, mvpSelects, mvpUid, shuntCallBack);
    }


    /**
     * Fetches the profile of the tapped uid in room rid, adding the login token when a user base
     * exists. URL encoding is switched off on the client instance returned by getInstance before
     * the request.
     */
    private void getUserBase(final String uid, final int rid) {
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("rid", rid);
        if (NsApp.mUserBase != null) {
            params.put("token", NsApp.mUserBase.getToken());
        }
        client.get("https://api.liveroom.example/v2/room_userlist/getUserInfo", params, new BaseJsonHttpResponseHandler<MBUserInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MBUserInfo response) {
                // The MVP dialog is closed on any successful HTTP reply, even when the body is
                // unusable and no profile window follows.
                if (pkDateDialog != null && pkDateDialog.isShowing())
                    pkDateDialog.cancel();
                if (null == response || response.getCode() != 200 || response.getData() == null) {
                    return;
                }
                UserBase userBase = response.getData();
                /**弹出用户窗口*/
                new LiveUserWindowShowHelp((Activity) mContext, userBase, roomInfo, parentFragment);
            }

            @Override
            public MBUserInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                MBUserInfo response = null;
                Gson gson = new GsonBuilder().create();
                try {
                    response = gson.fromJson(rawJsonData, MBUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MBUserInfo errorResponse) {
                MyToast.MakeSysToast(mContext, "网络连接超时");
            }
        });
    }

    /**
     * Binds the PK header controls from the live-room root view and routes their clicks to
     * onClick. The follow button starts hidden until getAttentionStatus reports the follow state.
     * A null root leaves every header field null.
     */
    public void initView(View rootView) {
        if (rootView != null) {
            tv_pk_anchor_nickname = rootView.findViewById(R.id.tv_pk_anchor_nickname);
            tv_mic_pk_main = rootView.findViewById(R.id.tv_mic_pk_main);
            anchorAttentionVv = rootView.findViewById(R.id.tv_pk_anchor_attention);
            anchorAttentionVv.setVisibility(View.GONE);
            mPKHeaderInfoView = rootView.findViewById(R.id.ll_pk_anchor_info_header);
            iv_close_pk = rootView.findViewById(R.id.iv_close_pk);
            iv_close_pk.setOnClickListener(this);
            anchorAttentionVv.setOnClickListener(this);
            tv_pk_anchor_nickname.setOnClickListener(this);
        }
    }

    /**
     * The header container is made INVISIBLE rather than GONE, so it keeps its layout space while
     * its controls are removed.
     */
    @Override
    public void hidePkInfoRoot() {
        UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk, tv_pk_anchor_nickname, tv_mic_pk_main, View.GONE);
        UIShowsUtils.showsMeaneger(mPKHeaderInfoView, View.INVISIBLE);
    }

    /**
     * Set once an opponent stream has been shown by initShowPKView. Nothing in this class resets
     * it.
     */
    public boolean isEnterRoomPK = false;

    @Override
    public boolean isEnterRoomPK() {
        return isEnterRoomPK;
    }

    /**
     * Queues the message on the handler, so its what code picks the case and the work runs on the
     * handler's thread instead of the caller's.
     */
    @Override
    public void setPKData(Message msg) {
        handler.sendMessage(msg);
    }

    /**
     * Stops the opponent video in the fragment and then hides the header controls.
     */
    @Override
    public void handlePkViewOnEnd() {
        parentFragment.hidePKVideo(null);
        hidePkInfoRoot();
    }


    /**
     * The follow button is shown only while the viewer does not follow the opponent.
     */
    public void isAttention(boolean isFollow) {
        if (anchorAttentionVv != null) {
            if (isFollow) {
                UIShowsUtils.showsMeaneger(anchorAttentionVv, View.GONE);
            } else {
                UIShowsUtils.showsMeaneger(anchorAttentionVv, View.VISIBLE);
            }
        }
    }

    /**
     * Queries whether the viewer follows the anchor with this rid and toggles the follow button
     * from isFollow, where 1 means following. Replies without code 200 change nothing, and
     * failures only toast.
     */
    private void getAttentionStatus(final PKAnchorInfo pkAnchorInfo) {
        if (pkAnchorInfo == null) {
            return;
        }
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", pkAnchorInfo.getRid());

        client.get("https://api.liveroom.example/v2/room_userlist/getFollowData", params, new BaseJsonHttpResponseHandler<PKAttentionResult>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, PKAttentionResult response) {
                if (response != null && response.getCode() == 200) {
                    if (response.getData().getIsFollow() == 1) {
                        isAttention(true);
                    } else {
                        isAttention(false);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, PKAttentionResult errorResponse) {
                MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
            }

            @Override
            public PKAttentionResult parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                PKAttentionResult pkAttentionResult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    pkAttentionResult = gson.fromJson(rawJsonData, PKAttentionResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return pkAttentionResult;
            }

        });

    }

    /**
     * Needs at least two result entries. It copies each result's total and outcome onto the anchor
     * with the same uid, compared as strings so that differing uid types still match, and leaves
     * unmatched anchors unchanged. It then reloads both totals, redraws the bar, shows the
     * outcome, and records and applies the MVP uid.
     */
    @Override
    public void showPKRankResult(PKResult pkResult) {
        if (pkResult == null || pkResult.getPkresult() == null || pkResult.getPkresult().size() < 2) {
            return;
        }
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
        //刷新PK排行
        refreshPKRank(-2);
        //刷新PK结果展示
        switchRankShow(isPKResultMeet(pkResult), pkResult);
        //同步p主
        mvpUid = pkResult.getMvpuid();
        sttingMVPIco(pkResult.getMvpuid());
    }


    /**
     * Shared click handler for users in the MVP dialog. sttingMvpDate creates it lazily.
     */
    public ClickUserCallBack clickUserCallBack;

    /**
     * Entry point for every PK state push. is_pk 3 means the MVP has set the punishment, so the
     * result is shown and the punishment countdown starts at once. is_pk 1 starts a fresh PK and
     * clears the previous rankings. Other values fall through to a full rebuild of the timer, rank
     * and header views from this data.
     */
    @Override
    public void showPKAnchorInfo(PKData pkData) {
        if (pkData.getIs_pk() == 3) {//p主设置界面进来的显示PK结果 结束PK互动动画
            mvpsettime = 0;
            handler.removeMessages(SELECT_PUNISHMENT_TIMER);
            des = pkData.getDes();
            switchRankShow(true, null);
            UIShowsUtils.showsMeaneger(mGamePKView, mPKHeaderInfoView, View.VISIBLE);
            // switchRankShow has just queued the punishment timer with a one-second delay.
            // Removing it and sending it now starts the countdown immediately, using the
            // punishTime and anchor list stored by an earlier call.
            handler.removeMessages(PUNISHMENT_TIMER);
            handler.sendEmptyMessage(PUNISHMENT_TIMER);
            handler.removeMessages(UPDATE_PK_TIMER);
            parentFragment.showBroadcast(false);
            parentFragment.setCanShowBroadCastLayout(false);
            return;
        } else if (pkData.getIs_pk() == 1) {
            /**初始化惩罚数据信息 */
            mIcolistOne = null;
            mIcolistTwo = null;
            mvpSelects = PKEnumUtils.OrienTation.EXCEPTION;
        }
        /**初始化PK的ID*/
        pkid = pkData.getPkid();
        /*初始化mvpuid*/
        if (!TextUtils.isEmpty(pkData.getMvpuid()))
            mvpUid = pkData.getMvpuid();
        // Requests the top 3 reward givers for the avatar slots. The reply arrives asynchronously
        // and is handled by sttingMvpDate.
        getSttingMVPdata(PKEnumUtils.UserNumber.THREE, PKEnumUtils.OrienTation.EXCEPTION);
        isMic = 0;
        initGamePKView();
        initCampView(mGamePKView);
        // With fewer than two anchors, only the reset view remains, and the old anchor list and
        // timers stay as they were.
        if (pkData.getUser() == null || pkData.getUser().size() <= 1) {
            return;
        }

        pkAnchorInfoList.clear();
        pkAnchorInfoList.addAll(pkData.getUser());
        isMic = pkData.getIsMic();

        // Both totals must be numeric strings, or Integer.valueOf throws NumberFormatException.
        mAuthorRank1 = Integer.valueOf(pkAnchorInfoList.get(0).getTotalprice());
        mAuthorRank2 = Integer.valueOf(pkAnchorInfoList.get(1).getTotalprice());

        //初始化PK排行
        refreshPKRank(-2);

        remainTime = pkData.getRemaintime();
        punishTime = pkData.getPunishtime();
        mvpsettime = pkData.getMvpsettime();
        if (mPKHeaderInfoView != null) {
            mPKHeaderInfoView.setVisibility(View.VISIBLE);
        }
        // State "3" means the result is already decided, so instead of the PK timer the view goes
        // straight to the selection countdown, or to the punishment countdown when no selection
        // time is given.
        if (pkData.getState() != null && pkData.getState().equals("3")) { //判定结果取消显示
            if (mGamePKView != null) {
                switchRankShow(true, null);
                UIShowsUtils.showsMeaneger(mGamePKView, mPKHeaderInfoView, View.VISIBLE);
                parentFragment.showBroadcast(false);
                parentFragment.setCanShowBroadCastLayout(false);
                if (mvpsettime != 0) {
                    handler.removeMessages(SELECT_PUNISHMENT_TIMER);
                    handler.sendEmptyMessage(SELECT_PUNISHMENT_TIMER);
                } else {
                    des = pkData.getDes();
                    handler.removeMessages(PUNISHMENT_TIMER);
                    handler.sendEmptyMessage(PUNISHMENT_TIMER);
                    handler.removeMessages(UPDATE_PK_TIMER);
                }
            }
            return;
        }
        // A null time view means the game layout was never inflated (no container), so no timer is
        // started.
        if (mTv_time == null) {
            return;
        }
        mTv_time.setText(Utils.countDownTimeZeroFormat(remainTime));
        if (!TextUtils.isEmpty(pkData.getSubject())) {
            mTv_theme.setText(pkData.getSubject());
        }
        if (mGamePKView != null) {
            mGamePKView.setVisibility(View.VISIBLE);
            handler.removeMessages(UPDATE_PK_TIMER);
            handler.sendEmptyMessage(UPDATE_PK_TIMER);
            parentFragment.showBroadcast(false);
            parentFragment.setCanShowBroadCastLayout(false);
        }
        // In on-mic mode the opponent is anchor index 1. The header shows its name and follow
        // state, and the close button stays hidden.
        if (pkData.getIsMic() == 1) {
            currentPkAnchorInfo = pkAnchorInfoList.get(1);
            getAttentionStatus(pkAnchorInfoList.get(1));
            showPKInfoRoot(pkAnchorInfoList.get(1));
            UIShowsUtils.showsMeaneger(iv_close_pk, View.GONE);
        }
    }

    /**
     * Inflates the game layout into the container only once and binds its views, recording the bar
     * width after layout. Every call then resets visibility to the running-PK look: result badges,
     * tips and the second image hidden, the draw badge invisible, the timer and rank shown. It
     * then resets the avatar slots.
     */
    private void initGamePKView() {
        if (mGamePKView == null && mGamePKStub != null) {
            mGamePKView = LayoutInflater.from(mContext).inflate(R.layout.layout_game_pk, null);
            mGamePKStub.removeAllViews();
            mGamePKStub.addView(mGamePKView);
            if (mGamePKView == null) {
                return;
            }
            mGamePKView.findViewById(R.id.mvp_root).setOnClickListener(this);
            mIv_result_1 = (ImageView) mGamePKView.findViewById(R.id.iv_anchor_1);
            mIv_result_2 = (ImageView) mGamePKView.findViewById(R.id.iv_anchor_2);
            mIv_result_draw = (ImageView) mGamePKView.findViewById(R.id.iv_anchor_draw);
            mTv_theme = (TextView) mGamePKView.findViewById(R.id.tv_theme);
            mIv_second = (ImageView) mGamePKView.findViewById(R.id.iv_second);
            mTv_time = (TextView) mGamePKView.findViewById(R.id.tv_time);
            tv_drgree = (TextView) mGamePKView.findViewById(R.id.tv_drgree);
            mProgress_rank = (ProgressBar) mGamePKView.findViewById(R.id.progress_rank);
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
        initCampView(mGamePKView);
    }

    /**
     * The follow, close and main labels are shown even when no anchor is given. The nickname is
     * filled and shown only when both the anchor and the root view exist.
     */
    public void showPKInfoRoot(PKAnchorInfo pkAnchorInfo) {
        UIShowsUtils.showsMeaneger(anchorAttentionVv, iv_close_pk, tv_mic_pk_main, View.VISIBLE);
        if (pkAnchorInfo == null || rootView == null) return;
        tv_pk_anchor_nickname.setText(pkAnchorInfo.getNickname());
        tv_pk_anchor_nickname.setVisibility(View.VISIBLE);
    }


    /**
     * Records the opponent for the header buttons, asks the fragment to play its stream, and shows
     * the header.
     */
    public void showPkVideoView(PKAnchorInfo pkAnchorInfo, String rtmpUrl) {
        this.currentPkAnchorInfo = pkAnchorInfo;
        parentFragment.showPkVideoView(pkAnchorInfo, rtmpUrl);
        showPKInfoRoot(pkAnchorInfo);
    }

    /**
     * Emptying the list makes later result handling treat the PK as having no anchors, for example
     * as a draw in switchRankShow.
     */
    @Override
    public void hidePKAnchorInfo() {
        pkAnchorInfoList.clear();
        hidePkInfoRoot();
    }

    /**
     * Applies a gift update. It finds the anchor by uid string, stores the new total and redraws
     * the bar from that index; an unknown uid leaves the bar unchanged. For example, uid "600" at
     * index 1 calls refreshPKRank(1). A bean that carries a reward list also refreshes the MVP
     * data.
     */
    @Override
    public void updataPkAnchorValue(String uid, String price, UserRewardBean bean) {
        int index = -1;
        for (int i = 0; i < pkAnchorInfoList.size(); i++) {
            if (uid.equals(pkAnchorInfoList.get(i).getUid() + "")) {
                pkAnchorInfoList.get(i).setTotalprice(price);
                index = i;
                break;
            }
        }
        if (index >= 0) {
            refreshPKRank(index);
        }
        // Every such update reaches sttingMvpDate, which opens the MVP dialog when it is not
        // already showing.
        if (bean != null && bean.getRewardList() != null)
            sttingMvpDate(PKEnumUtils.UserNumber.EXCEPTION, bean, PKEnumUtils.OrienTation.EXCEPTION);

    }

    @Override
    public void updataPKRemainTime(int totalTime) {
        handler.removeMessages(UPDATE_PK_TIMER);
        // One second is taken off at once and the tick is sent immediately, so a total of 60 first
        // shows 59 and then counts down from there.
        remainTime = totalTime - 1;
        handler.sendEmptyMessage(UPDATE_PK_TIMER);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close_pk) {//关闭PK，切换回主播流
            // The click guard from Utils is checked first on the close, nickname and follow
            // buttons.
            if (Utils.isNotClickable()) return;
            StatisticsUtil.onEvent("9284 ");
            parentFragment.hidePKVideo(view);
            UIShowsUtils.showsMeaneger(iv_close_pk, View.GONE);
            UIShowsUtils.showsMeaneger(anchorAttentionVv, View.GONE);
            UIShowsUtils.showsMeaneger(mPKHeaderInfoView, View.INVISIBLE);
        } else if (id == R.id.tv_pk_anchor_nickname) {
            if (Utils.isNotClickable()) return;
            parentFragment.showPkAnchorInfo(currentPkAnchorInfo);
            StatisticsUtil.onEvent("920001");
        } else if (id == R.id.tv_pk_anchor_attention) {
            if (Utils.isNotClickable()) return;
            parentFragment.pkAnchorAttention(view, currentPkAnchorInfo);
            StatisticsUtil.onEvent("920002");
        } else if (id == R.id.select_punishment) {
            // If the punishment list is not loaded yet, it is requested again with type 1 so that
            // the picker opens when the data arrives, and a waiting toast is shown meanwhile.
            if (punishs == null || punishs.size() == 0) {
                getobbPKlist(1);
                MyToast.MakeSysToast(mContext, "初始化PK惩罚列表中,请稍候！");
                return;
            } else
                MBLivePKPopupUtils.popupSelectPunish(mContext, punishs, CampGamePKManager.this);
        } else if (id == R.id.rl_mvp_1) {
            getSttingMVPdata(PKEnumUtils.UserNumber.TEN, PKEnumUtils.OrienTation.LEFT);
        } else if (id == R.id.rl_mvp_2) {
            getSttingMVPdata(PKEnumUtils.UserNumber.TEN, PKEnumUtils.OrienTation.LEFT);
        } else if (id == R.id.rl_mvp_3) {
            getSttingMVPdata(PKEnumUtils.UserNumber.TEN, PKEnumUtils.OrienTation.LEFT);
        } else if (id == R.id.rl_mvp_4) {
            getSttingMVPdata(PKEnumUtils.UserNumber.TEN, PKEnumUtils.OrienTation.RIGHT);
        } else if (id == R.id.rl_mvp_5) {
            getSttingMVPdata(PKEnumUtils.UserNumber.TEN, PKEnumUtils.OrienTation.RIGHT);
        } else if (id == R.id.rl_mvp_6) {
            getSttingMVPdata(PKEnumUtils.UserNumber.TEN, PKEnumUtils.OrienTation.RIGHT);
        }
    }

    //获取MVP打赏榜单数据
    private void getSttingMVPdata(final PKEnumUtils.UserNumber user, final PKEnumUtils.OrienTation orien) {
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", pkid);
        if (user == PKEnumUtils.UserNumber.TEN) {

            params.put("num", 10);
        } else {
            params.put("num", 3);
        }
        client.get("https://www.liveroom.example/room/anchorpk/getMvpPkRewardRank", params, new BaseJsonHttpResponseHandler<UserRewardInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UserRewardInfo response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject result = new JSONObject(rawJsonResponse);
                        int resultCode = result.optInt("code");
                        String resultMessage = result.optString("message");
                        if (resultCode == 200) {
                            if (response.getData() == null || response.getData().getRewardList() == null) {
                                return;
                            }
                            sttingMvpDate(user, response.getData(), orien);
                        } else {
                            Utils.MakeToast("" + resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("数据解析出错");
                    }
                } else {
                    Utils.MakeToast("服务端异常！");
                }
            }

            @Override
            public UserRewardInfo parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                UserRewardInfo booKresult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    booKresult = gson.fromJson(rawJsonData, UserRewardInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(mContext, "数据解析异常，请重试");
                }
                return booKresult;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UserRewardInfo errorResponse) {
                Utils.MakeToast("连接超时！");
            }

        });
    }

    @Override
    public void cleanSelectVideoData() {
        // Clearing the URL lets initShowPKView open the opponent stream again, even when the URL
        // is unchanged.
        selectRtmpUrl = "";
    }

    /**
     * Seconds the MVP has to choose a punishment. Zero skips the selection countdown and goes
     * straight to the punishment countdown.
     */
    public int mvpsettime;
    /**
     * PK id from the latest PK data. It is sent with the ranking request and the punishment
     * submission.
     */
    public String pkid;

    /**
     * Submits the chosen punishment text for the current pkid. On code 200 it closes the given
     * picker dialog and hides the select button. Other codes toast the server message and leave
     * the dialog open.
     */
    public void selectObb(String des, final AlertDialog dialog) {
        /**提交选择的惩罚*/
        final NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("pkid", pkid);
        params.put("des", des);
        client.post("https://api.liveroom.example/live/roompk/setMvpPkPunish", params, new BaseJsonHttpResponseHandler<AnchorPKlevel>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AnchorPKlevel response) {
                if (!TextUtils.isEmpty(rawJsonResponse)) {
                    try {
                        JSONObject result = new JSONObject(rawJsonResponse);
                        int resultCode = result.optInt("code");
                        String resultMessage = result.optString("message");
                        if (resultCode == 200) {
                            MyToast.MakeSysToast(mContext, "选择成功");
                            dialog.cancel();
                            select_punishment.setVisibility(View.INVISIBLE);
                        } else {
                            Utils.MakeToast(resultMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.MakeToast("数据解析出错");
                    }
                } else {
                    Utils.MakeToast("服务端异常！");
                }
            }

            @Override
            public AnchorPKlevel parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
                AnchorPKlevel booKresult = null;
                Gson gson = new GsonBuilder().create();
                try {
                    booKresult = gson.fromJson(rawJsonData, AnchorPKlevel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(mContext, "数据解析异常，请重试");
                }
                return booKresult;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AnchorPKlevel errorResponse) {
                Utils.MakeToast("连接超时！");
            }

        });
    }

    /** 判断PK结果是否成立 */
    public boolean isPKResultMeet(PKResult pkResult) {
        // A result list with fewer than two entries counts as valid. It is invalid when the first
        // entry has is_bhouse 1, or when both entries report result 2. For example, results (2, 2)
        // return false, and switchRankShow then shows the not-met badge.
        List<PKAnchorResult> results = pkResult.getPkresult();
        if (results == null || results.size() <= 1)
            return true;

        if (results.get(0).getIs_bhouse() == 1) {
            return false;
        }

        int anchor_left_res = results.get(0).getResult();
        int anchor_right_res = results.get(1).getResult();
        if (anchor_left_res == anchor_right_res && anchor_left_res == 2) {
            return false;
        }
        return true;
    }

    @Override
    public void onReceive(String action, int type, Bundle pkBundle) {
        // On the room-closing action, every queued handler message is dropped, which stops all
        // countdowns, and then the receiver is unregistered.
        super.onReceive(action, type, pkBundle);
        if ("action_closeing_liveroom".equals(action)) {//退出直播间了，清楚pk的消息队列
            handler.removeCallbacksAndMessages(null);
            unregisterReceiver();
        }
    }

    @Override
    public void unregisterReceiver() {
        // registerReceiver always returns true here, so the inherited receiver is always
        // unregistered.
        if (registerReceiver()) {
            AppBroadcastHelper.getInstance().getBroadcast().unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Adds the room-closing action to the actions the parent class registers, so that
        // onReceive sees it.
        super.setBroadcastFilter(filter);
        String actions[] = new String[]{"action_closeing_liveroom"};
        for (String action : actions) {
            filter.addAction(action);
        }
    }

    /**
     * Message codes for the handler. The fields are final and set from literals, so they are
     * constant variables that Java accepts as case labels even though they are instance fields.
     * They must stay distinct.
     */
    public final int GET_PK_DADE = 0x01;
    public final int UPDATE_PK_TIMER = 0x03;
    public final int PUNISHMENT_TIMER = 0x06;
    public final int SELECT_PUNISHMENT_TIMER = 0x04;
    public final int GAME_PK_OVER = 0x07;
    public final int GAME_PK_ERROR = 0x02;

    /**
     * Passed to the MVP dialog together with the tapped user's id. The implementation in
     * sttingMvpDate opens that user's profile.
     */
    public interface ClickUserCallBack {
        void userTitleWindow(String userid);
    }
}
