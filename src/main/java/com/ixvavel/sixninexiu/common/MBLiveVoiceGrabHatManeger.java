/*
 * Runs the heartbeat ("心动") mode of a multi-seat voice room. It switches the on-screen stage panel
 * through four stages, keeps the adapter's seat cells and hat badges up to date, and plays SVGA
 * animations for hats and match results. Pushed room messages enter through getMicChatMsg; a
 * host's dialog choices go through setStatus and a server request. The stage lives in the static
 * mStatus, so every instance of this class shares it. At stage 3 a one-second Handler countdown,
 * kept in mHaveTime, must finish before the result animation plays and the seats are cleared.
 */
package com.ixvavel.sixninexiu.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.MoreVioiceRecycleAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.HeartResultBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.DensityUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.VoiceRoomUtils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.HeartbeatDetailsDialog;
import com.ixvavel.sixninexiu.view.dialog.HeartbeatObjectDialog;
import com.ixvavel.sixninexiu.view.dialog.HeartbeatStateDialog;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * 音频房-心动模式
 */
public class MBLiveVoiceGrabHatManeger {

    /**
     * Root view whose parent must be a RelativeLayout, because both animation views are added to
     * that parent.
     */
    public View mRootView;
    public RelativeLayout mRlRoot;
    public LinearLayout mLlDirect;
    public FrameLayout mFlVoiceMarry;
    public TextView mTvState;
    public View mStateIv;
    public LinearLayout mLlState;
    public ImageView mIvArrow;
    public RoomInfo mRoomInfo;

    public Context mContext;

    /**
     * Seat-list adapter: every stage change, hat change and selection is sent to it as the current
     * mStatus plus data.
     */
    public MoreVioiceRecycleAdapter mMoreVioiceBaseAdapter;

    /**
     * 心动状态 0：未开启  1：嘉宾交流 2：选择心动 3：牵手结果
     */
    public static int mStatus;

    /**
     * Countdown in seconds before the stage-3 result is shown. setHeartbeat resets it to 5 only
     * for stages 0 and 1, so after a countdown ends it stays at 0 until the game is closed or
     * restarted.
     */
    public int mHaveTime = 5;

    /**
     * Created lazily by initSvgaImage, the first time stage-3 data arrives; stays null until then.
     */
    public SVGAImageView mSvgaImage;//心动结果动画
    public SvgaHeartUtil mSvgaUtil;

    /**
     * Created lazily by initHatSvgaImage on the first new hat message.
     */
    public SVGAImageView mHatSvgaImage;//戴帽子动画
    public SvgaHeartUtil mHatSvgaUtil;

    public MBLiveVoiceTeamPKManeger mMbLiveVoiceTeamPKManeger;

    /**
     * The views are looked up inside rlRoot. stateIv is passed in separately because it is not
     * looked up there.
     */
    public MBLiveVoiceGrabHatManeger(Context context, MoreVioiceRecycleAdapter moreVioiceBaseAdapter, View rootView,
                                     RelativeLayout rlRoot, View stateIv, RoomInfo roomInfo) {
        this.mMoreVioiceBaseAdapter = moreVioiceBaseAdapter;
        this.mContext = context;
        this.mRootView = rootView;
        this.mRlRoot = rlRoot;
        this.mStateIv = stateIv;
        this.mRoomInfo = roomInfo;
        initView();
    }

    /**
     * When rlRoot is null no views are bound and no click listeners are set. setHeartbeat then
     * returns before changing anything, mStatus included.
     */
    private void initView() {
        if (mRlRoot == null) {
            return;
        }
        mLlDirect = mRlRoot.findViewById(R.id.ll_direct);//操作手指点击
        mFlVoiceMarry = mRlRoot.findViewById(R.id.fl_voice_marry);//心动背景
        mTvState = mRlRoot.findViewById(R.id.tv_state);//显示当前阶段
        mLlState = mRlRoot.findViewById(R.id.ll_state);
        mIvArrow = mRlRoot.findViewById(R.id.iv_arrow);

        initEvents();
    }

    /**
     * Each listener first asks Utils.isNotClickable to drop rapid repeat taps.
     */
    private void initEvents() {
        if (mFlVoiceMarry != null) {
            //心动点击，跳转结果信息
            mFlVoiceMarry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNotClickable()) return;
                    showDetailsDialog();
                }
            });
        }

        if (mStateIv != null) {
            mStateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()) return;
                    showStateDialog();
                }
            });
        }

        if (mLlState != null) {
            mLlState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()) return;
                    // Only a non-host whose own request status is 2, during stage 2 (selecting),
                    // gets the pick-a-partner dialog; everyone else sees the details dialog.
                    if (RoomInfo.isCompere || mStatus != 2 || ConnectVoiceInfo.myRequsetStatus != 2) {
                        showDetailsDialog();
                    } else {
                        showObjectDialog(false);
                    }
                }
            });
        }
    }

    /**
     * 设置戴帽子信息
     *
     * @param bean
     * @param isNew 用于区分是新消息还是刷新消息
     */
    public void setHatData(GrapHatInfoBean bean, boolean isNew) {
        // mHatInfo is created before the guard checks, so it is non-null even when the method then
        // returns early.
        if (mHatInfo == null) {
            mHatInfo = new GrapHatInfoBean();
        }
        if (mMoreVioiceBaseAdapter == null) {
            return;
        }
        if (mMoreVioiceBaseAdapter.getDatas() == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        // A refresh (isNew false) replaces the whole hat record with the server copy and plays no
        // animation.
        if (!isNew) {
            mHatInfo = bean;
            mMoreVioiceBaseAdapter.setHatDatas(mStatus, mHatInfo);
            return;
        }
        // Seats 1–4 fill the "up" fields and seats above 4 fill the "down" fields. For example,
        // maxMicNum 3 updates the up side and 6 updates the down side. A value of 0 or below
        // changes neither side, but the adapter is still refreshed.
        int maxMicNum = bean.getMaxMicNum();
        if (maxMicNum > 0 && maxMicNum < 5) {
            mHatInfo.setUpMaxUid(bean.getMaxUid());
            mHatInfo.setUpMaxNickname(bean.getMaxNickname());
            mHatInfo.setUpMaxHeadImage(bean.getMaxHeadimage());
            mHatInfo.setUpMaxMicNum(bean.getMaxMicNum());
            mHatInfo.setUpMaxHatGrade(bean.getMaxHatGrade());
            mHatInfo.setUpMaxHatLevel(bean.getMaxHatLevel());
        } else if (maxMicNum > 4) {
            mHatInfo.setDownMaxUid(bean.getMaxUid());
            mHatInfo.setDownMaxNickname(bean.getMaxNickname());
            mHatInfo.setDownMaxHeadImage(bean.getMaxHeadimage());
            mHatInfo.setDownMaxMicNum(bean.getMaxMicNum());
            mHatInfo.setDownMaxHatGrade(bean.getMaxHatGrade());
            mHatInfo.setDownMaxHatLevel(bean.getMaxHatLevel());
        }
        // The hat view is created before setHatChangeData runs, so the animation can play on the
        // very first new hat message.
        mMoreVioiceBaseAdapter.setHatDatas(mStatus, mHatInfo);
        initHatSvgaImage();
        setHatChangeData(bean);
    }

    /**
     * 戴帽子心动动效
     */
    private void setHatChangeData(GrapHatInfoBean bean) {
        // No animation unless both grade and level are positive.
        if (bean == null || bean.getMaxHatGrade() <= 0 || bean.getMaxHatLevel() <= 0) {
            return;
        }
        // A fresh bean holds only the side that changed, plus the SVGA file that matches that
        // side.
        GrapHatInfoBean grapHatInfoBean = new GrapHatInfoBean();
        int maxMicNum = bean.getMaxMicNum();
        if (maxMicNum > 0 && maxMicNum < 5) {
            grapHatInfoBean.setSvga("heart_correct_woman.svga");
            grapHatInfoBean.setUpMaxUid(bean.getMaxUid());
            grapHatInfoBean.setUpMaxNickname(bean.getMaxNickname());
            grapHatInfoBean.setUpMaxHeadImage(bean.getMaxHeadimage());
            grapHatInfoBean.setUpMaxMicNum(bean.getMaxMicNum());
            grapHatInfoBean.setUpMaxHatGrade(bean.getMaxHatGrade());
            grapHatInfoBean.setUpMaxHatLevel(bean.getMaxHatLevel());
        } else if (maxMicNum > 4) {
            grapHatInfoBean.setSvga("heart_correct_man.svga");
            grapHatInfoBean.setDownMaxUid(bean.getMaxUid());
            grapHatInfoBean.setDownMaxNickname(bean.getMaxNickname());
            grapHatInfoBean.setDownMaxHeadImage(bean.getMaxHeadimage());
            grapHatInfoBean.setDownMaxMicNum(bean.getMaxMicNum());
            grapHatInfoBean.setDownMaxHatGrade(bean.getMaxHatGrade());
            grapHatInfoBean.setDownMaxHatLevel(bean.getMaxHatLevel());
        }
        // Both the view and the util are needed; they stay null if initHatSvgaImage returned early
        // (no context, no root or no parent).
        if (mHatSvgaImage != null && mHatSvgaUtil != null) {
            mHatSvgaUtil.startAnimator(grapHatInfoBean);
        }
    }

    /**
     * Running hat record; the up and down sides are updated on their own, so one push never clears
     * the other side.
     */
    public GrapHatInfoBean mHatInfo;//全局变量 戴帽消息

    /**
     * 女方
     */
    public static int getHeartWomanHat(GrapHatInfoBean bean) {
        // Maps up-side grades 1–11 to drawables; null input or any other grade gives -1.
        int hat = -1;
        if (bean == null) {
            return hat;
        }
        int upMaxHatGrade = bean.getUpMaxHatGrade();
        if (upMaxHatGrade == 1) {
            hat = R.drawable.icon_woman_one;
        } else if (upMaxHatGrade == 2) {
            hat = R.drawable.icon_woman_two;
        } else if (upMaxHatGrade == 3) {
            hat = R.drawable.icon_woman_three;
        } else if (upMaxHatGrade == 4) {
            hat = R.drawable.icon_woman_four;
        } else if (upMaxHatGrade == 5) {
            hat = R.drawable.icon_woman_five;
        } else if (upMaxHatGrade == 6) {
            hat = R.drawable.icon_woman_six;
        } else if (upMaxHatGrade == 7) {
            hat = R.drawable.icon_woman_seven;
        } else if (upMaxHatGrade == 8) {
            hat = R.drawable.icon_woman_eight;
        } else if (upMaxHatGrade == 9) {
            hat = R.drawable.icon_woman_nine;
        } else if (upMaxHatGrade == 10) {
            hat = R.drawable.icon_woman_ten;
        } else if (upMaxHatGrade == 11) {
            hat = R.drawable.icon_woman_eleven;
        }
        return hat;
    }

    /**
     * Gives "LV<grade>-<level>" for the up side, for example grade 3 and level 2 give "LV3-2". It
     * gives null when either value is 0 or below.
     */
    public static String getHeartWomanHatLevel(GrapHatInfoBean bean) {
        if (bean == null) {
            return null;
        }
        int upMaxHatGrade = bean.getUpMaxHatGrade();
        int upMaxHatLevel = bean.getUpMaxHatLevel();
        String level = null;
        if (upMaxHatGrade > 0 && upMaxHatLevel > 0) {
            level = String.format("LV%s-%s", upMaxHatGrade, upMaxHatLevel);
        }
        return level;
    }

    /**
     * Text colour for the up-side level label, by grade. Null input or grades outside 1–11 give
     * -1, which as an ARGB colour int is opaque white.
     */
    public static int getHeartWomanHatLevelColor(GrapHatInfoBean bean) {
        int color = -1;
        if (bean == null) {
            return color;
        }
        int upMaxHatGrade = bean.getUpMaxHatGrade();
        if (upMaxHatGrade == 1) {
            color = Color.parseColor("#6e1127");
        } else if (upMaxHatGrade == 2) {
            color = Color.parseColor("#6b0955");
        } else if (upMaxHatGrade == 3) {
            color = Color.parseColor("#146b7b");
        } else if (upMaxHatGrade == 4) {
            color = Color.parseColor("#052d88");
        } else if (upMaxHatGrade == 5) {
            color = Color.parseColor("#350773");
        } else if (upMaxHatGrade == 6) {
            color = Color.parseColor("#146b7b");
        } else if (upMaxHatGrade == 7) {
            color = Color.parseColor("#052d88");
        } else if (upMaxHatGrade == 8) {
            color = Color.parseColor("#350773");
        } else if (upMaxHatGrade == 9) {
            color = Color.parseColor("#582a02");
        } else if (upMaxHatGrade == 10) {
            color = Color.parseColor("#3e3948");
        } else if (upMaxHatGrade == 11) {
            color = Color.parseColor("#774d12");
        }
        return color;
    }

    /**
     * 男方
     */
    public static int getHeartManHat(GrapHatInfoBean bean) {
        // Same mapping as the up-side version, but it reads the down-side grade and uses the man
        // drawables.
        int hat = -1;
        if (bean == null) {
            return hat;
        }
        int downMaxHatGrade = bean.getDownMaxHatGrade();
        if (downMaxHatGrade == 1) {
            hat = R.drawable.icon_man_one;
        } else if (downMaxHatGrade == 2) {
            hat = R.drawable.icon_man_two;
        } else if (downMaxHatGrade == 3) {
            hat = R.drawable.icon_man_three;
        } else if (downMaxHatGrade == 4) {
            hat = R.drawable.icon_man_four;
        } else if (downMaxHatGrade == 5) {
            hat = R.drawable.icon_man_five;
        } else if (downMaxHatGrade == 6) {
            hat = R.drawable.icon_man_six;
        } else if (downMaxHatGrade == 7) {
            hat = R.drawable.icon_man_seven;
        } else if (downMaxHatGrade == 8) {
            hat = R.drawable.icon_man_eight;
        } else if (downMaxHatGrade == 9) {
            hat = R.drawable.icon_man_nine;
        } else if (downMaxHatGrade == 10) {
            hat = R.drawable.icon_man_ten;
        } else if (downMaxHatGrade == 11) {
            hat = R.drawable.icon_man_eleven;
        }
        return hat;
    }

    /**
     * Down-side version of the "LV<grade>-<level>" label; same null rule.
     */
    public static String getHeartManHatLevel(GrapHatInfoBean bean) {
        if (bean == null) {
            return null;
        }
        int downMaxHatGrade = bean.getDownMaxHatGrade();
        int downMaxHatLevel = bean.getDownMaxHatLevel();
        String level = null;
        if (downMaxHatGrade > 0 && downMaxHatLevel > 0) {
            level = String.format("LV%s-%s", downMaxHatGrade, downMaxHatLevel);
        }
        return level;
    }

    /**
     * Down-side label colours. Grades 1 and 2 differ from the up side; grades 3–11 use the same
     * colours.
     */
    public static int getHeartManHatLevelColor(GrapHatInfoBean bean) {
        int hatGrade = -1;
        if (bean == null) {
            return hatGrade;
        }
        int downMaxHatGrade = bean.getDownMaxHatGrade();
        if (downMaxHatGrade == 1) {
            hatGrade = Color.parseColor("#17957f");
        } else if (downMaxHatGrade == 2) {
            hatGrade = Color.parseColor("#652a07");
        } else if (downMaxHatGrade == 3) {
            hatGrade = Color.parseColor("#146b7b");
        } else if (downMaxHatGrade == 4) {
            hatGrade = Color.parseColor("#052d88");
        } else if (downMaxHatGrade == 5) {
            hatGrade = Color.parseColor("#350773");
        } else if (downMaxHatGrade == 6) {
            hatGrade = Color.parseColor("#146b7b");
        } else if (downMaxHatGrade == 7) {
            hatGrade = Color.parseColor("#052d88");
        } else if (downMaxHatGrade == 8) {
            hatGrade = Color.parseColor("#350773");
        } else if (downMaxHatGrade == 9) {
            hatGrade = Color.parseColor("#582a02");
        } else if (downMaxHatGrade == 10) {
            hatGrade = Color.parseColor("#3e3948");
        } else if (downMaxHatGrade == 11) {
            hatGrade = Color.parseColor("#774d12");
        }
        return hatGrade;
    }

    public static final int MSG_TIME = 1;
    /**
     * The handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that creates this manager. Its only message drives updateTime once per second.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_TIME) {
                updateTime();
            }
        }
    };

    /**
     * 显示主播选择戴心动帽子的嘉宾
     */
    private void showObjectDialog(boolean isAllbet) {
        // Needs a context and the mic list set through setDataBean; otherwise nothing is shown.
        if (mContext == null) {
            return;
        }
        if (mDataBean == null) {
            return;
        }
        // Only one pick dialog at a time; a second request while one is showing is ignored.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // For a stage push (isAllbet true) the adapter's selection is reset to 0 before the dialog
        // opens.
        if (isAllbet) {
            mMoreVioiceBaseAdapter.setSelectObjects(mStatus, 0);
        }
        try {
            // The dialog is kept in mDialog so that a later stage change in getMicChatMsg can
            // dismiss it.
            mDialog = HeartbeatObjectDialog.create(mContext, mDataBean, mHatInfo);
            mDialog.show();
            mDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    selectObjects(type);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last result passed to setAdapterData. getSvagResult reads it when the countdown ends.
     */
    public HeartResultBean mHeartResult;

    /**
     * 倒计时结束后显示心动结果
     */
    private void updateTime() {
        // Each tick schedules the next one and then decrements. With mHaveTime 5 and the first
        // tick 1 s after the push: ticks at 1–5 s take it from 5 down to 0, and the tick at 6 s
        // plays the result.
        if (mHaveTime > 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
            mHaveTime--;
        } else {
            getSvagResult();
        }
    }

    /**
     * Call on teardown. After this no countdown runs, and every method that needs mContext returns
     * early.
     */
    public void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
    }

    /**
     * 处理心动相关的连麦消息
     *
     * @param chatMessage
     */
    public void getMicChatMsg(ChatMessage chatMessage) {
        // chatMessage itself must not be null; only the nested lian-mai info is null-checked.
        ConnectVoiceInfo voiceLianMaiInfo = chatMessage.getVoiceLianMaiInfo();
        if (CheckUtil.checkNullObject(voiceLianMaiInfo)) {
            return;
        }
        // Type 30 is a hat push, 31 a stage change, 32 a result and 5 a reset. Any other type is
        // ignored.
        switch (voiceLianMaiInfo.type) {
            case 30://戴帽子信息
                setHatData(voiceLianMaiInfo.grapHatInfo, true);
                break;
            case 31://心动阶段变更
                setHeartbeat(voiceLianMaiInfo.gameStatus);
                // Same eligibility rule as the state-panel click. A user who is not eligible has
                // any open pick dialog closed, so a stale choice cannot be sent.
                if (!RoomInfo.isCompere && mStatus == 2 && ConnectVoiceInfo.myRequsetStatus == 2) {
                    showObjectDialog(true);
                } else {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
                // Push data carries no server time, so currentTime is 0 and the push path of
                // setAdapterData is used.
                setAdapterData(voiceLianMaiInfo.heartResult, 0, true);
                break;
            case 32://心动结果
                setAdapterData(voiceLianMaiInfo.heartResult, 0, true);
                break;
            case 5://心动重置
                setHeartbeat(0);
                break;
        }
    }

    /**
     * @param bean 选择后的信息
     */
    public void setAdapterData(HeartResultBean bean, long currentTime, boolean isFromPush) {
        // The adapter and its data must exist, and the result must have mic1; otherwise neither
        // the adapter nor mHeartResult is touched.
        if (mMoreVioiceBaseAdapter == null) {
            return;
        }
        if (mMoreVioiceBaseAdapter.getDatas() == null) {
            return;
        }
        if (bean == null) {
            return;
        }
        // mic1 being null is treated as "no result in this payload".
        if (bean.getMic1() == null) {
            return;
        }
        mMoreVioiceBaseAdapter.setRefreshDatas(mStatus, bean);
        mHeartResult = bean;
        // Only stage 3 (result) starts a countdown; earlier stages just refresh the seats.
        if (mStatus == 3) {
            initSvgaImage();
            // For a push, removeMessages comes before the send, so a repeat push restarts one
            // chain of ticks instead of starting a second one.
            if (isFromPush) {
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_TIME);
                    mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                }
            } else {
                // The refresh path compares in seconds. currentTime is the stage-3 start in epoch
                // seconds. For example, a start 2 s ago gives mHaveTime 3, and the result plays
                // about 4 s later.
                long time = System.currentTimeMillis() / 1000;
                if (currentTime != 0) {
                    long time1 = time - currentTime;
                    if (time1 < 5) {
                        mHaveTime = (int) (5 - time1);
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
                        }
                        return;
                    }
                }
                //已超过5秒，直接清除
                if (mMoreVioiceBaseAdapter != null) {
                    // currentTime 0, or 5 s or more already passed: the seats are cleared and
                    // selection is reset without any animation.
                    mMoreVioiceBaseAdapter.clearData(false);
                    mMoreVioiceBaseAdapter.setSelectObjects(mStatus, 0);//刷新后关闭选择状态
                }
            }
        }
    }

    /**
     * 设置心动阶段
     */
    public void setHeartbeat(int status) {
        // All five views must be bound; if any is missing, even mStatus keeps its old value.
        if (mFlVoiceMarry == null) {
            return;
        }
        if (mLlDirect == null) {
            return;
        }
        if (mStateIv == null) {
            return;
        }
        if (mTvState == null) {
            return;
        }
        if (mIvArrow == null) {
            return;
        }
        // Any value other than 1, 2 or 3 is shown as the not-started layout.
        mStatus = status;
        if (mStatus == 1) {//嘉宾交流
            mLlDirect.setVisibility(View.GONE);
            mFlVoiceMarry.setVisibility(View.VISIBLE);
            mTvState.setText("1.嘉宾交流");
        } else if (mStatus == 2) {//选择心动
            mLlDirect.setVisibility(View.GONE);
            mFlVoiceMarry.setVisibility(View.VISIBLE);
            mTvState.setText("2.选择心动");
        } else if (mStatus == 3) {
            mLlDirect.setVisibility(View.GONE);
            mFlVoiceMarry.setVisibility(View.VISIBLE);
            mTvState.setText("3.牵手结果");
        } else {//未开启
            // Not started: the heartbeat background is hidden and the tap hint is shown; the label
            // still reads stage 1.
            mFlVoiceMarry.setVisibility(View.GONE);
            mLlDirect.setVisibility(View.VISIBLE);
            mTvState.setText("1.嘉宾交流");
        }
        // The stage-switch button is shown only to the host, and only while a game is running.
        if (mStatus != 0 && RoomInfo.isCompere) {
            mStateIv.setVisibility(View.VISIBLE);
        } else {
            mStateIv.setVisibility(View.GONE);
        }
        // The arrow marks the panel as tappable for the same users who can pick a partner in stage
        // 2.
        if (!RoomInfo.isCompere && mStatus == 2 && ConnectVoiceInfo.myRequsetStatus == 2) {
            mIvArrow.setVisibility(View.VISIBLE);
        } else {
            mIvArrow.setVisibility(View.GONE);
        }
        // Resetting here lets the next stage 3 count down a full 5 seconds again.
        if (mStatus == 0 || mStatus == 1) {
            mHaveTime = 5;//页面开启或取消，初始化为5秒隐藏
        }
        // Leaving stage 3 stops any pending tick, so no result animation fires for a closed round.
        if (mStatus != 3 && mHandler != null) mHandler.removeMessages(MSG_TIME);
        //设置按钮点击效果
        if (mMoreVioiceBaseAdapter != null) {
            if (mStatus == 0) {
                mMoreVioiceBaseAdapter.setHeartBeat(mStatus, false);
            } else {
                mMoreVioiceBaseAdapter.setHeartBeat(mStatus, true);
            }
        }
    }

    /**
     * 根据麦位下标找到对应麦位信息
     */
    public static MicBean getMicBean(HeartResultBean result, int positionNum) {
        // positionNum is 0-based: 0 gives mic1 and 7 gives mic8. A null result or any other index
        // gives null.
        MicBean bean = null;
        if (result == null) {
            return bean;
        }
        if (positionNum == 0) {
            return result.getMic1();
        } else if (positionNum == 1) {
            return result.getMic2();
        } else if (positionNum == 2) {
            return result.getMic3();
        } else if (positionNum == 3) {
            return result.getMic4();
        } else if (positionNum == 4) {
            return result.getMic5();
        } else if (positionNum == 5) {
            return result.getMic6();
        } else if (positionNum == 6) {
            return result.getMic7();
        } else if (positionNum == 7) {
            return result.getMic8();
        }
        return bean;
    }

    //选择心动对象后回调
    private void selectObjects(int types) {
        // Room id is required for the request; without a room nothing is sent.
        if (mRoomInfo == null) {
            return;
        }
        // types is the value the pick dialog reported and is sent as-is to the server.
        RequestManager.create().getGuestData(mRoomInfo.getRid(), types, new RequestManagerCallBack.BaseResultCallBack() {
            @Override
            public void getData(BaseResultInfo result) {
                if (result == null) {
                    return;
                }
                // Only code 200 marks the selection in the adapter. Any other code shows the
                // server message if it is not empty; a null result is ignored.
                if (result.getCode() == 200) {
                    if (mMoreVioiceBaseAdapter != null) mMoreVioiceBaseAdapter.setSelectObjects(mStatus, types);
                } else {
                    String message = result.getMessage();
                    if (!TextUtils.isEmpty(message)) {
                        MyToast.MakeToast(message);
                    }
                }
            }
        });
    }

    /**
     * 心动结果显示
     */
    private void getSvagResult() {
        // Nothing happens unless setAdapterData has stored a result.
        if (mHeartResult == null) {
            return;
        }
        //倒计时结束后清除
        if (mMoreVioiceBaseAdapter != null) {
            // The seats are cleared before the animation, the same way as in the late-refresh
            // path.
            mMoreVioiceBaseAdapter.clearData(false);
            mMoreVioiceBaseAdapter.setSelectObjects(mStatus, 0);//刷新后关闭选择状态
        }
        // A success on any of mic1–mic4 plays success animations. Each of those four is tried, and
        // setSuccessData skips the ones that did not succeed. Otherwise a single failure animation
        // plays.
        if (getIsShow(mHeartResult)) {
            setSuccessData(mHeartResult, mHeartResult.getMic1());
            setSuccessData(mHeartResult, mHeartResult.getMic2());
            setSuccessData(mHeartResult, mHeartResult.getMic3());
            setSuccessData(mHeartResult, mHeartResult.getMic4());
        } else {
            setFailureData(mHeartResult);
        }
    }

    /**
     * Looks only at mic1–mic4; a success flag on mic5–mic8 does not count here.
     */
    private boolean getIsShow(HeartResultBean result) {
        if (result == null) {
            return false;
        }
        if (result.getMic1() != null && result.getMic1().getIsSucc() == 1) {
            return true;
        } else if (result.getMic2() != null && result.getMic2().getIsSucc() == 1) {
            return true;
        } else if (result.getMic3() != null && result.getMic3().getIsSucc() == 1) {
            return true;
        } else if (result.getMic4() != null && result.getMic4().getIsSucc() == 1) {
            return true;
        }
        return false;
    }

    private void setSuccessData(HeartResultBean result, MicBean micBean) {
        if (result == null) {
            return;
        }
        if (micBean == null) {
            return;
        }
        //显示牵手成功动画
        if (micBean.getIsSucc() == 1 && getMicBean(result, micBean.getDstMicNum() - 1) != null) {
            // dstMicNum is 1-based, so it is reduced by 1 to find the partner. For example,
            // dstMicNum 6 gives index 5, which is mic6. The partner's dst fields fill the up side
            // and this seat's dst fields fill the down side.
            GrapHatInfoBean bean = new GrapHatInfoBean();
            bean.setSvga("heart_correct_success.svga");
            bean.setUpMaxNickname(getMicBean(result, micBean.getDstMicNum() - 1).getDstNickname());
            bean.setDownMaxNickname(micBean.getDstNickname());
            bean.setUpMaxHeadImage(getMicBean(result, micBean.getDstMicNum() - 1).getDstHeadimage());
            bean.setDownMaxHeadImage(micBean.getDstHeadimage());
            bean.setUpMaxMicNum(getMicBean(result, micBean.getDstMicNum() - 1).getDstMicNum());
            bean.setDownMaxMicNum(micBean.getDstMicNum());
            if (mSvgaImage != null && mSvgaUtil != null) {
                mSvgaUtil.startAnimator(bean);
            }
        }
    }

    /**
     * The failure animation carries only its SVGA file, with no names or avatars.
     */
    private void setFailureData(HeartResultBean result) {
        if (result == null) {
            return;
        }
        GrapHatInfoBean bean = new GrapHatInfoBean();
        bean.setSvga("heart_correct_failure.svga");
        if (mSvgaImage != null && mSvgaUtil != null) {
            mSvgaUtil.startAnimator(bean);
        }
    }

    /**
     * 选择心动对象弹出框
     */
    public HeartbeatObjectDialog mDialog;

    /**
     * 显示心动弹出框
     */
    private void showHeartDialog() {
        // Uses types 0: a plain open or close of the game.
        showHeartDialog(0);
    }

    /**
     * types 1 means the request comes from switching to team PK.
     */
    public void showHeartDialog(int types) {
        if (mContext == null) {
            return;
        }
        try {
            CurrencyDialog dialog = CurrencyDialog.create(mContext);
            dialog.show();
            String tips = "";
            // Stage 0 is checked first, so at stage 0 the "open" prompt shows even when types is
            // 1.
            if (mStatus == 0) {
                tips = "开启游戏后，心动值将清空，确定要开启吗？";
            } else if (types == 1) {
                tips = "开启团战PK模式需先关闭心动现场，是否确认关闭？";
            } else {
                tips = "关闭游戏后，心动值将清空，确定要关闭吗？";
            }
            dialog.setTitleText(tips).setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    // Only callback type 2 acts. With types 1 the game closes and then team PK is
                    // offered; otherwise stage 0 toggles to 1 and any running stage goes to 0.
                    if (type == 2) {
                        if (types == 1) {
                            setStatus(0, 1);//关闭心动后开启团战PK
                        } else {
                            setStatus(mStatus == 0 ? 1 : 0);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so other classes can open it, as the team-PK manager's showDetailsDialog is opened
     * from here.
     */
    public void showDetailsDialog() {
        if (mContext == null) {
            return;
        }
        try {
            HeartbeatDetailsDialog mDetailsDialog = HeartbeatDetailsDialog.create(mContext, mStatus);
            mDetailsDialog.show();
            // Any button on the details dialog leads on to the open/close confirmation.
            mDetailsDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    showHeartDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换状态弹出框
     */
    private void showStateDialog() {
        // Opened only from mStateIv, which setHeartbeat shows just to the host during a game.
        if (mContext == null) {
            return;
        }
        try {
            HeartbeatStateDialog dialog = HeartbeatStateDialog.create(mContext, mStatus);
            dialog.show();
            dialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    // Type 1 opens the details dialog and type 2 opens the confirmation to advance
                    // the stage.
                    if (type == 1) {
                        showDetailsDialog();
                    } else if (type == 2) {
                        showStateDefineDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves stages forward in the cycle 1 → 2 → 3 → 1.
     */
    private void showStateDefineDialog() {
        if (mContext == null) {
            return;
        }
        try {
            CurrencyDialog dialog = CurrencyDialog.create(mContext);
            dialog.show();
            String title = "";
            // At stage 0 the title stays empty, and confirming does nothing.
            if (mStatus == 1) {
                title = "确认切换到选择心动阶段？";
            } else if (mStatus == 2) {
                title = "确认切换到牵手结果阶段？";
            } else if (mStatus == 3) {
                title = "确认开启下一轮？";
            }
            dialog.setTitleText(title).setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    // The stage is read again at confirm time, so the action follows mStatus even
                    // if a push changed it while the dialog was open.
                    if (type == 2) {
                        if (mStatus == 1) {
                            setStatus(2);//选择心动
                        } else if (mStatus == 2) {
                            setStatus(3);//牵手结果
                        } else if (mStatus == 3) {
                            setStatus(1);//下一轮
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * types 0: no team-PK follow-up.
     */
    private void setStatus(int status) {
        setStatus(status, 0);
    }


    /**
     * Guard so that only one stage-change request is in flight at a time; the callback clears it.
     */
    public boolean mIsLoad;//请求进行中
    /**
     * Mic list data handed to the pick dialog; showObjectDialog needs it to be set.
     */
    public VoiceMicListBean.DataBean mDataBean;

    /**
     * 设置心动状态
     */
    private void setStatus(int status, int types) {
        // A room is needed for the request's room id.
        if (mRoomInfo == null) {
            return;
        }
        // Taps that arrive while a request is pending are dropped, not queued.
        if (mIsLoad) {
            return;
        }
        mIsLoad = true;
        // Sends the room id, the fixed value 1 and the target stage.
        RequestManager.create().getStatusData(mRoomInfo.getRid(), 1, status, new RequestManagerCallBack.VoiceResultCallBack() {
            @Override
            public void getData(int code, String message) {
                mIsLoad = false;
                // 409 is handled the same way as 200, so a stage the server already holds still
                // updates the local UI.
                if (code == 200 || code == 409) {
                    mStatus = status;
                    if (types == 1) setStartTeamPKManeger();
                    setHeartbeat(mStatus);
                    // Opening or closing the game asks VoiceRoomUtils to clear the room's mic
                    // state.
                    if (mStatus == 0 || mStatus == 1) {
                        VoiceRoomUtils.postMicroClear(String.valueOf(mRoomInfo.getRid()));
                    }
                    if (mMoreVioiceBaseAdapter != null) {
                        // Stage 1 also clears the adapter's seat data (clearData(true)); other
                        // stages only update the click effect.
                        if (status == 1) mMoreVioiceBaseAdapter.clearData(true);
                        //设置按钮点击效果
                        if (status == 0) {
                            mMoreVioiceBaseAdapter.setHeartBeat(mStatus, false);
                        } else {
                            mMoreVioiceBaseAdapter.setHeartBeat(mStatus, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Offers team PK only when that manager is set and its static stage is 0.
     */
    private void setStartTeamPKManeger() {
        if (mMbLiveVoiceTeamPKManeger != null) {
            if (MBLiveVoiceTeamPKManeger.mStatus == 0) {
                mMbLiveVoiceTeamPKManeger.showDetailsDialog();
            }
        }
    }

    /**
     * Link to the team-PK manager; needed for the close-then-PK path of showHeartDialog.
     */
    public void setManeger(MBLiveVoiceTeamPKManeger maneger) {
        this.mMbLiveVoiceTeamPKManeger = maneger;
    }

    /**
     * Must be called before the pick dialog can open.
     */
    public void setDataBean(VoiceMicListBean.DataBean dataBean) {
        this.mDataBean = dataBean;
    }

    /**
     * 初始化心动结果动画
     */
    private void initSvgaImage() {
        // The view is created once; later calls return at the null check.
        if (mContext == null) {
            return;
        }
        if (mRootView == null) {
            return;
        }
        if (mSvgaImage != null) {
            return;
        }
        // RelativeLayout.addView without params gives the child RelativeLayout.LayoutParams, so
        // the cast below holds; the view then fills the parent.
        RelativeLayout parent = (RelativeLayout) mRootView.getParent();
        mSvgaImage = new SVGAImageView(mContext);
        mSvgaImage.setLoops(1);
        parent.addView(mSvgaImage);
        // The params are edited after addView and set back on the view so the full-size layout
        // takes effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSvgaImage.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mSvgaImage.setLayoutParams(layoutParams);
        mSvgaUtil = new SvgaHeartUtil(mContext, mSvgaImage);
        mSvgaUtil.initAnimator();
    }

    /**
     * 初始化戴帽子动画
     */
    private void initHatSvgaImage() {
        // Same lazy, create-once pattern as initSvgaImage, but it also returns when the root has
        // no parent.
        if (mContext == null) {
            return;
        }
        if (mRootView == null) {
            return;
        }
        if (mHatSvgaImage != null) {
            return;
        }
        // A null parent leaves mHatSvgaImage null, so setHatChangeData skips the animation.
        RelativeLayout parent = (RelativeLayout) mRootView.getParent();
        if (parent == null) {
            return;
        }
        mHatSvgaImage = new SVGAImageView(mContext);
        mHatSvgaImage.setLoops(1);
        parent.addView(mHatSvgaImage);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHatSvgaImage.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // A full-width band 95 dp tall, placed 230 dp below the top of the parent, in place of the
        // full-screen size used for results.
        layoutParams.height = DensityUtil.dp2px(mContext, 95);
        layoutParams.topMargin = DensityUtil.dp2px(mContext, 230);
        mHatSvgaImage.setLayoutParams(layoutParams);
        mHatSvgaUtil = new SvgaHeartUtil(mContext, mHatSvgaImage);
        mHatSvgaUtil.initAnimator();
    }
}
