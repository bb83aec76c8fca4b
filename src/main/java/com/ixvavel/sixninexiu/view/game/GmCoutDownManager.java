package com.ixvavel.sixninexiu.view.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.util.UIUtils;

/**
 * The game's countdown (view gd_countdown of gm_cupid_layout): shows the seconds left of the
 * current stage as two digit pictures, counts down once a second and tells the listener at 0.
 */
public class GmCoutDownManager {

    public interface CountDownListener {
        void onCountDownEndListener();
    }

    public View mCountDownView;
    public ImageView mTensIv;
    public ImageView mOnesIv;
    public CountDownListener mListener;
    public int mLeft;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeft--;
            show();
            if (mLeft > 0) {
                mHandler.postDelayed(this, 1000);
            } else if (mListener != null) {
                mListener.onCountDownEndListener();
            }
        }
    };

    public void init(Context context, View countDownView) {
        mCountDownView = countDownView;
        mTensIv = (ImageView) countDownView.findViewById(R.id.iv_countdown_tens);
        mOnesIv = (ImageView) countDownView.findViewById(R.id.iv_countdown_ones);
    }

    public void setCountDownListener(CountDownListener listener) {
        mListener = listener;
    }

    /** Starts counting seconds down for a stage (1 prepare, 2 betting), replacing a running count. */
    public void startCountDown(int seconds, int type) {
        mLeft = Math.max(0, seconds);
        mHandler.removeCallbacks(mTick);
        show();
        if (mLeft > 0) {
            mHandler.postDelayed(mTick, 1000);
        }
    }

    private void show() {
        int shown = Math.min(mLeft, 99);
        mTensIv.setImageResource(UIUtils.getGMCountDownNum(shown / 10));
        mOnesIv.setImageResource(UIUtils.getGMCountDownNum(shown % 10));
        mCountDownView.setVisibility(View.VISIBLE);
    }

    public void relese() {
        mHandler.removeCallbacks(mTick);
        mListener = null;
    }
}
