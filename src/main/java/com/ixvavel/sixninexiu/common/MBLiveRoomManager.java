/*
 * Inflates a loading overlay into the host layout, shows the anchor's poster with a frame
 * animation while a stream starts, and hides it on request. Every visual change after setup runs
 * as a message on mHandler. showOnLineLoading and dismissOnlineLoading both post LOADING_START,
 * and mIsLoadingAnimStop decides whether that message starts the animation or stops it and hides
 * the play-loading view. dismissStatusViews posts LOADING_GONE to hide the whole overlay and drop
 * queued messages. The constructor runs initView, which inflates the layout once and then calls
 * initDatas to choose the poster and decide whether loading is shown at all.
 */
package com.ixvavel.sixninexiu.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.common.util.AnimatorUtils;
import com.ixvavel.sixninexiu.common.util.CheckUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;

/**
 * Description:口播房间管理类，包括loading，开播发起端移动网络等提示
 */
public class MBLiveRoomManager {
    /**
     * Message that fades mNetTipsLayout out through AnimatorUtils.alphaTween; showUseMobileNetTips
     * posts it 2000 ms after the tips' entry animation ends.
     */
    public static final int HIND_FLOW_TIPS = 5003;
    public View mLiveRoomView;
    public AnchorInfo mMBAnchor;
    public String mPosterUrl;

    public FrameLayout mFlLoadingAndEnd;
    public View mNetTipsLayout;

    public RelativeLayout mRlPlayLoading;
    public ImageView mLoadingPoster;
    public ImageView mLoadingIcon;

    public Activity mContext;
    public RelativeLayout mRlLoading;
    public int mRoomType;
    /**
     * Message codes for mHandler; they must stay distinct from HIND_FLOW_TIPS and from each other
     * or the switch would route them to the wrong case.
     */
    public static final int LOADING_START = 1;
    public static final int LOADING_GONE = 2;
    public AnimationDrawable mAnimationDrawable;

    //是否移除loading动画
    public boolean mIsLoadingAnimStop;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this manager, and every view change in handleMessage runs on that thread.
     */
    public @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIND_FLOW_TIPS: {
                    AnimatorUtils.alphaTween(mNetTipsLayout);
                    break;
                }
                // One code serves both start and stop. showOnLineLoading posts it while the flag
                // is false, so the animation starts. dismissOnlineLoading sets the flag to true
                // first, so the same code stops the animation and hides mRlPlayLoading.
                case LOADING_START:
                    if (!mIsLoadingAnimStop) {
                        showPlayLoadingAnim();
                    } else {
                        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                            mAnimationDrawable.stop();
                        }
                        if (mRlPlayLoading != null) {
                            mRlPlayLoading.setVisibility(View.GONE);
                        }
                    }
                    break;
                case LOADING_GONE:
                    if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
                        mAnimationDrawable.stop();
                    }
                    if (mFlLoadingAndEnd != null) {
                        mFlLoadingAndEnd.setVisibility(View.GONE);
                    }
                    // Clearing the queue after hiding keeps a pending LOADING_START or
                    // HIND_FLOW_TIPS from running against the hidden overlay.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public MBLiveRoomManager(Activity context, AnchorInfo anchor, RelativeLayout loadingLayout) {
        mContext = context;
        mMBAnchor = anchor;
        mRlLoading = loadingLayout;
        initView();
    }


    /**
     * The poster prefers getMobileliveimg and falls back to getPhonehallposter when it is empty.
     * With a null anchor, mRoomType stays 0 and mPosterUrl stays null, so loading is still shown
     * unless isSwitched is set.
     */
    private void initDatas() {
        if (mMBAnchor != null) {
            mRoomType = mMBAnchor.getRoomType();
            if (TextUtils.isEmpty(mMBAnchor.getMobileliveimg())) {
                mPosterUrl = mMBAnchor.getPhonehallposter();
            } else {
                mPosterUrl = mMBAnchor.getMobileliveimg();
            }
        }
        // The static MBLiveFragment.isSwitched suppresses the loading page entirely, and room
        // types 18 and 19 skip it as well; removeHandler resets the flag to false.
        if (!MBLiveFragment.isSwitched) {
            if (mRoomType != 18 && mRoomType != 19) {
                if (mFlLoadingAndEnd != null) {
                    mFlLoadingAndEnd.setVisibility(View.VISIBLE);
                }
                showOnLineLoading();
            }
        }
    }

    private void initView() {
        // Returning when mLiveRoomView is already set makes a repeated call a no-op, so the layout
        // is inflated only once per manager.
        if (mContext == null || mLiveRoomView != null || mRlLoading == null) {
            return;
        }
        mLiveRoomView = LayoutInflater.from(mContext).inflate(R.layout.mb_liveroom_loading, null);
        // The host is emptied before the inflated view is added, so the findViewById calls below
        // can only resolve views from this layout.
        mRlLoading.removeAllViews();
        mRlLoading.addView(mLiveRoomView);
        mNetTipsLayout = mRlLoading.findViewById(R.id.rl_net_tips_layout);
        mFlLoadingAndEnd = mRlLoading.findViewById(R.id.fl_loadingAndEnd);
        mRlPlayLoading = mRlLoading.findViewById(R.id.rl_play_loading);
        mLoadingPoster = mRlLoading.findViewById(R.id.loading_poster);
        mLoadingIcon = mRlLoading.findViewById(R.id.loading_icon);
        initDatas();

    }

    //手机直播————loading页面
    private void showOnLineLoading() {

        // Needs the handler, the play-loading container and the poster view; if any is missing,
        // nothing is shown and no message is posted.
        if (mHandler == null || mRlPlayLoading == null || mLoadingPoster == null) {
            return;
        }

        mRlPlayLoading.setVisibility(View.VISIBLE);
        NsApp.displayImage(mLoadingPoster, mPosterUrl);
        // The start is queued rather than run inline. If dismissOnlineLoading runs before the
        // queue is handled, the flag is already true when this message arrives, so it stops and
        // hides instead of starting.
        Message msg = new Message();
        msg.what = LOADING_START;
        mHandler.sendMessage(msg);
    }


    public void dismissOnlineLoading() {
        if (mHandler == null) {
            return;
        }
        mIsLoadingAnimStop=true;
        Message msg = mHandler.obtainMessage();
        msg.what = LOADING_START;
        mHandler.sendMessage(msg);
    }

    /**
     * The cast assumes player_loading_anim yields an AnimationDrawable; keeping it in
     * mAnimationDrawable is what lets LOADING_START and LOADING_GONE stop it later.
     */
    private void showPlayLoadingAnim() {
        if (mLoadingIcon == null) {
            return;
        }
        mLoadingIcon.setImageResource(R.drawable.player_loading_anim);
        mAnimationDrawable = (AnimationDrawable) mLoadingIcon.getDrawable();
        mAnimationDrawable.start();
    }

    public void dismissStatusViews() {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage();
        msg.what = LOADING_GONE;
        mHandler.sendMessage(msg);
    }

    private void goneUseMobileNetTips() {
        if (mNetTipsLayout != null) {
            mNetTipsLayout.setVisibility(View.GONE);
        }

    }

    //检查当前联网状态
    public void checkCurentNetType(boolean isDelay) {
        if (mContext == null) {
            return;
        }
        // The detected type is stored globally in NsApp.currentNetType. On mobile data the toast
        // is skipped only when the user is an anchor and isDelay is true; every other combination
        // shows it.
        NsApp.currentNetType = NetUtils.getCurrentNetType(mContext);
        if (NsApp.NetType.MOBILE.equals(NsApp.currentNetType)) {
            if (!CheckUtil.checkIs_Anchor() || !isDelay) {
                MyToast.MakeToast("您当前正在使用非Wi-Fi网络");
            }
        }
    }

    private void showUseMobileNetTips() {
        // When the entry animation ends, a HIND_FLOW_TIPS message is scheduled to fade the tips
        // out 2000 ms later.
        AnimatorUtils.startAnimation(mContext, mNetTipsLayout, new AnimatorUtils.AnimationCallBack() {
            @Override
            public void onEnd() {
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(HIND_FLOW_TIPS, 2000);
                }
            }
        });
    }

    public void removeHandler() {
        // Resets the static switch flag so the next room shows loading again, and empties the
        // queue; unlike the score manager, mHandler stays usable afterwards.
        MBLiveFragment.isSwitched = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
