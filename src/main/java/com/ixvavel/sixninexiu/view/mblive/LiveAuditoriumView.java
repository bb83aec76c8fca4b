/*
 * Shows up to three avatars of room users in a compact strip and asks a listener to refresh them
 * on a randomized timer. Callers hand in users through fillDatas, which redraws the seats through
 * refreshView and schedules message 0 on the handler via notifyRefresh. When that message arrives,
 * the listener's onRefresh is called only if the window has focus; otherwise the timer is
 * re-armed. Detaching from the window or calling releaseRes clears and nulls the handler, after
 * which no further refreshes are scheduled.
 */
package com.ixvavel.sixninexiu.view.mblive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 直播间内置礼堂
 */
public class LiveAuditoriumView extends FrameLayout {

    /**
     * 第一次刷新时间间隔
     */
    public static final long FIRST_REFRESH_TIME = 2000L;
    /**
     * 刷新头像时间间隔下限
     */
    public static final long MIN_REFRESH_TIME = 25000L;



    /**
     * Avatar image slots; index i shows roomUsers.get(i) and is filled in refreshView.
     */
    public ImageView[] auditoriumIvs = new ImageView[3];

    /**
     * Seat containers; refreshView hides them as GONE when there is no user for that position.
     */
    public View mAuditoriumIvParent1, mAuditoriumIvParent2, mAuditoriumIvParent3;

    public Context context;

    public RefreshAuditoriumListenter mRefreshAuditoriumListenter;

    public View rootView;

    /**
     * Holds the list reference passed to fillDatas, not a copy.
     */
    public List<UserBase> roomUsers = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With focus, onRefresh runs but nothing is rescheduled here, so the next timer starts
            // only when fillDatas is called again; without focus, the wait repeats until focus
            // returns.
            if(msg.what == 0 && null != mRefreshAuditoriumListenter){
                if(hasWindowFocus){
                    mRefreshAuditoriumListenter.onRefresh();
                }else {
                    notifyRefresh();
                }
            }
        }
    };

    /**
     * 是否是第一次刷新头像，第一次，刷新的时间为2s
     */
    public boolean isFirst = true;
    /**
     * 是否获取焦点
     */
    public boolean hasWindowFocus = false;
    /**
     * Seeded with a fixed value in initView, so the jitter sequence is the same on every run.
     */
    public Random mRandom;

    public LiveAuditoriumView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveAuditoriumView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public LiveAuditoriumView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 通知刷新头像
     */
    private void notifyRefresh() {
        // The handler is null after detach or releaseRes, so scheduling stops for good.
        if(null == handler){
            return;
        }
        // Clears any pending refresh so repeated calls keep only one timer.
        handler.removeMessages(0);
        if (isFirst) {
            // The first delay falls in 2000–2499 ms; later ones use 25000 + [0, 3000), i.e.
            // 25000–27999 ms.
            handler.sendEmptyMessageDelayed(0, FIRST_REFRESH_TIME + mRandom.nextInt(500));
            isFirst = false;
        }else {
            handler.sendEmptyMessageDelayed(0, MIN_REFRESH_TIME + mRandom.nextInt(3000));
        }

    }

    public void fillDatas(List<UserBase> data) {
        // A null list keeps the previous users but still redraws and re-arms the timer.
        if(null != data){
            this.roomUsers = data;
        }
        refreshView();
        notifyRefresh();
    }

    public void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_auditorium, this);
        auditoriumIvs[0] = rootView.findViewById(R.id.iv_auditorium_01);
        auditoriumIvs[1] = rootView.findViewById(R.id.iv_auditorium_02);
        auditoriumIvs[2] = rootView.findViewById(R.id.iv_auditorium_03);
        mAuditoriumIvParent1 = rootView.findViewById(R.id.rl_seat_1);
        mAuditoriumIvParent2 = rootView.findViewById(R.id.rl_seat_2);
        mAuditoriumIvParent3 = rootView.findViewById(R.id.rl_seat_3);
        // Hidden until refreshView finds at least one user.
        setVisibility(INVISIBLE);
        mRandom = new Random(40);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NSLog.e("onDetachedFromWindow");
        if (null != handler) {
            // Also drops the listener so a detached view holds no reference to it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            mRefreshAuditoriumListenter = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        NSLog.e("onWindowFocusChanged = " + hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
    }

    /**
     * 更新头像
     */
    public void refreshView() {
        if(null == mAuditoriumIvParent1 || null == mAuditoriumIvParent2 || null == mAuditoriumIvParent3
        || null == auditoriumIvs){
            return;
        }
        // Example: with two users, seats 1 and 2 are visible, seat 3 is GONE, and the loop below
        // loads two images.
        mAuditoriumIvParent1.setVisibility(roomUsers.size() > 0 ? VISIBLE : GONE);
        mAuditoriumIvParent2.setVisibility(roomUsers.size() > 1 ? VISIBLE : GONE);
        mAuditoriumIvParent3.setVisibility(roomUsers.size() > 2 ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the layout space reserved when the list is empty.
        setVisibility(roomUsers.size() == 0 ? INVISIBLE : VISIBLE);
        int size = roomUsers.size() >= 3 ? 3 : roomUsers.size();
        for (int i = 0; i < size; i++) {
           NsApp.displayImage(auditoriumIvs[i], roomUsers.get(i).getHeadimage120());
        }
    }

    public void releaseRes() {
        if (null != handler) {
            // Unlike onDetachedFromWindow, this keeps the listener set.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setRefreshAuditoriumListenter(RefreshAuditoriumListenter mRefreshAuditoriumListenter) {
        this.mRefreshAuditoriumListenter = mRefreshAuditoriumListenter;
    }

    public interface RefreshAuditoriumListenter{
        void onRefresh();
    }
}
