/*
 * Shows a small overlay text near the top left of the screen with this app's receive rate,
 * refreshed once per second from TrafficStats for the app's uid. showSpeedView adds the view and
 * starts a Handler loop that reposts itself, and removeSpeedView stops the loop and removes the
 * view. isShowFlag must hold the same value at both calls so that the add and the remove match.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvavel.sixninexiu.R;

public class NetSpeedStatistics {

    public static final String TAG = "NetSpeedStatistics";
    public WindowManager mWindowManager;
    public TextView mSpeedTv;
    public Context mContext;
    public WindowManager.LayoutParams wlp;
    public boolean isShowFlag = false;

    public NetSpeedStatistics(Context context){
        this.mContext = context;
        isShowFlag = true;
        uid = mContext.getApplicationInfo().uid;
        initView();
    }

    public int uid;
    public long currentBytes = 0;
    public long lastBytes = 0 ;

    /**
     * Each tick moves currentBytes into lastBytes, reads the counter again, shows the difference
     * in KB and reposts itself 1000 ms later; for example, 3,145,728 minus 2,097,152 bytes shows
     * 1024.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            lastBytes = currentBytes ;
            currentBytes = TrafficStats.getUidRxBytes(uid);
            mSpeedTv.setText(mContext.getResources().getString(R.string.net_speed, (currentBytes - lastBytes)/1024));
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    private void startNetWartch(){
        // Priming currentBytes here makes the first tick show the bytes received since this call;
        // with currentBytes still 0 it would show the whole counter.
        lastBytes = currentBytes ;
        currentBytes = TrafficStats.getUidRxBytes(uid);
        mHandler.sendEmptyMessage(0);
    }

    public void initView() {
        View view = View.inflate(mContext, R.layout.liveroom_netspeed_layout, null);
        mSpeedTv = (TextView) view.findViewById(R.id.tv_net_speed);
        mSpeedTv.setText(mContext.getResources().getString(R.string.net_speed, (currentBytes - lastBytes)/1024));

        mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wlp = new WindowManager.LayoutParams();
        wlp.format = 1;
        wlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        wlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        // The horizontal offset is a fifth of the display width, for example 216 px on a 1080 px
        // display.
        wlp.x = mWindowManager.getDefaultDisplay().getWidth() / 5;
        wlp.y = 2;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    // 展示悬浮框
    public void showSpeedView() {
        try {
            if (isShowFlag) {
                mWindowManager.addView(mSpeedTv, wlp);
            }
            // Polling starts even when isShowFlag is false and no view was added, and any
            // exception from addView is swallowed before polling starts.
            startNetWartch();
        } catch (Exception e) {
        }
    }

    // 移除悬浮框
    public void removeSpeedView() {
        try {

            // Messages are removed first, so the loop stops even if removeView then throws.
            mHandler.removeCallbacksAndMessages(null);

            if (isShowFlag) {
                mWindowManager.removeView(mSpeedTv);
            }
        } catch (Exception e) {
        }
    }
    public void setIsShowFlag(boolean isShowFlag) {
        this.isShowFlag = isShowFlag;
    }


}
