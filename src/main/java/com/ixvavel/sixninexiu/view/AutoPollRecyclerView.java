/*
 * Scrolls a list sideways on its own. start posts a task that moves the list by span pixels every
 * 16 ms and reposts itself while running and canRun are both true. stop clears running and removes
 * the pending post. span is set from the screen width so that one screen width passes in a chosen
 * time; the static longSpan and shortSpan are recomputed by each constructor. The task holds the
 * view only through a weak reference.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoPollRecyclerView extends RecyclerView {
    //速度
    public static final float ONE_PG_TIME = 200F;
    public static final long TIME_AUTO_POLL = 16;
    public static final int TYPE_LONG = 0;
    public static final int TYPE_SHORT = 1;

    public static float longSpan;
    public static float shortSpan;


    public float span = 0;

    public AutoPollTask autoPollTask;
    public boolean running;
    public boolean canRun;

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        autoPollTask = new AutoPollTask(this);

        // Pixels per tick so that one screen width passes in 200 ms: on a 1080 px screen this is
        // 1080*16/200 = 86.4, and scrollBy later truncates it to 86.
        longSpan = getDeviceWidth( context )*TIME_AUTO_POLL/AutoPollRecyclerView.ONE_PG_TIME;
        // Slower preset, one screen width per 2200 ms: 1080*16/2200 ≈ 7.85, so the list scrolls 7
        // px per tick after truncation.
        shortSpan = getDeviceWidth( context )*TIME_AUTO_POLL/2200F;



        span = longSpan;

    }

    public int getDeviceWidth(Context context){
        int screenWidth=((WindowManager)
                context.getSystemService( context.WINDOW_SERVICE ))
                .getDefaultDisplay().getWidth();

        return screenWidth;

    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Declining ACTION_DOWN means the list never starts a drag of its own from a touch
                // it receives directly.
                return false;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 重新设置滚动时间，时间越大滚动越慢
     *
     * @param time （毫秒）
     */
    public void resetSpanValue(Context context, float time) {
        span = getDeviceWidth( context ) * TIME_AUTO_POLL / time;
    }

    public void start() {
        if (running) {
            // Removing the pending post first keeps a second start from running two tick chains at
            // once.
            stop();
        }
        canRun = true;
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    public static class AutoPollTask implements Runnable {
        public final List<WeakReference<AutoPollRecyclerView>> mReferences;

        public AutoPollTask(AutoPollRecyclerView autoPollRecyclerView) {
            mReferences = new ArrayList<>();
            mReferences.add(new WeakReference<>(autoPollRecyclerView));
        }

        @Override
        public void run() {
            for (WeakReference<AutoPollRecyclerView> reference : mReferences) {
                AutoPollRecyclerView recyclerView = reference.get();
                // If any check fails, the repost below is skipped and the tick chain ends.
                if (recyclerView != null && recyclerView.running && recyclerView.canRun) {
                    recyclerView.scrollBy((int) recyclerView.span, 0);
                    recyclerView.postDelayed(recyclerView.autoPollTask, TIME_AUTO_POLL);
                }
            }
        }
    }
}
