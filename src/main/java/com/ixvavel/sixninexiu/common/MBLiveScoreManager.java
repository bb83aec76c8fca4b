/*
 * Builds a per-room scoring panel: it inflates a layout into the host, sets up a 10-column grid of
 * score choices, wires the click handlers and requests the current score state. Server data from
 * the initial request or from setScoreDatas passes through setDatas. It stores the countdown and
 * user status, shows or hides the panel, sets whether mFlScore is selected (which gates scoring),
 * and draws the score text and progress bar. It then starts a one-second MSG_TIME tick, and
 * updateTime decrements the countdown each tick and reschedules until it reaches zero, then
 * collapses and hides the panel. Tapping mFlScore first expands the grid; tapping again submits
 * the chosen position plus one.
 */
package com.ixvavel.sixninexiu.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.adapter.BaseRecyclerAdapter;
import com.ixvavel.sixninexiu.adapter.MBLiveScoreAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MbLiveScoreDataBean;
import com.ixvavel.sixninexiu.bean.VoiceMicInfo;
import com.ixvavel.sixninexiu.common.util.DensityUtil;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.common.util.manager.RequestManager;
import com.ixvavel.sixninexiu.common.util.manager.RequestManagerCallBack;
import com.ixvavel.sixninexiu.view.dialog.MBLiveScoreHelpDialog;

public class MBLiveScoreManager {
    /**
     * Only message code the handler acts on; each one triggers a single countdown step in
     * updateTime.
     */
    public static final int MSG_TIME = 0x00000001;

    public MBLiveScoreAdapter mMBLiveScoreAdapter;
    public RelativeLayout mRlScore;
    public ImageView mIvHelp;
    public TextView mTvTime;
    public View mViewSchedule;
    public TextView mTvScoreNum;
    public FrameLayout mFlScoreNum;
    public ImageView mIvArrow;
    public RecyclerView mRecyclerView;
    public FrameLayout mFlScore;
    public TextView mTvScore;
    public View mViewWhite;


    public Context mContext;
    public int mRoomType;
    public View mScoreView;
    public LiveBaseInterface mFragment;
    /**
     * Countdown taken from getCountDown and decremented once per 1000 ms tick. While it is
     * positive the panel is shown, and at zero or below scoring is refused.
     */
    public int mHaveTime;
    //用户打分状态 0完成 1违规 2达到上限
    public int mUserSetStatus;

    /**
     * Drives the countdown loop; removeHandler sets it to null, and every later scheduling site
     * checks for null, so the loop cannot restart.
     */
    public @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {

                case MSG_TIME:
                    updateTime();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Construction immediately inflates the views and fires the network request for the current
     * score state.
     */
    public MBLiveScoreManager(Activity context, LiveBaseInterface fragment, RelativeLayout scoreLayout, int roomType) {
        mContext = context;
        mFragment = fragment;
        mRlScore = scoreLayout;
        mRoomType = roomType;
        initView();
    }

    private void initView() {
        if (mContext == null || mScoreView != null || mRlScore == null) {
            return;
        }
        mScoreView = LayoutInflater.from(mContext).inflate(R.layout.layout_for_mblive_score, null);
        mRlScore.removeAllViews();
        mRlScore.addView(mScoreView);
        // The panel starts hidden and becomes visible only once setDatas or updateTime sees a
        // positive countdown.
        mRlScore.setVisibility(View.GONE);
        mIvHelp = mRlScore.findViewById(R.id.iv_help);
        mTvTime = mRlScore.findViewById(R.id.tv_time);
        mViewSchedule = mRlScore.findViewById(R.id.view_schedule);
        mTvScoreNum = mRlScore.findViewById(R.id.tv_score_num);
        mFlScoreNum = mRlScore.findViewById(R.id.fl_score_num);
        mIvArrow = mRlScore.findViewById(R.id.iv_arrow);
        mRecyclerView = mRlScore.findViewById(R.id.recycler_view);
        mFlScore = mRlScore.findViewById(R.id.fl_score);
        mTvScore = mRlScore.findViewById(R.id.tv_score);
        mViewWhite = mRlScore.findViewById(R.id.view_white);
        initDatas();
        initEvents();
        getMbLiveScoreData();

    }

    private void initDatas() {
        if (mRecyclerView == null) {
            return;
        }
        mMBLiveScoreAdapter = new MBLiveScoreAdapter();
        // A 10-column grid; the click handler turns the selected adapter position p into score p +
        // 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 10));
        mRecyclerView.setAdapter(mMBLiveScoreAdapter);
        mMBLiveScoreAdapter.setDatas();
    }

    private void initEvents() {
        if (mIvHelp != null) {
            mIvHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()){
                        return;
                    }
                    showHelpDialog();
                }
            });
        }
        if (mIvArrow != null) {
            mIvArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()){
                        return;
                    }
                    closeAnimation();
                }
            });
        }
        if (mFlScore != null) {
            mFlScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNotClickable()){
                        return;
                    }
                    // Scoring requires a logged-in user; otherwise the login screen opens and the
                    // click goes no further.
                    if (mContext != null && NsApp.mUserBase == null) {
                        Utils.startLogin((Activity) mContext, mContext.getString(R.string.live_login_audience));
                        return;
                    }
                    // The selected state of mFlScore means scoring is allowed. When it is not
                    // selected or time has run out, statuses 0, 1 and 2 each give their own toast
                    // and any other status shows nothing.
                    if (!mFlScore.isSelected() || mHaveTime <= 0) {
                        if (mUserSetStatus == 0) {
                            MyToast.MakeToast("本场打分已完成");
                        } else if (mUserSetStatus == 1) {
                            MyToast.MakeToast("您已违规打分");
                        } else if (mUserSetStatus == 2) {
                            MyToast.MakeToast("今日已到达上限分数");
                        }
                        return;
                    }
                    // The first allowed tap expands the hidden grid. Once the grid is visible, a
                    // tap submits the choice. A position below zero means nothing is chosen,
                    // because both animations reset the selection to -1, so no request is sent;
                    // position 4 sends score 5.
                    if (mFlScoreNum != null && mFlScoreNum.getVisibility() == View.INVISIBLE) {
                        //下拉动画
                        startAnimation();
                    } else {
                        //请求打分
                        if (mMBLiveScoreAdapter != null) {
                            int position = mMBLiveScoreAdapter.getSelectorPosition();
                            if (position >= 0) {
                                setScoreData(position + 1);
                            }
                        }
                    }
                }
            });
        }

        if (mMBLiveScoreAdapter != null) {
            mMBLiveScoreAdapter.setOnItemClickListner(new BaseRecyclerAdapter.OnItemClickListner() {
                @Override
                public void onItemClickListner(View v, int position) {
                    // Picking a cell records it as the selection and switches the button label to
                    // the confirm text, so the next tap on mFlScore submits.
                    mMBLiveScoreAdapter.setSelectorPosition(position);
                    if (mTvScore != null) {
                        mTvScore.setText("确认打分");
                    }
                }
            });
        }
    }

    private void showHelpDialog() {
        if (mContext == null) {
            return;
        }
        MBLiveScoreHelpDialog.create(mContext).show();
    }

    /**
     * 打分弹出动画
     */
    private void startAnimation() {
        // VISIBLE is set in onAnimationStart, so the visibility guard stops a second expansion
        // once the first has begun; the selection is cleared so a stale choice is never submitted.
        if (mContext == null || mFlScoreNum == null || mFlScoreNum.getVisibility() == View.VISIBLE) {
            return;
        }
        if (mMBLiveScoreAdapter != null) {
            mMBLiveScoreAdapter.setSelectorPosition(-1);
        }
        Animation anim_translate = AnimationUtils.loadAnimation(mContext, R.anim.anim_stretch);
        mFlScoreNum.setAnimation(anim_translate);
        mFlScoreNum.startAnimation(anim_translate);
        anim_translate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                mFlScoreNum.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 打分收起动画
     */
    private void closeAnimation() {
        // Resets the selection and restores the default button label. INVISIBLE is applied only
        // when the collapse animation ends, which is the state the mFlScore click tests to decide
        // whether to expand again.
        if (mContext == null || mFlScoreNum == null || mFlScoreNum.getVisibility() == View.INVISIBLE) {
            return;
        }
        if (mMBLiveScoreAdapter != null) {
            mMBLiveScoreAdapter.setSelectorPosition(-1);
        }
        if (mTvScore != null) {
            mTvScore.setText("为我打分");
        }
        Animation anim_translate = AnimationUtils.loadAnimation(mContext, R.anim.anim_zoom);
        mFlScoreNum.setAnimation(anim_translate);
        mFlScoreNum.startAnimation(anim_translate);
        anim_translate.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                mFlScoreNum.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
    }

    private void getMbLiveScoreData() {
        // Skips the request when room or mic info is missing, or when the mic nickname is empty or
        // "0".
        if (mFragment == null || mFragment.getRoomInfo() == null || mFragment.getRoomInfo().getVoiceMicInfo() == null) {
            return;
        }
        String micNickname = mFragment.getRoomInfo().getVoiceMicInfo().getMicNickname();
        if (TextUtils.isEmpty(micNickname) || TextUtils.equals(micNickname, "0")) {
            return;
        }
        RequestManager.create().getMbLiveScoreData(mFragment.getRoomInfo().getRid(), new RequestManagerCallBack.MbLiveScoreCallBack() {
            @Override
            public void getData(MbLiveScoreDataBean dataBean) {
                // isAll is true here, so the user status and the allowed state are also taken from
                // this response.
                setDatas(dataBean, true);
            }
        });
    }

    /**
     * 打分 刷新列表
     *
     * @param score 分数
     */
    private void setScoreData(int score) {
        if (mFragment == null || mFragment.getRoomInfo() == null) {
            return;
        }
        VoiceMicInfo voiceMicInfo = mFragment.getRoomInfo().getVoiceMicInfo();
        if (voiceMicInfo == null) {
            return;
        }
        // Codes 200, 401 and 402 all disable further scoring, collapse the grid and toast the
        // server message. 401 and 402 also record status 1 or 2. Any other code changes nothing,
        // so the user can try again.
        RequestManager.create().getScoreData(mFragment.getRoomInfo().getRid(), voiceMicInfo.getMicUid(), score, new RequestManagerCallBack.RequestCodeMsgCallBack() {
            @Override
            public void getData(int requestCode, String msg) {
                if (requestCode == 200 || requestCode == 401 || requestCode == 402) {
                    if (mFlScore != null) {
                        mFlScore.setSelected(false);
                    }
                    closeAnimation();
                    if (!TextUtils.isEmpty(msg)) {
                        MyToast.MakeToast(msg);
                    }
                }
                if (requestCode == 401) {
                    //违规
                    mUserSetStatus = 1;
                } else if (requestCode == 402) {
                    //达到上限
                    mUserSetStatus = 2;
                }
            }
        });
    }


    /**
     * Example with mHaveTime = 2: the first tick shows the panel, drops the count to 1, shows it
     * and reschedules. The second tick drops it to 0, shows it and reschedules once more. The
     * third tick sees 0, writes "00:00", collapses and hides the panel, and schedules nothing
     * further.
     */
    private void updateTime() {
        if (mTvTime == null) {
            return;
        }
        if (mHaveTime > 0) {
            showScore();
            mHaveTime--;
            mTvTime.setText(Utils.getPKToTime(mHaveTime));
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
        } else {
            mTvTime.setText("00:00");
            if (mHaveTime <= 0) {
                closeAnimation();
                hideScore();
            }
        }
    }

    /**
     * Entry point for pushed updates; only works once the views exist. It passes isAll as false,
     * so status and the allowed state come only from the checks in setDatas.
     */
    public void setScoreDatas(MbLiveScoreDataBean dataBean) {
        if (mContext == null || mRlScore == null || mFlScore == null) {
            return;
        }
        setDatas(dataBean, false);
    }

    private void setDatas(MbLiveScoreDataBean dataBean, boolean isAll) {
        if (dataBean == null) {
            return;
        }
        int anthorScore = dataBean.getAnthorScore();
        mHaveTime = dataBean.getCountDown();
        if (mHaveTime > 0) {
            showScore();
        } else {
            hideScore();
        }
        if (isAll) {
            mUserSetStatus = dataBean.getUserSetStatus();
            if (mFlScore != null) {
                if (dataBean.isUserSetScore()) {
                    mFlScore.setSelected(false);
                } else {
                    mFlScore.setSelected(true);
                }
            }
        }

        // A nonzero status always disables scoring. With status 0, a bean uid of 0 enables it, and
        // any other uid leaves the current state unchanged.
        if (mFlScore != null) {
            if (mUserSetStatus != 0) {
                mFlScore.setSelected(false);
            } else {
                if (dataBean.getUid() == 0){
                    mFlScore.setSelected(true);
                }
            }
        }

        if (mTvScoreNum != null) {
            mTvScoreNum.setText(String.format("当前得分：%s分", anthorScore));
        }
        if (mTvTime != null) {
            mTvTime.setText(Utils.getPKToTime(mHaveTime));
            // Removing the pending tick before posting a new one keeps a single countdown chain;
            // two chains would take two off mHaveTime each second.
            if (mHandler != null) {
                mHandler.removeMessages(MSG_TIME);
                mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
            }
        }
        setSchedule(anthorScore);
    }

    /**
     * 设置进度条宽度
     *
     * @param score
     */
    private void setSchedule(int score) {
        // Full bar width is the screen width minus 67 dp, reached at a score of 60. For example, a
        // 1080 px screen at density 3 gives 1080 - 201 = 879 px, and a score of 30 gives 879 * 30
        // / 60 = 439 px after integer division. Multiplying before dividing keeps that precision.
        // At 60 or more the bar is full and mViewWhite is hidden.
        if (mContext == null) {
            return;
        }
        int screenWidth = SystemUtil.getScreenWidth(mContext);
        if (score >= 60) {
            if (mViewWhite != null) {
                mViewWhite.setVisibility(View.GONE);
            }
            setWidth(screenWidth - DensityUtil.dp2px(mContext, 67.0F));
        } else {
            if (mViewWhite != null) {
                mViewWhite.setVisibility(View.VISIBLE);
            }
            setWidth((screenWidth - DensityUtil.dp2px(mContext, 67.0F)) * score / 60);
        }
    }

    private void setWidth(int width) {
        if (mViewSchedule == null) {
            return;
        }
        // The cast assumes the bar sits in a RelativeLayout; a height of -1 is MATCH_PARENT.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewSchedule.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = -1;
        mViewSchedule.setLayoutParams(layoutParams);
    }


    public void showScore() {
        if (mRlScore != null) {
            mRlScore.setVisibility(View.VISIBLE);
        }
    }

    public void hideScore() {
        if (mRlScore != null) {
            mRlScore.setVisibility(View.GONE);
        }
    }

    public void removeHandler() {
        if (mHandler != null) {
            // After this the handler is null for good, so updateTime and setDatas can no longer
            // schedule ticks for this manager.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
