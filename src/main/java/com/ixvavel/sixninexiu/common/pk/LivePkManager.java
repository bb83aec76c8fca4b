/*
 * Runs the floating PK panel of a live room. Construction inflates the layout from a ViewStub into
 * a DragLayout and wires the clicks; 1.5 s later the panel is measured to size the float view.
 * updatePKData fills names, icons and scores and starts a one-second Timer. The Timer counts
 * mPKTotalTime down and passes each formatted time to mHandler, so the TextView changes on the
 * handler's thread. Clicking the own avatar or an arrow animates the control panel closed or open,
 * and isAnimationEnd blocks clicks while an animation runs. showPkResult places the result badge
 * and schedules hiding the layout and stopping the timer ten seconds later.
 */
package com.ixvavel.sixninexiu.common.pk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.bean.PKInfo;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.view.DragLayout;

import java.util.Timer;
import java.util.TimerTask;

public class LivePkManager implements View.OnClickListener {

    public Context mContext;
    /**
     * Message codes for mHandler: MSG_INIT_VIEW measures the inflated views, and MSG_UPDATE_TIME
     * shows the string in msg.obj as the countdown.
     */
    public static final int MSG_INIT_VIEW = 0;
    public static final int MSG_UPDATE_TIME = 1;
    /**
     * isPkPancelOpen flips on each accepted toggle click, isAnimationEnd is false while a toggle
     * animation runs, and isOnLeftBorder holds the edge DragLayout last reported, which picks the
     * arrow shown.
     */
    public boolean isPkPancelOpen = true;
    public boolean isAnimationEnd = true;
    public boolean isOnLeftBorder = true;

    public TextView mOwnAnchorNameTv;                  //己方主播名字
    public TextView mOtherAnchorNameTv;                //对方主播名字
    public TextView mOwnScoreTv;                       //己方分数
    public TextView mOtherScoreTv;                     //对方分数
    public TextView mPkTimeTv;                         //Pk结束时间
    public ProgressBar mPkProgressBar;                 //Pk进度条
    public ImageView mPkResult;                        //Pk结果标志
    public ImageView mOwnAvatarIv;                     //己方头像
    public ImageView mOwnSponsorIv;                    //赞助按钮
    public ImageView mPkArrowToLeftIv;                 //Pk面板展开左箭头
    public ImageView mPkArrowToRightIv;                //Pk面板展开右箭头
    public ImageView mOtherAvatarIv;                   //对方主播图像
    public View mOwnAvatarLayout;                      //己方主播布局
    public View mOtherAvatarLayout;                    //对方主播布局
    public View mPkDetailPanelRl;                      //Pk面板布局
    public View mPkControlPanelRl;
    public DragLayout mPKLayout;
    public PKInfo mPKInfo;

    public ViewStub mPKViewStub;

    /**
     * Created by startTimer; its task runs on the Timer's own thread, not on the handler's thread.
     */
    public Timer timer;

    /**
     * Width of the detail panel, measured when MSG_INIT_VIEW runs; it stays 0 until then.
     */
    public int paneRlWidth;
    /**
     * Seconds left in the PK; resetPKTime and the timer task both read and write it under the
     * manager's lock.
     */
    public int mPKTotalTime = 0;
    /**
     * Set by updatePKData and cleared by showPkResult; showPkLayout only makes the layout visible
     * while it is true.
     */
    public boolean inPking = false;

    public LivePkManager(Context context, ViewStub pkStub) {
        initLivePkManager(context, pkStub);
    }

    private void initView(View view) {
        mOwnAnchorNameTv = (TextView) view.findViewById(R.id.tv_own_anchor_name);
        mOtherAnchorNameTv = (TextView) view.findViewById(R.id.tv_other_anchor_name);
        mOwnScoreTv = (TextView) view.findViewById(R.id.tv_own_anchor_score);
        mOtherScoreTv = (TextView) view.findViewById(R.id.tv_other_anchor_score);
        mPkTimeTv = (TextView) view.findViewById(R.id.tv_live_pk_time);

        mPkProgressBar = (ProgressBar) view.findViewById(R.id.sb_live_pk_progressbar);
        mPkResult = (ImageView) view.findViewById(R.id.iv_pk_result);
        mOwnAvatarIv = (ImageView) view.findViewById(R.id.iv_pk_own_avatar);
        mOwnAvatarIv.setOnClickListener(this);
        mOwnSponsorIv = (ImageView) view.findViewById(R.id.iv_pk_own_sponsor);
        mOwnSponsorIv.setOnClickListener(this);

        mPkArrowToLeftIv = (ImageView) view.findViewById(R.id.iv_pk_arrow_to_left);
        mPkArrowToLeftIv.setOnClickListener(this);
        mPkArrowToRightIv = (ImageView) view.findViewById(R.id.iv_pk_arrow_to_right);
        mPkArrowToRightIv.setOnClickListener(this);

        mOtherAvatarIv = (ImageView) view.findViewById(R.id.iv_pk_other_avatar);
        mOtherAvatarLayout = view.findViewById(R.id.ll_pk_other);
        mOtherAvatarLayout.setOnClickListener(this);

        mPkDetailPanelRl = view.findViewById(R.id.rl_pk_detail_panel);
        mPkControlPanelRl = view.findViewById(R.id.rl_pk_control_panel);
        mOwnAvatarLayout = view.findViewById(R.id.ll_pk_own);
        // Delayed 1.5 s so the views have been through layout; getWidth and getHeight return 0
        // before the first layout pass.
        mHandler.sendEmptyMessageDelayed(MSG_INIT_VIEW, 1500);

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the manager, so that
     * thread must have a looper, and every message below runs there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INIT_VIEW:
                    paneRlWidth = mPkDetailPanelRl.getWidth();
                    int avatorWidth = mOwnAvatarLayout.getWidth();
                    int avatorHeight = mOwnAvatarLayout.getHeight();
                    // The float width is the avatar block plus twice Utils.dip2px(mContext, 14);
                    // if that returns 28, a 120 px avatar gives 120 + 56 = 176 px.
                    mPKLayout.setFloatViewSize(avatorWidth + Utils.dip2px(mContext, 14.0F) * 2, avatorHeight);
                    break;
                case MSG_UPDATE_TIME:
                    mPkTimeTv.setText((String) msg.obj);
                    break;
            }
        }
    };

    public void initLivePkManager(Context context, ViewStub viewStub) {
        mContext = context;
        mPKViewStub = viewStub;
        // Inflates only while mPKLayout is null. A ViewStub can be inflated only once, so a
        // repeated call must not reach inflate.
        if (mPKLayout == null) {
            mPKViewStub.setLayoutResource(R.layout.ns_live_pk_layout);
            mPKLayout = (DragLayout) mPKViewStub.inflate();
            initView(mPKLayout);
            // Move type 2 with dragging on is the open-panel state that openPKDetailPanelAnimation
            // restores; closing switches to type 0 with touch limit on.
            mPKLayout.setMoveType(2);
            mPKLayout.setIsDrag(true);
            mPKLayout.setFloatViewCallBack(new DragLayout.FloatViewCallBack() {
                @Override
                public void onLeftBorder(boolean isLeft) {
                    // DragLayout reports the edge after a drag, and the arrow then shown points
                    // away from that edge.
                    isOnLeftBorder = isLeft;
                    resetArrowOrientation(isLeft);
                }

                @Override
                public void onOrientationAreaChange(boolean isHorizontal) {

                }
            });

        }
    }

    private void resetArrowOrientation(boolean isLeft) {
        if (isLeft) {
            mPkArrowToRightIv.setVisibility(View.VISIBLE);
            mPkArrowToLeftIv.setVisibility(View.GONE);
        } else {
            mPkArrowToRightIv.setVisibility(View.GONE);
            mPkArrowToLeftIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clamps progress to 10..90, so the bar never shows a side completely full or empty: 3 shows
     * as 10, 95 as 90, and 50 stays 50.
     */
    private void setPKData(int pkProgress, String allCount, String otherCount) {
        if (pkProgress <= 10) {
            pkProgress = 10;
        } else if (pkProgress >= 90) {
            pkProgress = 90;
        }
        mPkProgressBar.setProgress(pkProgress);
        mOwnScoreTv.setText(allCount);
        mOtherScoreTv.setText(otherCount);
    }

    /**
     * Stops the countdown and drops every pending message and runnable on mHandler, including a
     * scheduled dismissal and a pending MSG_INIT_VIEW.
     */
    public void clearAll() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Slides the control panel 500 px left while fading it out; animSet.setDuration(300) applies
     * to every child, so both parts run 300 ms.
     */
    public void closePKDetailPanelAnimation() {
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(mPkControlPanelRl, "translationX", 0,
                -500);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mPkControlPanelRl, "alpha",
                1, 0);
        alphaAnimator.setDuration(100);
        animSet.play(animatorTranslateX).with(alphaAnimator);
        animSet.setDuration(300);
        animSet.start();
        // The listener is added right after start but still gets onAnimationEnd, since the
        // animation cannot end before this method returns on the same thread.
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Re-enables toggle clicks, puts DragLayout into the collapsed settings and shows
                // the arrow that matches the current edge.
                isAnimationEnd = true;
                mPKLayout.setTouchLimit(true);
                mPKLayout.setMoveType(0);
                resetArrowOrientation(isOnLeftBorder);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void dismissPkLayout() {
        // Runs on mHandler 10 s later, and only clearAll removes it before then; clearAll inside
        // it also drops any other pending messages.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gonePKLayout();
                clearAll();
            }
        }, 10 * 1000);
    }

    public void gonePKLayout() {
        if (mPKLayout != null && mPKLayout.getVisibility() != View.GONE) {
            mPKLayout.setVisibility(View.GONE);

        }
    }

    public void initPkLayoutPos(int height) {
        // setY places the layout's top at height pixels in its parent's coordinates.
        mPKLayout.setY(height);
    }

    @Override
    public void onClick(View v) {
        // Other-anchor clicks need both mPKInfo and a callback, and sponsor clicks pass
        // user_state; the avatar and both arrows share the toggle path.
        if (v.getId() == R.id.ll_pk_other) {
            if (mPKInfo == null) {
                return;
            }
            if (mClickCallBack != null) {
                mClickCallBack.onOtherAnchorClick(mPKInfo);
            }
        } else if (v.getId() == R.id.iv_pk_own_sponsor) {
            if (mClickCallBack != null && mPKInfo != null) {
                mClickCallBack.onOwnSponsorIvClick(mPKInfo.getUser_state());
            }
        } else if (v.getId() == R.id.iv_pk_arrow_to_right || v.getId() == R.id.iv_pk_arrow_to_left || v.getId() == R.id.iv_pk_own_avatar) {
            // Clicks during an animation are ignored. isPkPancelOpen flips at once, before the
            // animation ends, so it holds the target state.
            if (isAnimationEnd) {
                isAnimationEnd = false;
                if (isPkPancelOpen) {
                    closePKDetailPanelAnimation();
                } else {
                    openPKDetailPanelAnimation(isOnLeftBorder);
                }
                isPkPancelOpen = !isPkPancelOpen;
            }
        }
    }

    /**
     * 开启Pk面板
     */
    public void openPKDetailPanelAnimation(boolean isLeft) {
        // Both arrows hide while the panel is open; the close animation's end shows one again.
        mPkArrowToRightIv.setVisibility(View.GONE);
        mPkArrowToLeftIv.setVisibility(View.GONE);
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mPkControlPanelRl, "alpha",
                0, 1);
        // The panel starts one panel width left of its rest position and slides to 0 while fading
        // in.
        ObjectAnimator animatorTranslateX = ObjectAnimator.ofFloat(mPkControlPanelRl, "translationX", -mPkControlPanelRl.getWidth(),
                0);
        alphaAnimator.setDuration(100);

        if (!isLeft) {
            ObjectAnimator layoutAnimatorTranslateX = ObjectAnimator.ofFloat(mPKLayout, "translationX", 0,
                    0);
            layoutAnimatorTranslateX.setDuration(100);
            animSet.play(animatorTranslateX).with(layoutAnimatorTranslateX);
        }
        animSet.play(animatorTranslateX).with(alphaAnimator);
        animSet.setDuration(300);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Open state: touch limit off and move type 2, the same settings as at inflation.
                isAnimationEnd = true;
                mPKLayout.setTouchLimit(false);
                mPKLayout.setMoveType(2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public ClickCallBack mClickCallBack;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void onOtherAnchorClick(PKInfo pkInfo);

        void onOwnSponsorIvClick(int userState);
    }

    /**
     * 重置Pk计时
     *
     * @param time 计时时间
     */
    public synchronized void resetPKTime(int time) {
        // Synchronized on the manager, the lock the timer task also holds. The text is posted to
        // mHandler rather than set here, because the timer thread must not touch views.
        mPKTotalTime = time;
        String strTime = Utils.formatLivePKTime(mPKTotalTime);
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_UPDATE_TIME;
        msg.obj = strTime;
        mHandler.sendMessage(msg);
    }

    /**
     * Any running timer is cancelled first, so only one countdown runs; a cancelled Timer cannot
     * be reused, hence the new one.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (LivePkManager.this) {
                    // Counts down by one per tick and stops updating at 0 (3 → 2 → 1 → 0); the
                    // timer still fires until clearAll cancels it.
                    int second = mPKTotalTime - 1;
                    if (second >= 0) {
                        resetPKTime(second);
                    }
                }
            }
        };
        // First tick after 1 s, then every 1 s with fixed delay, so ticks can drift when the
        // thread is busy.
        timer.schedule(task, 1000, 1000);
    }

    public void updatePKData(PKInfo info) {
        inPking = true;
        mPKInfo = info;
        // user_state 1 keeps the live and opponent order; any other value swaps names and icons
        // between the two sides.
        if (mPKInfo.getUser_state() == 1) {
            mOwnAnchorNameTv.setText(mPKInfo.getLive_name());
            mOtherAnchorNameTv.setText(mPKInfo.getOpponent_name());
            mOwnAvatarIv.setImageResource(R.drawable.live_pk_own_icon);
            mOtherAvatarIv.setImageResource(R.drawable.live_pk_other_icon);
        } else {
            mOwnAnchorNameTv.setText(mPKInfo.getOpponent_name());
            mOtherAnchorNameTv.setText(mPKInfo.getLive_name());
            mOwnAvatarIv.setImageResource(R.drawable.live_pk_other_icon);
            mOtherAvatarIv.setImageResource(R.drawable.live_pk_own_icon);
        }
        // Shows the start time at once; the timer then counts down from it.
        resetPKTime(mPKInfo.getTimer_num());
        startTimer();
        updatePKProgress(mPKInfo);
    }

    public void updatePKProgress(PKInfo info) {
        if (info == null) {
            return;
        }
        if (info.getUser_state() == 1) {
            setPKData(info.getPer_count(), info.getLive_count(), info.getOpponent_count());
        } else {
            // In the swapped view the share shown is 100 minus per_count, so per_count 70 shows
            // 30, and the two counts trade places too.
            setPKData(100 - info.getPer_count(), info.getOpponent_count(), info.getLive_count());
        }
    }

    public void showPkLayout() {
        // Visibility only changes during a PK, but the result badge is hidden on every call.
        if (inPking) {
            if (mPKLayout != null && mPKLayout.getVisibility() != View.VISIBLE) {
                mPKLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mPkResult != null) {
            mPkResult.setVisibility(View.GONE);
        }
    }

    /**
     * result sets the badge's position and, through setImageLevel, its drawable level. 0 and 2
     * place it at a quarter of the panel width, 1 at half, anything else at 0; with paneRlWidth
     * 400, result 1 gives 200 minus dip2px(14).
     */
    public void showPkResult(int result) {
        int leftMargin = 0;
        inPking = false;
        mPkResult.setVisibility(View.VISIBLE);
        switch (result) {
            case 0:
                leftMargin = paneRlWidth / 4;
                break;
            case 1:
                leftMargin = paneRlWidth / 2;
                break;
            case 2:
                leftMargin = paneRlWidth / 4;
                break;
            default:
                break;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPkResult.getLayoutParams();
        lp.leftMargin = (leftMargin - Utils.dip2px(mContext, 14.0F));
        mPkResult.setLayoutParams(lp);
        mPkResult.setImageLevel(result);
        dismissPkLayout();
    }
}
