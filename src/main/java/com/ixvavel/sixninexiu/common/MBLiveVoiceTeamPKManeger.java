/*
 * Runs a team PK game inside a voice room. setTeamPk switches the room between the normal and PK
 * layouts by status, and a one-second Handler countdown shows the seconds left. When a round ends,
 * a win dialog and then a lose dialog open, each closing on its own timer. Status changes come
 * from two places: chat messages through getMicChatMsg, and the host's dialogs, which call the
 * server in setStatus and apply setTeamPk once it succeeds. Score and MVP/clown updates pass
 * through setGameInfoData to the adapter and the TeamPkView, and an MVP change plays an SVGA
 * animation over the room view. After removeHandler the handler and context are null, so pending
 * ticks stop and the dialog and layout methods return early.
 */
package com.ixvavel.sixninexiu.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.MoreVioiceRecycleAdapter;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.ConnectVoiceInfo;
import com.ixvavel.sixninexiu.bean.GrapHatInfoBean;
import com.ixvavel.sixninexiu.bean.MicBean;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceMicListBean;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.DensityUtil;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.VoiceRoomUtils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.view.TeamPkView;
import com.ixvavel.sixninexiu.view.dialog.BaseDialog;
import com.ixvavel.sixninexiu.view.dialog.CurrencyDialog;
import com.ixvavel.sixninexiu.view.dialog.TeamPkDetailsDialog;
import com.ixvavel.sixninexiu.view.dialog.TeamPkObjectDialog;
import com.ixvavel.sixninexiu.view.dialog.TeamPkStateDialog;
import com.opensource.svgaplayer.SVGAImageView;

public class MBLiveVoiceTeamPKManeger {
    /**
     * 0:游戏未开启
     * 1、2:游戏进行中
     * 3:游戏已结束
     */
    public static int mStatus;
    /**
     * Handler message codes: MSG_TIME drives the game countdown, MSG_WIN_TIME the win dialog stage
     * and MSG_LOSE_TIME the lose dialog stage; each step reposts its own code until its counter
     * runs out.
     */
    public static final int MSG_TIME = 1;
    public static final int MSG_WIN_TIME = 2;
    public static final int MSG_LOSE_TIME = 3;

    public View mRootView;
    public Context mContext;
    public LinearLayout mLlDirect;
    public View mTeamStateIv;

    public LinearLayout mFlVoiceTeam;
    public TeamPkView mRlTeamPk;
    public RelativeLayout mRlRoot;
    public TextView mTvPkContent;

    public VoiceMicListBean.DataBean mDataBean;
    public MBLiveVoiceGrabHatManeger mMbLiveVoiceGrabHatManeger;
    /**
     * Ticks left before the win and lose dialogs close by themselves; setTeamPk sets both to 3 for
     * an ended round and to 0 otherwise, and the timer steps count them down by one per second.
     */
    public int mWinTime = 3;
    public int mLoseTime = 3;
    /**
     * Round length in minutes as picked in the state dialog; setStatus sends it to the server.
     */
    public int mTime;


    /**
     * PK结果，0表示没有结果
     */
    public int mPkResult;

    /**
     * Kept so that a second result dialog is not opened while one is still showing, and so the
     * timers can dismiss them.
     */
    public TeamPkObjectDialog mWinDialog, mLoseDialog;
    public SvgaHeartUtil mSvgaUtil;
    public SVGAImageView mSvgaImage;
    public RoomInfo mRoomInfo;
    public TeamPkStateDialog mDetailsDialog;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_TIME:
                    updateTime();
                    break;
                case MSG_WIN_TIME:
                    updateWinTime();
                    break;
                case MSG_LOSE_TIME:
                    //隐藏输出的Dialog
                    updateLoseTime();
                    break;
            }
        }
    };
    /**
     * Penalty text for the round; it fills the PK label and is sent to the server with each status
     * change.
     */
    public String mContent;
    public GrapHatInfoBean mHatInfo;
    /**
     * Seconds left in the current round; set from the server's end time or from the chosen minutes
     * times 60, and counted down by updateTime.
     */
    public int mCurrentTime;
    public MoreVioiceRecycleAdapter mMoreVioiceBaseAdapter;
    /**
     * True while a status request is pending, so a second setStatus call is dropped until the
     * first one answers.
     */
    public boolean mIsLoad;

    /**
     * Calls initView at once, so rlRoot must already hold the PK child views; a null rlRoot leaves
     * those views and their click listeners unset.
     */
    public MBLiveVoiceTeamPKManeger(Context context, MoreVioiceRecycleAdapter adapter, View rootView, RelativeLayout rlRoot, View teamStateIv, RoomInfo roomInfo) {
        mMoreVioiceBaseAdapter = adapter;

        mContext = context;
        mRootView = rootView;
        mRlRoot = rlRoot;
        mTeamStateIv = teamStateIv;

        mRoomInfo = roomInfo;
        initView();
    }

    public void setManeger(MBLiveVoiceGrabHatManeger mbLiveVoiceGrabHatManeger) {
        mMbLiveVoiceGrabHatManeger = mbLiveVoiceGrabHatManeger;
    }

    private void initView() {
        if (mRlRoot == null) {
            return;
        }
        mLlDirect = mRlRoot.findViewById(R.id.ll_direct);
        mRlTeamPk = mRlRoot.findViewById(R.id.rl_team_pk);
        mFlVoiceTeam = mRlRoot.findViewById(R.id.fl_voice_team);
        mTvPkContent = mRlRoot.findViewById(R.id.tv_pk_content);

        initEvents();
    }

    /**
     * Creates the SVGA overlay lazily, only once, as a full-size child of the room view's parent;
     * that parent must be a RelativeLayout because of the cast, and without a parent nothing is
     * created, so later MVP animations are skipped.
     */
    private void initSvgaImage() {
        if (mContext == null || mRootView == null) {
            return;
        }
        if (mSvgaImage == null) {
            RelativeLayout parent = (RelativeLayout) mRootView.getParent();
            if (parent == null) {
                return;
            }
            //显示皇帝时显示svga动画
            mSvgaImage = new SVGAImageView(mContext);
            mSvgaImage.setLoops(1);
            parent.addView(mSvgaImage);
            // The cast holds because adding the view to a RelativeLayout gives it
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSvgaImage.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            mSvgaImage.setLayoutParams(layoutParams);

            mSvgaUtil = new SvgaHeartUtil(mContext, mSvgaImage);
            mSvgaUtil.initAnimator();
        }
    }

    /***
     * 设置开启
     *
     */

    public void setTeamPk(int status) {
        if (mContext == null || mRootView == null || mTeamStateIv == null || mFlVoiceTeam == null) {
            return;
        }
        mStatus = status;
        if (mStatus == 1 || mStatus == 2) {
            //更改pk布局
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dp2px(mContext, 325f);
            mRootView.setLayoutParams(layoutParams);

            mLlDirect.setVisibility(View.GONE);
            mFlVoiceTeam.setVisibility(View.VISIBLE);
            mRlTeamPk.setVisibility(View.VISIBLE);
            // A running round has no result stage yet, so both result timers are zeroed.
            mWinTime = 0;
            mLoseTime = 0;
            if (mTvPkContent != null) {
                mTvPkContent.setText(String.format("本场惩罚：%s", mContent));
            }
            if (mRlTeamPk != null) {
                mRlTeamPk.setStopTime(mCurrentTime);
            }
            if (mHandler != null) {
                //开始倒计时
                mHandler.removeMessages(MSG_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
        } else if (mStatus == 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dp2px(mContext, 325f);
            mRootView.setLayoutParams(layoutParams);

            mLlDirect.setVisibility(View.GONE);
            mFlVoiceTeam.setVisibility(View.VISIBLE);
            mRlTeamPk.setVisibility(View.VISIBLE);
            // The end tick then sees 0, shows 0 and does not repost, so no countdown runs after
            // the round ends.
            mCurrentTime = 0;//游戏结束设置游戏为归零
            // Three ticks per stage: with 3, each result dialog stays up about four seconds before
            // it is dismissed.
            mWinTime = 3;
            mLoseTime = 3;
            if (mTvPkContent != null) {
                mTvPkContent.setText(String.format("本场惩罚：%s", mContent));
            }
            if (mRlTeamPk != null) {
                mRlTeamPk.setStopTime(mCurrentTime);
            }
            if (mHandler != null) {
                //开始倒计时
                mHandler.removeMessages(MSG_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
        } else {
            //更改pk布局

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRootView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.dp2px(mContext, 315f);
            mRootView.setLayoutParams(layoutParams);

            mLlDirect.setVisibility(View.VISIBLE);
            mFlVoiceTeam.setVisibility(View.GONE);
            mRlTeamPk.setVisibility(View.GONE);
            mWinTime = 0;
            mLoseTime = 0;
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
            }
            if (mTvPkContent != null) {
                mTvPkContent.setText("");
            }
            mContent = "";
            mCurrentTime = 0;
        }

        // The state icon is shown only to the host (RoomInfo.isCompere) and only while a game
        // status other than 0 is set.
        if (mStatus != 0 && RoomInfo.isCompere) {
            mTeamStateIv.setVisibility(View.VISIBLE);
        } else {
            mTeamStateIv.setVisibility(View.GONE);
        }

        // The adapter gets the status plus a flag that is false only for status 0.
        if (mMoreVioiceBaseAdapter != null) {
            if (mStatus == 0) {
                mMoreVioiceBaseAdapter.setTeamPk(mStatus, false);
            } else {
                mMoreVioiceBaseAdapter.setTeamPk(mStatus, true);
            }
        }
    }

    public void setDataBean(VoiceMicListBean.DataBean dataBean) {
        mDataBean = dataBean;
    }

    /**
     * 更新数据
     */
    public void setGameInfoData(GrapHatInfoBean hatInfo, boolean isChange) {
        if (mHatInfo == null) {
            mHatInfo = new GrapHatInfoBean();
        }
        if (mMoreVioiceBaseAdapter == null || mMoreVioiceBaseAdapter.getDatas() == null || hatInfo == null) {
            return;
        }
        if (mRlTeamPk != null) {
            // Scores reach the PK panel in both modes.
            mRlTeamPk.setDatas(hatInfo);
        }
        if (isChange) {
            if (hatInfo.getMvpInfo() != null) {
                mHatInfo.setMvpInfo(hatInfo.getMvpInfo());
            }
            if (hatInfo.getClownInfo() != null) {
                mHatInfo.setClownInfo(hatInfo.getClownInfo());
            }
            //皇帝改变
            mMoreVioiceBaseAdapter.setTeamPkDatas(mStatus, mHatInfo);
            initSvgaImage();
            setHatChangeData(hatInfo);
        } else {
            mHatInfo = hatInfo;
            mMoreVioiceBaseAdapter.setTeamPkDatas(mStatus, mHatInfo);
            setCurrentTime(hatInfo);
            setTitle(hatInfo);
        }


    }

    /**
     * Returns -1 for a null bean, which as an ARGB int is opaque white. Mic numbers below 5 get
     * the first color and 5 or more the second: mic 4 gives the first, mic 5 the second.
     */
    public static int getMvpHatColor(MicBean mvpBean) {
        if (mvpBean == null) {
            return -1;
        }
        if (mvpBean.getMicNum() < 5) {
            return Color.parseColor("#FF9EC2");
        }
        return Color.parseColor("#59A5EE");
    }

    /**
     * Same rule as getMvpHatColor: null gives -1, mic numbers below 5 the first color, and the
     * rest the second.
     */
    public static int getClownHatColor(MicBean mvpBean) {
        if (mvpBean == null) {
            return -1;
        }
        if (mvpBean.getMicNum() < 5) {
            return Color.parseColor("#FF9EC2");
        }
        return Color.parseColor("#59A5EE");
    }

    /**
     * Formats grade and level as "LV<grade>-<level>", so grade 2 and level 3 give "LV2-3"; it
     * returns null when the bean is null or either value is 0 or less.
     */
    public static String getClownHatLevel(MicBean mvpBean) {
        if (mvpBean == null) {
            return null;
        }
        int mHatGrade = mvpBean.getMicGrade();
        int mHatLevel = mvpBean.getMicLevel();
        if (!(mHatGrade <= 0 || mHatLevel <= 0)) {
            return String.format("LV%s-%s", mHatGrade, mHatLevel);
        }
        return null;
    }

    /**
     * Same formatting and null rule as getClownHatLevel, used for the MVP seat.
     */
    public static String getMvpHatLevel(MicBean mvpBean) {
        if (mvpBean == null) {
            return null;
        }
        int mHatGrade = mvpBean.getMicGrade();
        int mHatLevel = mvpBean.getMicLevel();
        if (!(mHatGrade <= 0 || mHatLevel <= 0)) {
            return String.format("LV%s-%s", mHatGrade, mHatLevel);
        }
        return null;
    }

    /**
     * mvp变更动画
     *
     * @param hatInfo
     */


    private void setHatChangeData(GrapHatInfoBean hatInfo) {
        if (hatInfo == null || hatInfo.getMvpInfo() == null) {
            return;
        }
        MicBean mvpBean = hatInfo.getMvpInfo();
        int mHatGrade = mvpBean.getMicGrade();
        int mHatLevel = mvpBean.getMicLevel();
        int micNum = mvpBean.getMicNum();
        int changeType = mvpBean.getChangeType();
        if (!(mHatGrade <= 0 || mHatLevel <= 0)) {
            GrapHatInfoBean hatInfoBean = new GrapHatInfoBean();
            if (micNum < 5) {
                if (changeType == 3) {
                    hatInfoBean.setSvga("teampk_mvp_up_woman.svga");
                } else {
                    hatInfoBean.setSvga("teampk_mvp_woman.svga");
                }
            } else {
                if (changeType == 3) {
                    hatInfoBean.setSvga("teampk_mvp_up_man.svga");
                } else {
                    hatInfoBean.setSvga("teampk_mvp_man.svga");
                }
            }
            hatInfoBean.setMaxNickname(mvpBean.getNickname());
            hatInfoBean.setMaxHeadimage(mvpBean.getHeadimage120());
            hatInfoBean.setMaxMicNum(mvpBean.getMicNum());
            hatInfoBean.setMaxHatGrade(mvpBean.getMicGrade());
            hatInfoBean.setMaxHatLevel(mvpBean.getMicLevel());
            if (mSvgaImage != null && mSvgaUtil != null) {
                mSvgaUtil.startAnimator(hatInfoBean);
            }
        }
    }

    /***
     * 设置game游戏状态
     *
     */
    private void setStatus(int status) {
        setStatus(status, 0);

    }

    /**
     * Sends the room id, status, mTime minutes and mContent to the server. Code 200 or 409 applies
     * the status locally through setTeamPk. Types 1 then opens the grab-hat details when that game
     * is idle. Statuses 0 and 1 post a mic clear, and status 1 also clears the adapter's team data
     * and resets the panel scores to zero.
     */
    private void setStatus(final int status, int types) {
        if (mRoomInfo == null || mIsLoad) {
            return;
        }
        mIsLoad = true;
        RequestManager.create().getTeamPkStatusData(mRoomInfo.getRid(), 2, status, mTime, mContent, new RequestManagerCallBack.VoiceResultCallBack() {
            @Override
            public void getData(int code, String message) {
                // Cleared before the code check, so a failed request does not block later ones.
                mIsLoad = false;
                if (code == 200 || code == 409) {
                    setTeamPk(status);
                    //开启游戏
                    if (types == 1) {
                        setStartHatManeger();
                    }
                    if (status == 0 || status == 1) {
                        VoiceRoomUtils.postMicroClear(String.valueOf(mRoomInfo.getRid()));
                    }
                    if (mMoreVioiceBaseAdapter != null) {
                        if (status == 1) {
                            mMoreVioiceBaseAdapter.clearTeamPkData(true);
                            if (mRlTeamPk != null) {
                                GrapHatInfoBean hatInfo = new GrapHatInfoBean();
                                hatInfo.setRedScore(0);
                                hatInfo.setBlueScore(0);
                                hatInfo.setPkResult(0);
                                mRlTeamPk.setDatas(hatInfo);
                            }
                        }
                        if (status == 0) {
                            mMoreVioiceBaseAdapter.setTeamPk(mStatus, false);
                        } else {
                            mMoreVioiceBaseAdapter.setTeamPk(mStatus, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Type 5 resets to status 0, type 41 carries a game status change and type 42 carries score
     * and MVP updates; other types are ignored.
     */
    public void getMicChatMsg(ChatMessage chatMessage) {
        ConnectVoiceInfo voiceInfo = chatMessage.getVoiceLianMaiInfo();
        if (CheckUtil.checkNullObject(voiceInfo)) {
            return;
        }
        switch (voiceInfo.type) {
            case 5://恢复最原始状态
                setTeamPk(0);
                break;
            case 41:
                // setTeamPk posts its first tick one second later, so the end time set just below
                // reaches mCurrentTime before that tick shows it. The title set below for status 1
                // likewise replaces the label that setTeamPk wrote with the old text.
                setTeamPk(voiceInfo.gameStatus);
                if (voiceInfo.gameStatus == 1) {//开启游戏
                    setTitle(voiceInfo.topic);
                    setCurrentTime(voiceInfo.overTime);
                } else if (voiceInfo.gameStatus == 2) {
                    setCurrentTime(voiceInfo.overTime);
                }
                // By this point setTeamPk(3) has already zeroed the time and armed both result
                // timers with 3. Results other than 1 or 2 open no dialog but still run the empty
                // win and lose stages.
                if (voiceInfo.gameStatus == 3) {//游戏结束
                    //只有红蓝方才能显示胜利或是失败
                    mPkResult = voiceInfo.pkResult;
                    if (mRlTeamPk != null) {
                        mRlTeamPk.setScheduleDatas(mPkResult);
                    }
                    if (mDetailsDialog != null) {
                        mDetailsDialog.setParameter(mStatus, mCurrentTime, mContent);
                    }
                    showWin();
                }
                break;
            case 42:
                // The panel is also updated here directly, so it still gets the data when
                // setGameInfoData returns early because the adapter or its data is missing.
                setGameInfoData(voiceInfo.grapHatInfo, true);
                if (mRlTeamPk != null) {
                    mRlTeamPk.setDatas(voiceInfo.grapHatInfo);
                }
                break;
        }
    }

    /**
     * Removes every pending message. After that every timer step finds a null handler and stops
     * reposting, and the null context makes the dialog and layout methods return early.
     */
    public void removeHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
    }

    private void setCurrentTime(GrapHatInfoBean hatInfo) {
        if (hatInfo == null) {
            return;
        }
        long overTime = hatInfo.getOverTime();
        setCurrentTime(overTime);
    }

    //根据结束时间（秒）计算剩余秒数
    private void setCurrentTime(long overTime) {
        int mCurrent = (int) (overTime - System.currentTimeMillis() / 1000) - 1;
        if (mCurrent < 0) {
            mCurrentTime = 0;
        } else {
            mCurrentTime = mCurrent;
        }
    }

    /**
     * An empty topic is ignored, so the current title stays.
     */
    private void setTitle(GrapHatInfoBean mHatInfo) {
        if (mTvPkContent == null) {
            return;
        }
        if (mHatInfo == null || TextUtils.isEmpty(mHatInfo.getTopic())) {
            return;
        }
        setTitle(mHatInfo.getTopic());
    }

    /**
     * Stored as well as shown, because setStatus and the state dialog read mContent later.
     */
    private void setTitle(String title) {
        mContent = title;
        if (mTvPkContent != null) {
            mTvPkContent.setText(String.format("本场惩罚：%s", mContent));
        }
    }

    /**
     * 定时器
     */
    private void updateTime() {
        if (mCurrentTime > 0) {
            if (mRlTeamPk != null) {
                mRlTeamPk.setStopTime(mCurrentTime);
            }
            if (mDetailsDialog != null) {
                mDetailsDialog.setStopTime(mCurrentTime);
            }
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
            mCurrentTime--;
        } else {
            if (mRlTeamPk != null) {
                mRlTeamPk.setStopTime(mCurrentTime);
            }
        }
    }

    /**
     * Result 1 opens the win dialog with arguments (0, 1) and result 2 with (1, 2). The lose stage
     * later swaps the first argument, giving (1, 1) and (0, 2). The win timer always starts, even
     * when no dialog opened.
     */
    private void showWin() {
        if (mPkResult == 1) {
            showWinDialog(0, 1);
        } else if (mPkResult == 2) {
            showWinDialog(1, 2);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WIN_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_WIN_TIME, 1000);
        }
    }

    /**
     * Returns early while a win dialog is showing. Tapping the dialog cancels the win timer and
     * moves straight to the lose stage with a fresh 3-tick timer.
     */
    private void showWinDialog(int win, int isWin) {
        if (mContext == null || mDataBean == null) {
            return;
        }
        if (mWinDialog != null && mWinDialog.isShowing()) {
            return;
        }
        try {
            mWinDialog = TeamPkObjectDialog.create(mContext, mDataBean, win, isWin);
            mWinDialog.show();
            mWinDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_WIN_TIME);
                    }
                    mWinTime = 0;
                    mLoseTime = 3;
                    showLose();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 胜利定时器
     */
    private void updateWinTime() {
        if (mWinTime > 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_WIN_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_WIN_TIME, 1000);
            }
            mWinTime--;
        } else {
            if (mWinDialog != null) {
                mWinDialog.dismiss();
            }
            showLose();
        }
    }

    /**
     * Starts the lose timer whatever the result, so the lose stage always runs after the win
     * stage.
     */
    private void showLose() {
        if (mPkResult == 1) {
            showLoseDialog(1, 1);
        } else if (mPkResult == 2) {
            showLoseDialog(0, 2);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LOSE_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_LOSE_TIME, 1000);
        }
    }

    /**
     * Tapping the dialog cancels the lose timer and zeroes both counters, so this dialog is no
     * longer closed by the timer.
     */
    private void showLoseDialog(int lose, int isWin) {
        if (mContext == null || mDataBean == null) {
            return;
        }
        if (mLoseDialog != null && mLoseDialog.isShowing()) {
            return;
        }
        try {
            mLoseDialog = TeamPkObjectDialog.create(mContext, mDataBean, lose, isWin);
            mLoseDialog.show();
            mLoseDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_LOSE_TIME);
                    }
                    mWinTime = 0;
                    mLoseTime = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 输出定时器
     */
    private void updateLoseTime() {
        if (mLoseTime > 0) {
            if (mHandler != null) {
                mHandler.removeMessages(MSG_LOSE_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_LOSE_TIME, 1000);
            }
            mLoseTime--;
        } else {
            if (mLoseDialog != null) {
                mLoseDialog.dismiss();
            }
        }
    }

    /**
     * 开启game游戏dialog入口
     */
    private void showTeamPkDialog(int type) {
        showTeamPkDialog(type, 0);
    }

    /**
     * Opens the grab-hat details only when that game's shared static status is 0.
     */
    private void setStartHatManeger() {
        if (mMbLiveVoiceGrabHatManeger != null) {
            if (MBLiveVoiceGrabHatManeger.mStatus == 0) {
                mMbLiveVoiceGrabHatManeger.showDetailsDialog();
            }
        }
    }

    /**
     * Both listeners are debounced by Utils.isNotClickable. The PK panel opens the details dialog,
     * and the state icon, shown only to the host, opens the state dialog.
     */
    private void initEvents() {
        if (mFlVoiceTeam != null) {
            mFlVoiceTeam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNotClickable()) {
                        return;
                    }
                    showDetailsDialog();
                }
            });
        }
        if (mTeamStateIv != null) {
            mTeamStateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNotClickable()) {
                        return;
                    }
                    showTeamPkStateDialog();
                }
            });
        }
    }

    /**
     * Builds a new dialog on each call. Its click opens the state dialog, to pick time and
     * penalty, when no game is set; otherwise it opens a confirmation that closes the game.
     */
    public void showDetailsDialog() {
        if (mContext == null) {
            return;
        }

        try {
            TeamPkDetailsDialog stateDialog = TeamPkDetailsDialog.create(mContext, mStatus);
            stateDialog.show();
            stateDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (mStatus == 0) {
                        showTeamPkStateDialog();
                    } else {
                        showTeamPkDialog(0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only click type 2, the confirm choice, ends the round, by requesting status 3 from the
     * server.
     */
    public void showEndDialog() {
        if (mContext == null) {
            return;
        }

        try {
            CurrencyDialog currencyDialog = CurrencyDialog.create(mContext);
            currencyDialog.show();
            currencyDialog.setTitleText("是否确认结束本轮，公布结果？").setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 2) {
                        setStatus(3);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启game游戏dialog
     *
     * @param types 1:从状态弹窗选择内容后开启 其他:从详情弹窗进入
     * @param type  1:开启心动模式前先关闭团战PK
     */
    public void showTeamPkDialog(int types, int type) {
        if (mContext == null) {
            return;
        }

        try {
            CurrencyDialog currencyDialog = CurrencyDialog.create(mContext);
            currencyDialog.show();
            String text;
            if (types == 1) {
                if (mStatus == 0 || mStatus == 3) {
                    text = "开启游戏后，心动值将清空，确定要开启吗？";
                } else if (type == 1) {
                    text = "开启心动模式需先关闭团战PK，是否确认关闭？";
                } else {
                    text = "关闭游戏后，心动值将清空，确定要关闭吗？";
                }
            } else {
                if (mStatus == 0) {
                    text = "开启游戏后，心动值将清空，确定要开启吗？";
                } else if (type == 1) {
                    text = "开启心动模式需先关闭团战PK，是否确认关闭？";
                } else {
                    text = "关闭游戏后，心动值将清空，确定要关闭吗？";
                }
            }
            currencyDialog.setTitleText(text)
                    .setOnClickCallback(new BaseDialog.OnClickCallback() {
                        @Override
                        public void onClickType(int clickType) {
                            if (clickType == 2) {
                                if (type == 1) {
                                    setStatus(0, 1);
                                } else if (types == 1) {
                                    if (mStatus == 0 || mStatus == 3) {
                                        setStatus(1);
                                    } else {
                                        setStatus(0);
                                    }
                                } else {
                                    if (mStatus == 0) {
                                        setStatus(1);
                                    } else {
                                        setStatus(0);
                                    }
                                }

                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启game游戏倒计
     */
    public void showTeamPkStateDialog() {
        if (mContext == null) {
            return;
        }

        try {
            if (mDetailsDialog == null) {
                mDetailsDialog = TeamPkStateDialog.create(mContext);
            }
            mDetailsDialog.show();
            mDetailsDialog.setStopTime(mCurrentTime);
            mDetailsDialog.setParameter(mStatus, mCurrentTime, mContent);
            mDetailsDialog.setOnContentTypeClickCallback(new BaseDialog.OnContentTypeClickCallback() {
                @Override
                public void onContentTypeClick(int time, String reason) {
                    mTime = time;
                    mContent = reason;
                    mCurrentTime = (time * 60);
                    showTeamPkDialog(1);
                }
            });
            mDetailsDialog.setOnClickCallback(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (type == 1) {
                        setStatus(2);
                    } else if (type == 2) {
                        showEndDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
