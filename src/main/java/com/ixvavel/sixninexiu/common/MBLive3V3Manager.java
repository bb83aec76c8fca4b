/*
 * Drives the 3v3 team-battle panel of a live room. On construction it fetches the room's match
 * state and inflates the panel into the given container, then keeps a local phase machine
 * (mStatus, mCountdown) in step with server pushes through setDatas, setTime, setStageDatas and
 * setResultDatas. A java.util.Timer fires about once a second, and each run is posted to the UI
 * thread. There updateTime lowers the countdown, shows per-player gift increases and, at zero,
 * moves to the next phase with its fixed length. Each team arrives as a list of three players (red
 * at index 0, blue at index 1) and is mapped into three fixed slots per side, ordered by round or
 * by center player. removeHandler stops the timer and the handler's delayed messages and drops the
 * activity, so no tick or delayed hide runs after it.
 */
package com.ixvavel.sixninexiu.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3DataInfo;
import com.ixvavel.sixninexiu.bean.MBLive3V3ListBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3ResultBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3StageBean;
import com.ixvavel.sixninexiu.bean.MBLive3V3UserMvpBean;
import com.ixvavel.sixninexiu.common.util.AnimatorUtils;
import com.ixvavel.sixninexiu.common.util.UIUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.view.dialog.Team3v3StartDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Most view fields stay null until initView inflates the layout, so view writes are either
 * null-guarded or reached only after mLlPk or mTeamView is set.
 */
public class MBLive3V3Manager {

    public Activity mContext;
    public View mRootView;
    public RelativeLayout mPkView;
    public String mRoomId;
    public int mRoomType;

    public RelativeLayout mLlPk;
    public ImageView mIvRedResult;
    public TextView mTvState;
    public TextView mTvTime;
    public ImageView mIvBlueResult;

    public View mViewRedSchedule;
    public View mViewBlueSchedule;
    public View mViewRedAcc;
    public View mViewBlueAcc;

    public TextView mTvRedNum;
    public TextView mTvBlueNum;

    public FrameLayout mFlRedAddition;
    public TextView mTvRedAddition;
    public FrameLayout mFlBlueAddition;
    public TextView mTvBlueAddition;

    public TextView mTvRedNameOne;
    public TextView mTvRedNumOne;
    public TextView mTvRedAddOne;
    public ImageView mIvRedShow;

    public TextView mTvBlueNumOne;
    public TextView mTvBlueNameOne;
    public TextView mTvBlueAddOne;
    public ImageView mIvBlueShow;

    public TextView mTvRedNameTwo;
    public TextView mTvRedNumTwo;
    public TextView mTvRedAddTwo;
    public TextView mTvRedNameThree;
    public TextView mTvRedNumThree;
    public TextView mTvRedAddThree;

    public TextView mTvBlueNumThree;
    public TextView mTvBlueNameThree;
    public TextView mTvBlueAddThree;
    public TextView mTvBlueNumTwo;
    public TextView mTvBlueNameTwo;
    public TextView mTvBlueAddTwo;
    public TextView mTvAddContent;
    public TextView mTvRedMicOne;
    public TextView mTvBlueMicOne;
    public TextView mTvRedMicTwo;
    public TextView mTvRedMicThree;
    public TextView mTvBlueMicTwo;
    public TextView mTvBlueMicThree;
    public ImageView mIvRedCOne;
    public ImageView mIvBlueCOne;

    public TextView mTvRedReadyTwo;
    public TextView mTvRedReadyThree;
    public TextView mTvBlueReadyTwo;
    public TextView mTvBlueReadyThree;

    public ImageView mIvRank;

    public View mTeamView;

    /**
     * Phases 3 to 8 alternate a 120 s round with a 30 s team-battle window, as set in updateTime;
     * after the penalty countdown ends, updateTime sets 0.
     */
    public int mStatus = 0;// 2 即将开始，3 第一局，4 第一局团战时刻，5 第二局，6 第二局团战时刻，7 第三局，8 第三局团战时刻，9 惩罚时刻
    public int mCountdown = 0;
    /**
     * Index 0 is the red (left) team and index 1 the blue (right) team. setTeamList, getRedC and
     * getBlueC act only when there are exactly two lists, each of exactly three players.
     */
    public List<List<MBLive3V3ListBean>> mTeamListDatas;
    /**
     * Players now shown in the three red (Left) and three blue (Right) slots. Which list entry
     * lands in which slot is decided by setRedTeamListDatas and setBlueTeamListDatas, and the name
     * click listeners read these fields when clicked.
     */
    public MBLive3V3ListBean mTeamListLeftFrist;
    public MBLive3V3ListBean mTeamListLeftSecond;
    public MBLive3V3ListBean mTeamListLeftThird;
    public MBLive3V3ListBean mTeamListRightFrist;
    public MBLive3V3ListBean mTeamListRightSecond;
    public MBLive3V3ListBean mTeamListRightThird;
    /**
     * Total each slot had at the previous timer tick. setAddTeamList subtracts it from the current
     * total to get the "+n" float shown during team battles.
     */
    public long mTotalPriceLeftFrist = 0;
    public long mTotalPriceLeftSecond = 0;
    public long mTotalPriceLeftThird = 0;
    public long mTotalPriceRightFrist = 0;
    public long mTotalPriceRightSecond = 0;
    public long mTotalPriceRightThird = 0;
    public int mNumBoard;//当前局数
    /**
     * Becomes true once a slot has stored its first baseline total. On the first tick after a slot
     * is filled, the total is only recorded and no increase is shown.
     */
    public boolean mIsLeftFirst;//用来判断流水
    public boolean mIsLeftSecond;//用来判断流水
    public boolean mIsLeftThird;//用来判断流水
    public boolean mIsRightFrist;//用来判断流水
    public boolean mIsRightSecond;//用来判断流水
    public boolean mIsRightThird;//用来判断流水
    /**
     * Bonus info for the round-two battle (20%, used in status 6) and the round-three battle (30%,
     * used in status 8). getSuccTeam picks the team, and mIsTwenty and mIsThirty limit each
     * announcement banner to one showing until setDatas resets them.
     */
    public MBLive3V3StageBean mBLive3V3TwentyBean;
    public boolean mIsTwenty = false;
    public MBLive3V3StageBean mBLive3V3ThirtyBean;
    public boolean mIsThirty = false;

    /**
     * One timer serves the whole manager and countDown swaps its task. After removeHandler cancels
     * and nulls it, countDown no longer schedules anything.
     */
    public Timer mTimer = new Timer();
    public TimerTask mTimerTask;

    public Team3v3StartDialog mTeam3v3StartDialog;


    /**
     * Codes for mHandler: MSG_ADD_TIME hides the banner text after sendAddMessage's delay, and
     * MSG_RES_TIME hides the win/lose badges after sendResMessage's delay.
     */
    public static final int MSG_TIME = 1;
    public static final int MSG_ADD_TIME = 2;
    public static final int MSG_RES_TIME = 3;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the manager, so
     * delayed hides run on that thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case MSG_TIME:

                    break;
                case MSG_ADD_TIME:
                    updateAddTime();
                    break;
                case MSG_RES_TIME:
                    updateResultTime();
                    break;
            }
        }
    };


    /**
     * Only stores the host references and starts the data request. The panel is inflated when the
     * reply reports a status from 2 to 9, or on demand when setDatas is called first.
     */
    public MBLive3V3Manager(Activity context,View view,RelativeLayout pkView,String roomId,int roomType) {
        mContext = context;
        mRootView = view;
        mPkView = pkView;
        mRoomId = roomId;
        mRoomType = roomType;
        getDatas();
    }

    /**
     * Cancels the current task, then the Timer itself, drops every queued message and clears
     * mContext. With mContext null, countDown, showDialog and already-queued timer runs return
     * early, and the timer cannot be restarted.
     */
    public void removeHandler() {
        cancelTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mContext = null;
    }

    @SuppressLint("SetTextI18n")
    public void setDatas(MBLive3V3DataBean bean, boolean isInit,int time) {
        if (bean == null) {
            return;
        }

        // Builds the panel here if the constructor's fetch did not. false is passed so initView
        // does not call back into setDatas.
        if (mContext != null && mTeamView == null && mPkView != null) {
            initView(null, false);
        }
        if (mLlPk == null) {
            return;
        }

        // Clears per-slot baselines, once-only banner flags, bonus bars and all result and
        // announcement views before reading the new phase.
        if (isInit || time==1) {
            mTotalPriceLeftFrist = 0;
            mTotalPriceLeftSecond = 0;
            mTotalPriceLeftThird = 0;
            mTotalPriceRightFrist = 0;
            mTotalPriceRightSecond = 0;
            mTotalPriceRightThird = 0;
            mIsTwenty = false;
            mIsThirty = false;
            setSpeeded(0);
            UIUtils.goneView(mIvRedCOne);
            UIUtils.goneView(mIvBlueCOne);
            UIUtils.goneView(mIvRedResult);
            UIUtils.goneView(mIvBlueResult);
            UIUtils.goneView(mIvRedShow);
            UIUtils.goneView(mIvBlueShow);
            UIUtils.goneView(mTvAddContent);

            mStatus = bean.getStatus();
            // The local countdown restarts from the server's remaining seconds, which replaces any
            // drift from local ticking.
            mCountdown = bean.getRemainTime();
            setTvTime(mCountdown);
            countDown();


            if (mBLive3V3TwentyBean!=null){
                mBLive3V3TwentyBean = null;
            }

            if (mBLive3V3ThirtyBean!=null){
                mBLive3V3ThirtyBean = null;
            }

            // Both bonus stages start from the snapshot's current bonus team; setStageDatas can
            // replace them later in the match.
            mBLive3V3TwentyBean = new MBLive3V3StageBean();
            mBLive3V3TwentyBean.setSuccTeam(bean.getCurrentAdditionTeam());

            mBLive3V3ThirtyBean = new MBLive3V3StageBean();
            mBLive3V3ThirtyBean.setSuccTeam(bean.getCurrentAdditionTeam());

            // Maps the status to the round number used for slot ordering and "ready" labels, and
            // sets the matching phase label. Status 2 also opens the start dialog with the
            // remaining time.
            if (mStatus == 2) {
                mNumBoard = 1;
                setTvState("即将开始");
                showDialog(bean.getTeamList(), mCountdown);
            } else if (mStatus == 3) {
                mNumBoard = 1;
                setTvState("第一局");
            } else if (mStatus == 4) {
                mNumBoard = 1;
                setTvState("团战时刻");
                // The battle banner is shown only when at least 5 seconds of the window remain.
                if (mCountdown>=5){
                    set3V3ShowStage("团战时刻内，给本直播间主播送礼可增加团队分数");
                }

            } else if (mStatus == 5) {
                mNumBoard = 2;
                setTvState("第二局");
            } else if (mStatus == 6) {
                mNumBoard = 2;
                setTvState("团战时刻");
                // Rejoining during a bonus battle shows the bonus bar and announcement
                // immediately, using the bonus team read above.
                set3V3TwentyStage();
            } else if (mStatus == 7) {
                mNumBoard = 3;
                setTvState("第三局");
            } else if (mStatus == 8) {
                mNumBoard = 3;
                setTvState("团战时刻");
                set3V3ThirtyStage();
            } else if (mStatus == 9) {
                mNumBoard = 3;
                setTvState("惩罚时刻");
            }

            // The panel is visible for statuses 3 to 9, except a penalty phase whose winner is
            // neither "red" nor "blue". Status 2 keeps it hidden while the start dialog counts
            // down.
            if (mStatus>2&&mStatus<10){
                if (mStatus==9&&( !TextUtils.equals(bean.getSuccTeamName(),"red")&&!TextUtils.equals(bean.getSuccTeamName(),"blue") )){
                    setVisibility(false);
                }else{
                    setVisibility(true);
                }
            }else{
                setVisibility(false);
            }


            // Assigned before setInitResultDatas because getRedC and getBlueC read it to place
            // each side's center player.
            mTeamListDatas = bean.getTeamList();
            setInitResultDatas(bean);
        }

        long red = bean.getRedTotalPrice();
        long blue = bean.getBlueTotalPrice();

        // If both sides had weight 0, neither bar would get any width, so a 0:0 score is drawn as
        // 1:1, an even split.
        if (red==0&&blue==0){
            setPkProgress(mViewRedSchedule,1);
            setPkProgress(mViewBlueSchedule,1);
            setPkProgress(mViewRedAcc,1);
            setPkProgress(mViewBlueAcc,1);
        }else{
            // Scores become layout weights, e.g. red 300 and blue 100 give a 3:1 split, 75% of the
            // width red and 25% blue. The bonus bars get the same weights.
            setPkProgress(mViewRedSchedule,red);
            setPkProgress(mViewBlueSchedule,blue);
            setPkProgress(mViewRedAcc,red);
            setPkProgress(mViewBlueAcc,blue);
        }


        mTvRedNum.setText(Utils.numThousand(String.valueOf(red)));
        mTvBlueNum.setText(Utils.numThousand(String.valueOf(blue)));

        // Refreshing the slot beans here is what lets the next timer tick's setAddTeamList see the
        // new totals and show the difference.
        mTeamListDatas = bean.getTeamList();
        // In the penalty phase the slots keep the center-first order set by setInitResultDatas;
        // setTeamList would reorder them by round.
        if (mStatus!=9){
            setTeamList();
        }
    }

    /**
     * Applies a pushed phase change and remaining time, then restarts the countdown and relabels
     * the phase. Visibility is forced on only for 3 to 8 and is left unchanged for other statuses.
     */
    public void setTime(int time,int status){

        mStatus = status;
        mCountdown = time;
        setTvTime(mCountdown);
        if (mStatus>2&&mStatus<9){
            setVisibility(true);
        }
        if (mStatus==6){
            set3V3TwentyStage();
        }else if (mStatus==8){
            set3V3ThirtyStage();
        }else
        if (mStatus==7||mStatus==9){
            setSpeeded(0);
        }

        countDown();
        setState();

    }

    /**
     * Sets the phase label for status 2 to 9; any other status leaves the previous text.
     */
    private void setState() {
        if (mStatus == 2) {
            setTvState("即将开始");
        } else if (mStatus == 3) {
            setTvState("第一局");
        } else if (mStatus == 4) {
            setTvState("团战时刻");
        } else if (mStatus == 5) {
            setTvState("第二局");
        } else if (mStatus == 6) {
            setTvState("团战时刻");
        } else if (mStatus == 7) {
            setTvState("第三局");
        } else if (mStatus == 8) {
            setTvState("团战时刻");
        } else if (mStatus == 9) {
            setTvState("惩罚时刻");
        }
    }

    /**
     * Replaces any running task with a new one. Its first run comes after mCountdown milliseconds
     * and later runs every 1000 ms. Does nothing once removeHandler has cleared mContext.
     */
    private void countDown() {
        if (mContext == null) {
            return;
        }

        cancelTimerTask();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                final Activity context = mContext;
                if (context == null) {
                    return;
                }
                // Timer runs its tasks on its own thread, so view updates are posted to the UI
                // thread. mContext is read once and checked because removeHandler nulls it while
                // a task may still fire.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTime();
                    }
                });
            }
        };

        if (mTimer != null) {
            mTimer.schedule(mTimerTask, mCountdown, 1000);
        }
    }

    /**
     * One tick. The current value is displayed before it is decremented, so a countdown of 3 shows
     * 3, 2 and 1, and the phase changes on the fourth tick.
     */
    private void updateTime() {
        if (mCountdown > 0) {
            // Gift increases are measured per tick, before the time label changes.
            setAddTeamList();
            setTvTime(mCountdown);
            if (mTeam3v3StartDialog != null && mTeam3v3StartDialog.isShowing()) {
                mTeam3v3StartDialog.setStopTime(mCountdown);
            }
            mCountdown--;
        } else {
            // At zero the start dialog is closed, bonus bars are cleared and the next phase
            // starts. Each branch restarts the timer with the new length: 2→3, 4→5 and 6→7 get 120
            // s, while 3→4, 5→6 and 7→8 get 30 s.
            if (mTeam3v3StartDialog != null && mTeam3v3StartDialog.isShowing()) {
                mTeam3v3StartDialog.dismiss();
            }
            setSpeeded(0);

            if (mStatus == 2) {
                mNumBoard = 1;
                mStatus = 3;
                mCountdown = 120;
                setTvTime(mCountdown);
                countDown();
                setTvState("第一局");
                setVisibility(true);
            } else if (mStatus == 3) {
                mNumBoard = 1;
                mStatus = 4;
                mCountdown = 30;
                setTvTime(mCountdown);
                countDown();
                setTvState("团战时刻");
                set3V3ShowStage("团战时刻内，给本直播间主播送礼可增加团队分数");
                setVisibility(true);
            } else if (mStatus == 4) {
                mNumBoard = 2;
                mStatus = 5;
                mCountdown = 120;
                setTvTime(mCountdown);
                countDown();
                setTvState("第二局");
                // A new round reorders the slots so the player for this round, by mNumBoard, comes
                // first.
                setTeamList();
            } else if (mStatus == 5) {
                mNumBoard = 2;
                mStatus = 6;
                mCountdown = 30;
                setTvTime(mCountdown);
                countDown();
                setTvState("团战时刻");
                set3V3TwentyStage();
            } else if (mStatus == 6) {
                mNumBoard = 3;
                mStatus = 7;
                mCountdown = 120;
                setTvTime(mCountdown);
                countDown();
                setTvState("第三局");
                mNumBoard = 3;
                setTeamList();
            } else if (mStatus == 7) {
                mNumBoard = 3;
                mStatus = 8;
                mCountdown = 30;
                setTvTime(mCountdown);
                countDown();
                setTvState("团战时刻");
                set3V3ThirtyStage();
            } else if (mStatus == 8) {
                mNumBoard = 3;
                setTvTime(0);
                cancelTimerTask();
            } else if (mStatus == 9) {
                setTvTime(0);
                cancelTimerTask();
                setVisibility(false);
                mStatus = 0;
            }

        }
    }

    /**
     * For each filled slot, if its baseline is set and a battle window (4, 6 or 8) is running, it
     * shows the gain since the last tick. For example, a previous total of 500 and a current 800
     * show "+300" animated with offset -45 for slot one or -33 for the others. The baseline is
     * then updated, so each float covers one tick only.
     */
    private void setAddTeamList() {

        if (mTeamListLeftFrist!=null){
            if (mIsLeftFirst&&(mStatus==4||mStatus==6||mStatus==8)&&(mTeamListLeftFrist.getTotalPrice()-mTotalPriceLeftFrist)>0){
                setTvAdd(mTvRedAddOne,mTeamListLeftFrist.getTotalPrice()-mTotalPriceLeftFrist);
                AnimatorUtils.setAnimationSet(mTvRedAddOne,-45);
            }
            mTotalPriceLeftFrist = mTeamListLeftFrist.getTotalPrice();
            mIsLeftFirst = true;
        }

        if (mTeamListLeftSecond!=null){
            if (mIsLeftSecond&&(mStatus==4||mStatus==6||mStatus==8)&&(mTeamListLeftSecond.getTotalPrice()-mTotalPriceLeftSecond)>0){
                setTvAdd(mTvRedAddTwo,mTeamListLeftSecond.getTotalPrice()-mTotalPriceLeftSecond);
                AnimatorUtils.setAnimationSet(mTvRedAddTwo,-33);
            }
            mTotalPriceLeftSecond = mTeamListLeftSecond.getTotalPrice();
            mIsLeftSecond = true;
        }

        if (mTeamListLeftThird!=null){
            if (mIsLeftThird&&(mStatus==4||mStatus==6||mStatus==8)&&(mTeamListLeftThird.getTotalPrice()-mTotalPriceLeftThird)>0){
                setTvAdd(mTvRedAddThree,mTeamListLeftThird.getTotalPrice()-mTotalPriceLeftThird);
                AnimatorUtils.setAnimationSet(mTvRedAddThree,-33);
            }
            mTotalPriceLeftThird = mTeamListLeftThird.getTotalPrice();
            mIsLeftThird = true;
        }

        if (mTeamListRightFrist!=null){
            if (mIsRightFrist&&(mStatus==4||mStatus==6||mStatus==8)&&(mTeamListRightFrist.getTotalPrice()-mTotalPriceRightFrist)>0){
                setTvAdd(mTvBlueAddOne,mTeamListRightFrist.getTotalPrice()-mTotalPriceRightFrist);
                AnimatorUtils.setAnimationSet(mTvBlueAddOne,-45);
            }
            mTotalPriceRightFrist = mTeamListRightFrist.getTotalPrice();
            mIsRightFrist = true;
        }

        if (mTeamListRightSecond!=null){
            if (mIsRightSecond&&(mStatus==4||mStatus==6||mStatus==8)&&(mTeamListRightSecond.getTotalPrice()-mTotalPriceRightSecond)>0){
                setTvAdd(mTvBlueAddTwo,mTeamListRightSecond.getTotalPrice()-mTotalPriceRightSecond);
                AnimatorUtils.setAnimationSet(mTvBlueAddTwo,-33);
            }
            mTotalPriceRightSecond = mTeamListRightSecond.getTotalPrice();
            mIsRightSecond = true;
        }

        if (mTeamListRightThird!=null){
            if (mIsRightThird&&(mStatus==4||mStatus==6||mStatus==8)&&(mTeamListRightThird.getTotalPrice()-mTotalPriceRightThird)>0){
                setTvAdd(mTvBlueAddThree,mTeamListRightThird.getTotalPrice()-mTotalPriceRightThird);
                AnimatorUtils.setAnimationSet(mTvBlueAddThree,-33);
            }
            mTotalPriceRightThird = mTeamListRightThird.getTotalPrice();
            mIsRightThird = true;
        }

    }

    /**
     * Cancels only the current task; the Timer stays usable for the next countDown.
     */
    private void cancelTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Skipped when there is no room id. Statuses outside 2 to 9 in the reply leave the panel
     * uninflated.
     */
    private void getDatas() {
        if (TextUtils.isEmpty(mRoomId)){
            return;
        }
        RequestManager.create().get3V3Data(mRoomId, new RequestManagerCallBack.MBLive3V3DataCallBack() {
            @Override
            public void getData(MBLive3V3DataInfo info) {
                if (info!=null&&info.getData()!=null){
                    if (info.getData().getStatus()>1&&info.getData().getStatus()<10){
                        initView(info.getData(),true);
                    }
                }
            }
        });
    }

    /**
     * Inflates the panel once, unless the room id is empty, the room type is 18, 19 or 8, or the
     * activity is gone. When isInit is true, it then feeds the fetched bean into setDatas.
     */
    private void initView(MBLive3V3DataBean bean, boolean isInit) {

        if (TextUtils.isEmpty(mRoomId)){
            return;
        }

        if (mRoomType==18||mRoomType==19||mRoomType==8){
            return;
        }

        if (mContext == null) {
            return;
        }

        if (mTeamView == null && mPkView != null) {
            mTeamView = LayoutInflater.from(mContext).inflate(R.layout.layout_for_team_3v3, null);
            // The panel replaces whatever the container held before.
            mPkView.removeAllViews();
            mPkView.addView(mTeamView);

            mLlPk = (RelativeLayout) mPkView.findViewById(R.id.ll_pk);
            mIvRedResult = (ImageView) mPkView.findViewById(R.id.iv_red_result);
            mTvState = (TextView) mPkView.findViewById(R.id.tv_state);
            mTvTime = (TextView) mPkView.findViewById(R.id.tv_time);
            mIvBlueResult = (ImageView) mPkView.findViewById(R.id.iv_blue_result);

            mViewRedSchedule = mPkView.findViewById(R.id.view_red_schedule);
            mViewBlueSchedule = mPkView.findViewById(R.id.view_blue_schedule);
            mViewRedAcc = mPkView.findViewById(R.id.view_red_acc);
            mViewBlueAcc = mPkView.findViewById(R.id.view_blue_acc);


            mTvRedNum = (TextView) mPkView.findViewById(R.id.tv_red_num);
            mTvBlueNum = (TextView) mPkView.findViewById(R.id.tv_blue_num);

            mFlRedAddition = (FrameLayout) mPkView.findViewById(R.id.fl_red_addition);
            mTvRedAddition = (TextView) mPkView.findViewById(R.id.tv_red_addition);
            mFlBlueAddition = (FrameLayout) mPkView.findViewById(R.id.fl_blue_addition);
            mTvBlueAddition = (TextView) mPkView.findViewById(R.id.tv_blue_addition);

            mTvRedNameOne = (TextView) mPkView.findViewById(R.id.tv_red_name_one);
            mTvRedNumOne = (TextView) mPkView.findViewById(R.id.tv_red_num_one);
            mTvRedAddOne = (TextView) mPkView.findViewById(R.id.tv_red_add_one);
            mIvRedShow = (ImageView) mPkView.findViewById(R.id.iv_red_show);

            mTvBlueNumOne = (TextView) mPkView.findViewById(R.id.tv_blue_num_one);
            mTvBlueNameOne = (TextView) mPkView.findViewById(R.id.tv_blue_name_one);
            mTvBlueAddOne = (TextView) mPkView.findViewById(R.id.tv_blue_add_one);
            mIvBlueShow = (ImageView) mPkView.findViewById(R.id.iv_blue_show);

            mTvRedNameTwo = (TextView) mPkView.findViewById(R.id.tv_red_name_two);
            mTvRedNumTwo = (TextView) mPkView.findViewById(R.id.tv_red_num_two);
            mTvRedAddTwo = (TextView) mPkView.findViewById(R.id.tv_red_add_two);

            mTvRedNameThree = (TextView) mPkView.findViewById(R.id.tv_red_name_three);
            mTvRedNumThree = (TextView) mPkView.findViewById(R.id.tv_red_num_three);
            mTvRedAddThree = (TextView) mPkView.findViewById(R.id.tv_red_add_three);

            mTvBlueNumThree = (TextView) mPkView.findViewById(R.id.tv_blue_num_three);
            mTvBlueNameThree = (TextView) mPkView.findViewById(R.id.tv_blue_name_three);
            mTvBlueAddThree = (TextView) mPkView.findViewById(R.id.tv_blue_add_three);
            mTvBlueNumTwo = (TextView) mPkView.findViewById(R.id.tv_blue_num_two);
            mTvBlueNameTwo = (TextView) mPkView.findViewById(R.id.tv_blue_name_two);
            mTvBlueAddTwo = (TextView) mPkView.findViewById(R.id.tv_blue_add_two);
            mTvAddContent = (TextView) mPkView.findViewById(R.id.tv_add_content);
            mTvRedMicOne = (TextView) mPkView.findViewById(R.id.tv_red_mic_one);
            mTvBlueMicOne = (TextView) mPkView.findViewById(R.id.tv_blue_mic_one);

            mTvRedMicTwo = (TextView) mPkView.findViewById(R.id.tv_red_mic_two);
            mTvRedMicThree = (TextView) mPkView.findViewById(R.id.tv_red_mic_three);
            mTvBlueMicTwo = (TextView) mPkView.findViewById(R.id.tv_blue_mic_two);
            mTvBlueMicThree = (TextView) mPkView.findViewById(R.id.tv_blue_mic_three);
            mIvRedCOne = (ImageView) mPkView.findViewById(R.id.iv_red_c_one);
            mIvBlueCOne = (ImageView) mPkView.findViewById(R.id.iv_blue_c_one);

            mTvRedReadyTwo = (TextView) mPkView.findViewById(R.id.tv_red_ready_two);
            mTvRedReadyThree = (TextView) mPkView.findViewById(R.id.tv_red_ready_three);
            mTvBlueReadyTwo = (TextView) mPkView.findViewById(R.id.tv_blue_ready_two);
            mTvBlueReadyThree = (TextView) mPkView.findViewById(R.id.tv_blue_ready_three);
            // The rank icon is looked up in the root view, not the container; setVisibility shows
            // it whenever the panel is hidden.
            mIvRank = (ImageView) mRootView.findViewById(R.id.iv_rank);

            // The panel starts hidden until setDatas has worked out the phase.
            setVisibility(false);

            // mTeamView is already set at this point, so setDatas will not re-enter initView.
            if (isInit){
                setDatas(bean,true,0);
            }
        }
    }

    /**
     * Width 0 with weight value, so inside a LinearLayout parent the two bars share the width in
     * proportion to their weights.
     */
    private void setPkProgress(View view, long value) {
        if (view == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, value);
        view.setLayoutParams(layoutParams);
    }

    private void setTvState(String str) {
        if (mTvState == null) {
            return;
        }
        mTvState.setText(str);
    }

    /**
     * Shows seconds with an "s" suffix, e.g. 30 becomes "30s".
     */
    private void setTvTime(int time) {
        if (mTvTime == null) {
            return;
        }
        mTvTime.setText(String.format("%ss", time));
    }

    /**
     * Formats a gain as a signed float text, e.g. 300 becomes "+300".
     */
    private void setTvAdd(TextView tv, long num) {
        if (tv == null) {
            return;
        }
        tv.setText(String.format("+%s", num));
    }

    /**
     * Shows an announcement and schedules it to hide after 8 s. A new message restarts the 8 s
     * delay. Empty text is ignored.
     */
    private void set3V3ShowStage(String message){
        if (TextUtils.isEmpty(message)){
            return;
        }

        if (mTvAddContent!=null){
            UIUtils.showView(mTvAddContent);
            mTvAddContent.setText(message);
            sendAddMessage();
        }

    }

    @SuppressLint("SetTextI18n")
    private void set3V3ThirtyStage(){
        if (mBLive3V3ThirtyBean==null){
            return;
        }

        if (mTvRedAddition==null||mTvBlueAddition==null||mTvAddContent==null){
            return;
        }

        String team = mBLive3V3ThirtyBean.getSuccTeam();

        if (TextUtils.equals(team,"red")){
            setSpeeded(1);
            mTvRedAddition.setText("加成30%");
        }else if (TextUtils.equals(team,"blue")){
            setSpeeded(2);
            mTvBlueAddition.setText("加成30%");
        }else{
            setSpeeded(0);
            UIUtils.goneView(mTvAddContent);
        }

        if (!mIsThirty&&mCountdown>=5&&(TextUtils.equals(team,"red")||TextUtils.equals(team,"blue"))){
            UIUtils.showView(mTvAddContent);
            if (TextUtils.equals(team,"red")){
                mTvAddContent.setText("团战时刻开启，红队获得30%票数加成");
            }else if (TextUtils.equals(team,"blue")){
                mTvAddContent.setText("团战时刻开启，蓝队获得30%票数加成");
            }
            sendAddMessage();
            mIsThirty = true;
        }

    }

    @SuppressLint("SetTextI18n")
    private void set3V3TwentyStage(){

        if (mBLive3V3TwentyBean==null){
            return;
        }

        if (mTvRedAddition==null||mTvBlueAddition==null||mTvAddContent==null){
            return;
        }

        String team = mBLive3V3TwentyBean.getSuccTeam();

        if (TextUtils.equals(team,"red")){
            setSpeeded(1);
            mTvRedAddition.setText("加成20%");
        }else if (TextUtils.equals(team,"blue")){
            setSpeeded(2);
            mTvBlueAddition.setText("加成20%");
        }else{
            setSpeeded(0);
            UIUtils.goneView(mTvAddContent);
        }

        if (!mIsTwenty&&mCountdown>=5&&(TextUtils.equals(team,"red")||TextUtils.equals(team,"blue"))){
            UIUtils.showView(mTvAddContent);
            if (TextUtils.equals(team,"red")){
                mTvAddContent.setText("团战时刻开启，红队获得20%票数加成");
            }else if (TextUtils.equals(team,"blue")){
                mTvAddContent.setText("团战时刻开启，蓝队获得20%票数加成");
            }
            sendAddMessage();
            mIsTwenty = true;
        }

    }

    /**
     * 0 clears both bonus bars and labels, 1 shows red's, 2 shows blue's. Any other value changes
     * nothing.
     */
    private void setSpeeded(int type) {
        if (type == 0) {
            UIUtils.inVisibleView(mViewRedAcc);
            UIUtils.inVisibleView(mViewBlueAcc);
            UIUtils.goneView(mFlRedAddition);
            UIUtils.goneView(mFlBlueAddition);
        } else if (type == 1) {
            UIUtils.showView(mViewRedAcc);
            UIUtils.inVisibleView(mViewBlueAcc);
            UIUtils.showView(mFlRedAddition);
            UIUtils.goneView(mFlBlueAddition);
        } else if (type == 2) {
            UIUtils.inVisibleView(mViewRedAcc);
            UIUtils.showView(mViewBlueAcc);
            UIUtils.goneView(mFlRedAddition);
            UIUtils.showView(mFlBlueAddition);
        }
    }

    /**
     * Refreshes both sides' slots for the current round. Malformed lists, meaning not two teams of
     * three players each, are ignored and the slots keep their last contents.
     */
    private void setTeamList() {
        if (mTeamListDatas == null || mTeamListDatas.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> teamListLeft = mTeamListDatas.get(0);
        List<MBLive3V3ListBean> teamListRight = mTeamListDatas.get(1);
        if (teamListLeft == null || teamListLeft.size() != 3 || teamListRight == null || teamListRight.size() != 3) {
            return;
        }
        setRedTeamListDatas(teamListLeft, mNumBoard);
        setBlueTeamListDatas(teamListRight, mNumBoard);
    }

    /**
     * @param num  位置，1为1.2.3，2为2.1.3，3为3.1.2
     */
    private void setRedTeamListDatas(List<MBLive3V3ListBean> list, int num) {
        if (list == null || mTeamView == null) {
            return;
        }
        if (num == 1) {
            mTeamListLeftFrist = list.get(0);
            mTeamListLeftSecond = list.get(1);
            mTeamListLeftThird = list.get(2);
            mTvRedMicOne.setText("1");
            mTvRedMicTwo.setText("2");
            mTvRedMicThree.setText("3");
        } else if (num == 2) {
            mTeamListLeftFrist = list.get(1);
            mTeamListLeftSecond = list.get(0);
            mTeamListLeftThird = list.get(2);
            mTvRedMicOne.setText("2");
            mTvRedMicTwo.setText("1");
            mTvRedMicThree.setText("3");
        } else if (num == 3) {
            mTeamListLeftFrist = list.get(2);
            mTeamListLeftSecond = list.get(0);
            mTeamListLeftThird = list.get(1);
            mTvRedMicOne.setText("3");
            mTvRedMicTwo.setText("1");
            mTvRedMicThree.setText("2");
        }

        if (mTeamListLeftFrist != null) {
            mTvRedNumOne.setText(Utils.get3V3TotalPrice(mTeamListLeftFrist.getTotalPrice()));
            mTvRedNameOne.setText(TextUtils.isEmpty(mTeamListLeftFrist.getNickname()) ? "" : mTeamListLeftFrist.getNickname());
            // The listener reads the field at click time, so it opens whichever player occupies
            // the slot then.
            mTvRedNameOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(mTeamListLeftFrist.getRid());
                }
            });
        }

        if (mTeamListLeftSecond != null) {
            mTvRedNumTwo.setText(Utils.get3V3TotalPrice(mTeamListLeftSecond.getTotalPrice()));
            mTvRedNameTwo.setText(TextUtils.isEmpty(mTeamListLeftSecond.getNickname()) ? "" : mTeamListLeftSecond.getNickname());
            // In early rounds, later slots show a "ready" view in place of their total; see
            // setTvReadyTwo and setTvReadyThree.
            setTvReadyTwo(mTvRedNumTwo, mTvRedReadyTwo);
            mTvRedNameTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(mTeamListLeftSecond.getRid());
                }
            });
        }

        if (mTeamListLeftThird != null) {
            mTvRedNumThree.setText(Utils.get3V3TotalPrice(mTeamListLeftThird.getTotalPrice()));
            mTvRedNameThree.setText(TextUtils.isEmpty(mTeamListLeftThird.getNickname()) ? "" : mTeamListLeftThird.getNickname());
            setTvReadyThree(mTvRedNumThree, mTvRedReadyThree);
            mTvRedNameThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(mTeamListLeftThird.getRid());
                }
            });
        }
    }

    /**
     * Mirror of setRedTeamListDatas for the blue side and its views.
     */
    private void setBlueTeamListDatas(List<MBLive3V3ListBean> list, int num) {
        if (list == null || mTeamView == null) {
            return;
        }
        if (num == 1) {
            mTeamListRightFrist = list.get(0);
            mTeamListRightSecond = list.get(1);
            mTeamListRightThird = list.get(2);
            mTvBlueMicOne.setText("1");
            mTvBlueMicTwo.setText("2");
            mTvBlueMicThree.setText("3");
        } else if (num == 2) {
            mTeamListRightFrist = list.get(1);
            mTeamListRightSecond = list.get(0);
            mTeamListRightThird = list.get(2);
            mTvBlueMicOne.setText("2");
            mTvBlueMicTwo.setText("1");
            mTvBlueMicThree.setText("3");
        } else if (num == 3) {
            mTeamListRightFrist = list.get(2);
            mTeamListRightSecond = list.get(0);
            mTeamListRightThird = list.get(1);
            mTvBlueMicOne.setText("3");
            mTvBlueMicTwo.setText("1");
            mTvBlueMicThree.setText("2");
        }

        if (mTeamListRightFrist != null) {
            mTvBlueNumOne.setText(Utils.get3V3TotalPrice(mTeamListRightFrist.getTotalPrice()));
            mTvBlueNameOne.setText(TextUtils.isEmpty(mTeamListRightFrist.getNickname()) ? "" : mTeamListRightFrist.getNickname());
            mTvBlueNameOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(mTeamListRightFrist.getRid());
                }
            });
        }

        if (mTeamListRightSecond != null) {
            mTvBlueNumTwo.setText(Utils.get3V3TotalPrice(mTeamListRightSecond.getTotalPrice()));
            mTvBlueNameTwo.setText(TextUtils.isEmpty(mTeamListRightSecond.getNickname()) ? "" : mTeamListRightSecond.getNickname());
            setTvReadyTwo(mTvBlueNumTwo, mTvBlueReadyTwo);
            mTvBlueNameTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(mTeamListRightSecond.getRid());
                }
            });
        }

        if (mTeamListRightThird != null) {
            mTvBlueNumThree.setText(Utils.get3V3TotalPrice(mTeamListRightThird.getTotalPrice()));
            mTvBlueNameThree.setText(TextUtils.isEmpty(mTeamListRightThird.getNickname()) ? "" : mTeamListRightThird.getNickname());
            setTvReadyThree(mTvBlueNumThree, mTvBlueReadyThree);
            mTvBlueNameThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLiveRoom(mTeamListRightThird.getRid());
                }
            });
        }
    }

    /**
     * Shows the start dialog with the remaining seconds, unless it is already showing. The dialog
     * is built from the first team list passed in and reused on later calls. Exceptions from
     * creating or showing it are printed and swallowed.
     */
    private void showDialog(List<List<MBLive3V3ListBean>> teamListDatas, int time) {
        if (mContext == null || teamListDatas == null) {
            return;
        }
        try {
            if (mTeam3v3StartDialog != null && mTeam3v3StartDialog.isShowing()) {
                return;
            }
            if (mTeam3v3StartDialog == null) {
                mTeam3v3StartDialog = Team3v3StartDialog.create(mContext, teamListDatas);
            }
            mTeam3v3StartDialog.show();
            mTeam3v3StartDialog.setStopTime(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot two shows its "ready" view in round one and its total from round two on.
     */
    private void setTvReadyTwo(TextView tvNum, TextView tvReady) {
        if (mNumBoard == 1) {
            UIUtils.goneView(tvNum);
            UIUtils.showView(tvReady);
        } else {
            UIUtils.showView(tvNum);
            UIUtils.goneView(tvReady);
        }
    }

    /**
     * Slot three shows its "ready" view in rounds one and two and its total only in round three.
     */
    private void setTvReadyThree(TextView tvNum, TextView tvReady) {
        if (mNumBoard == 1 || mNumBoard == 2) {
            UIUtils.goneView(tvNum);
            UIUtils.showView(tvReady);
        } else {
            UIUtils.showView(tvNum);
            UIUtils.goneView(tvReady);
        }
    }

    /**
     * Handles a live match result. A red or blue winner shows the result images and the win/lose
     * badges, hides the badges after 5 s and starts a 150 s penalty countdown. The center player
     * is then moved to slot one on each side, and an MVP banner is shown when there is a winner.
     */
    public void setResultDatas(MBLive3V3ResultBean bean) {
        if (mContext == null || mTeamView == null) {
            return;
        }

        if (bean == null) {
            return;
        }

        setSpeeded(0);

        String succTeam = bean.getSuccTeam();

        if (TextUtils.equals(succTeam, "red")) {
            UIUtils.showView(mIvRedResult);
            UIUtils.showView(mIvBlueResult);
            UIUtils.showView(mIvRedShow);
            UIUtils.showView(mIvBlueShow);

            mIvRedResult.setImageResource(R.drawable.icon_3v3_red_win);
            mIvBlueResult.setImageResource(R.drawable.icon_3v3_blue_lose);
            mIvRedShow.setImageResource(R.drawable.icon_3v3_win);
            mIvBlueShow.setImageResource(R.drawable.icon_3v3_lose);

            sendResMessage();

            mStatus = 9;
            mCountdown = 150;
            setTvTime(mCountdown);
            countDown();
            setTvState("惩罚时刻");

        } else if (TextUtils.equals(succTeam, "blue")) {
            UIUtils.showView(mIvRedResult);
            UIUtils.showView(mIvBlueResult);
            UIUtils.showView(mIvRedShow);
            UIUtils.showView(mIvBlueShow);

            mIvRedResult.setImageResource(R.drawable.icon_3v3_red_lose);
            mIvBlueResult.setImageResource(R.drawable.icon_3v3_blue_win);
            mIvRedShow.setImageResource(R.drawable.icon_3v3_lose);
            mIvBlueShow.setImageResource(R.drawable.icon_3v3_win);

            sendResMessage();

            mStatus = 9;
            mCountdown = 150;
            setTvTime(mCountdown);
            countDown();
            setTvState("惩罚时刻");

        } else {
            UIUtils.goneView(mIvRedResult);
            UIUtils.goneView(mIvBlueResult);
            UIUtils.goneView(mIvRedShow);
            UIUtils.goneView(mIvBlueShow);

            setVisibility(false);
            mStatus = 9;
            mCountdown = 0;
            setTvTime(mCountdown);
            countDown();
        }

        getRedC(bean.getRedCenterUid());
        getBlueC(bean.getBlueCenterUid());

        MBLive3V3UserMvpBean mvpBean = bean.getUserMvp();
        // e.g. an MVP with 500 votes for red produces the text "<nickname>为红队贡献500票，斩获MVP", shown
        // for 8 s. Requires a nickname, a positive total and a red or blue winner.
        if (mvpBean != null && !TextUtils.isEmpty(mvpBean.getNickname()) && mvpBean.getTotalPrice() > 0 && (TextUtils.equals(succTeam, "red") || TextUtils.equals(succTeam, "blue"))) {
            set3V3ShowStage(String.format("%s为%s贡献%s票，斩获MVP", mvpBean.getNickname(), TextUtils.equals(succTeam, "red") ? "红队" : "蓝队", mvpBean.getTotalPrice()));
        }

    }

    /**
     * Stores the bonus for the next battle based on the current phase: during 4 or 5 it goes to
     * the round-two battle, during 6 or 7 to the round-three battle. The bean is stored before the
     * null and view checks, so a null bean also clears the stored stage. Its message is shown only
     * when the panel exists.
     */
    public void setStageDatas(MBLive3V3StageBean bean) {
        if (mStatus==4||mStatus==5){
            mBLive3V3TwentyBean = bean;
        }else if (mStatus==6||mStatus==7){
            mBLive3V3ThirtyBean = bean;
        }

        if (mContext == null || mTeamView == null) {
            return;
        }

        if (bean == null) {
            return;
        }

        set3V3ShowStage(bean.getMessage());

    }

    /**
     * Types 3 and 5 hide the panel; other values are ignored.
     */
    public void setResult(int type){
        if (type==3 ||type==5){
            setVisibility(false);
        }
    }

    /**
     * Restores the result state when rejoining during the penalty phase (status 9 only). Unlike
     * setResultDatas it keeps the server countdown. It shows the win/lose badges only with at
     * least 5 s left and the MVP banner only with at least 8 s left.
     */
    private void setInitResultDatas(MBLive3V3DataBean bean) {
        if (mContext == null || mTeamView == null) {
            return;
        }

        if (bean == null) {
            return;
        }

        if (bean.getStatus()!=9){
            return;
        }

        setSpeeded(0);

        String succTeam = bean.getSuccTeamName();

        if (TextUtils.equals(succTeam, "red")) {
            UIUtils.showView(mIvRedResult);
            UIUtils.showView(mIvBlueResult);

            mIvRedResult.setImageResource(R.drawable.icon_3v3_red_win);
            mIvBlueResult.setImageResource(R.drawable.icon_3v3_blue_lose);

            if (mCountdown>=5){
                UIUtils.showView(mIvRedShow);
                UIUtils.showView(mIvBlueShow);
                mIvRedShow.setImageResource(R.drawable.icon_3v3_win);
                mIvBlueShow.setImageResource(R.drawable.icon_3v3_lose);
                sendResMessage();
            }

        } else if (TextUtils.equals(succTeam, "blue")) {
            UIUtils.showView(mIvRedResult);
            UIUtils.showView(mIvBlueResult);

            mIvRedResult.setImageResource(R.drawable.icon_3v3_red_lose);
            mIvBlueResult.setImageResource(R.drawable.icon_3v3_blue_win);

            if (mCountdown>=5){
                UIUtils.showView(mIvRedShow);
                UIUtils.showView(mIvBlueShow);
                mIvRedShow.setImageResource(R.drawable.icon_3v3_lose);
                mIvBlueShow.setImageResource(R.drawable.icon_3v3_win);
                sendResMessage();
            }

        } else {
            UIUtils.goneView(mIvRedResult);
            UIUtils.goneView(mIvBlueResult);
            UIUtils.goneView(mIvRedShow);
            UIUtils.goneView(mIvBlueShow);

            // No winner: same shutdown as in setResultDatas, ending with status 0 on the next
            // tick.
            setVisibility(false);
            mStatus = 9;
            mCountdown = 0;
            setTvTime(mCountdown);
            countDown();
        }

        getRedC(bean.getRedCenterUid());
        getBlueC(bean.getBlueCenterUid());

        if (mCountdown>=8){
            MBLive3V3UserMvpBean mvpBean = bean.getUserMvp();
            if (mvpBean != null && !TextUtils.isEmpty(mvpBean.getNickname()) && mvpBean.getTotalPrice() > 0 && (TextUtils.equals(succTeam, "red") || TextUtils.equals(succTeam, "blue"))) {
                set3V3ShowStage(String.format("%s为%s贡献%s票，斩获MVP", mvpBean.getNickname(), TextUtils.equals(succTeam, "red") ? "红队" : "蓝队", mvpBean.getTotalPrice()));
            }
        }

    }

    /**
     * Finds which red player matches the center uid, shows the center badge and moves that player
     * to slot one (index 1 uses order 2 then 1 then 3). With no match the badge is hidden and the
     * default 1-2-3 order is used.
     */
    private void getRedC(String uid) {
        if (mTeamListDatas == null || mTeamListDatas.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> teamListLeft = mTeamListDatas.get(0);
        if (teamListLeft == null || teamListLeft.size() != 3) {
            return;
        }

        MBLive3V3ListBean one = teamListLeft.get(0);
        MBLive3V3ListBean two = teamListLeft.get(1);
        MBLive3V3ListBean three = teamListLeft.get(2);

        if (one != null && TextUtils.equals(one.getUid(), uid)) {
            UIUtils.showView(mIvRedCOne);
            setRedTeamListDatas(teamListLeft, 1);
        } else if (two != null && TextUtils.equals(two.getUid(), uid)) {
            UIUtils.showView(mIvRedCOne);
            setRedTeamListDatas(teamListLeft, 2);
        } else if (three != null && TextUtils.equals(three.getUid(), uid)) {
            UIUtils.showView(mIvRedCOne);
            setRedTeamListDatas(teamListLeft, 3);
        } else {
            UIUtils.goneView(mIvRedCOne);
            setRedTeamListDatas(teamListLeft, 1);
        }

    }

    /**
     * Mirror of getRedC for the blue team at index 1 and its badge.
     */
    private void getBlueC(String uid) {

        if (mTeamListDatas == null || mTeamListDatas.size() != 2) {
            return;
        }
        List<MBLive3V3ListBean> teamListRight = mTeamListDatas.get(1);
        if (teamListRight == null || teamListRight.size() != 3) {
            return;
        }

        MBLive3V3ListBean one = teamListRight.get(0);
        MBLive3V3ListBean two = teamListRight.get(1);
        MBLive3V3ListBean three = teamListRight.get(2);

        if (one != null && TextUtils.equals(one.getUid(), uid)) {
            UIUtils.showView(mIvBlueCOne);
            setBlueTeamListDatas(teamListRight, 1);
        } else if (two != null && TextUtils.equals(two.getUid(), uid)) {
            UIUtils.showView(mIvBlueCOne);
            setBlueTeamListDatas(teamListRight, 2);
        } else if (three != null && TextUtils.equals(three.getUid(), uid)) {
            UIUtils.showView(mIvBlueCOne);
            setBlueTeamListDatas(teamListRight, 3);
        } else {
            UIUtils.goneView(mIvBlueCOne);
            setBlueTeamListDatas(teamListRight, 1);
        }
    }

    /**
     * The panel and the rank icon swap: one is shown exactly when the other is hidden.
     */
    private void setVisibility(boolean isShow) {
        if (isShow) {
            UIUtils.showView(mLlPk);
            UIUtils.goneView(mIvRank);
        } else {
            UIUtils.goneView(mLlPk);
            UIUtils.showView(mIvRank);
        }
    }

    /**
     * Queues MSG_TIME one second ahead, replacing any pending one.
     */
    private void sendTimeMessage() {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_TIME);
        mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
    }

    /**
     * Removing the pending message first makes each new banner restart the full 8 s delay.
     */
    private void sendAddMessage(){
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_ADD_TIME);
        mHandler.sendEmptyMessageDelayed(MSG_ADD_TIME, 8000);
    }

    private void updateAddTime() {
        UIUtils.goneView(mTvAddContent);
    }

    /**
     * Replacing any pending message restarts the 5 s delay before the win/lose badges are hidden.
     */
    private void sendResMessage(){
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_RES_TIME);
        mHandler.sendEmptyMessageDelayed(MSG_RES_TIME, 5000);
    }

    private void updateResultTime(){
        UIUtils.goneView(mIvRedShow);
        UIUtils.goneView(mIvBlueShow);
    }

    /**
     * Opens another anchor's room from a name tap. Taps on the current room's own anchor are
     * ignored, as are taps when there is no room id or when Utils.isNotClickable reports a rapid
     * repeat.
     */
    private void openLiveRoom(String rid){
        if (TextUtils.isEmpty(mRoomId)){
            return;
        }
        if (TextUtils.equals(mRoomId,rid)){
            return;
        }
        if (Utils.isNotClickable()){
            return;
        }
        AnchorInfo anchorInfo = new AnchorInfo();
        anchorInfo.setRid(rid);
        Utils.openLiveRoom(mContext,anchorInfo);
    }

}
