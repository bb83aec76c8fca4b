/*
 * Counts down to an absolute stop time measured with SystemClock.elapsedRealtime, ticking through
 * messages on its own Handler. start or reset records the stop time and posts MSG. Each message
 * computes the time left, reports it through onChange and posts the next tick one interval after
 * the current tick began. When the time left drops below zero, onFinish notifies the listener and
 * then cancels. mCancelled stops rescheduling when cancel is called during a tick.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class GameTimer {
    public interface OnChangeListener {
        void onChange(long ms);

        void onFinish();
    }

    public OnChangeListener onChangeListener;
    /**
     * The only message type, used for every tick.
     */
    public static final int MSG = 1;

    /**
     * 总时间(決定是否執行)
     */
    public long mMillisInFuture;
    /**
     * 結束時間
     */
    public long mStopTimeInFuture;
    /**
     * 間隔時間
     */
    public final long mCountdownInterval;

    /**
     * Checked after onChange, so calling cancel from inside the listener prevents the next tick
     * from being posted.
     */
    private boolean mCancelled = false;

    public GameTimer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
    }

    /**
     * Removes pending tick messages.
     */
    public final void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * The listener runs first and pending ticks are removed afterwards.
     */
    public void onFinish() {
        if (onChangeListener != null)
            onChangeListener.onFinish();
        cancel();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the GameTimer, so
     * that thread must have one.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (GameTimer.this) {
                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                // Exactly 0 ms left still counts as a tick, so the finish happens on the following
                // message.
                if (millisLeft < 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    if (onChangeListener != null)
                        onChangeListener.onChange(millisLeft);
                    // take into account user's onChange time
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    // special case: user's onChange took the same time or
                    // longer than interval
                    while (delay < 0) delay += mCountdownInterval;
                    if (mCancelled) {
                        return;
                    }
                    // For example, with a 1000 ms interval and an onChange taking 1300 ms, delay
                    // is -300 and becomes 700 after one correction.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    /**
     * Unlike start, a time of zero or less does not finish immediately. The first tick compares
     * against the new stop time and decides.
     */
    public void reset(long time) {
        cancel();
        mCancelled = false;
        this.mMillisInFuture = time;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    public final synchronized GameTimer start() {
        mCancelled = false;
        // A non-positive duration finishes synchronously without posting any tick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }
}
