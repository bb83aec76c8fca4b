/*
 * Shows a looping banner carousel: a vertical LinearLayout with a BGAViewPager above a row of dot
 * indicators. setData gives the pager a new BannerAdapter over the shared list and starts at a
 * large virtual position so swiping works both ways, and each index is taken modulo the list size.
 * start posts a Handler runnable once a second that counts mOverTime down and moves to the next
 * page when it reaches zero. Touches, page changes and stop pause or reset that countdown, and
 * release ends it for good. Taps and long presses go through a gesture detector to the item
 * listeners.
 */
package com.ixvavel.sixninexiu.view.banner.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.view.banner.BGAViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends LinearLayout implements
        ViewPager.OnPageChangeListener {
    /**
     * Extra height in dp that onMeasure adds below the pager for the indicator row.
     */
    public static final float CIRCLE_HEIGHT = 6.5f;
    public BGAViewPager mVp;// 轮播图视图

    public LinearLayout mBottom;// 指示器底板

    public int mSelect;// 指示器选中时的图片
    public int mUnSelect;// 指示器未被选中时的图片

    public Context mContext;
    public List<IBanner> mDatas = new ArrayList<>();

    public Handler mHandler;
    public Runnable mRunnable;
    /**
     * mTime is the auto-advance period in milliseconds set by start; mOverTime is what is left of
     * it, lowered by 1000 on each runnable run and reset to mTime on touch and page change.
     */
    public long mTime;
    public long mOverTime;
    public OnItemClickLinstener onItemClickLinstener;
    public OnItemLongClickLinstener onItemLongClickLinstener;
    public GestureDetectorCompat mGestureDetectorCompat;
    public BannerAdapter mAdapter;
    /**
     * Stays true until start is called; while true the runnable does not repost itself.
     */
    public boolean isStop = true;
    /**
     * Virtual pager position, not a data index; take it modulo mDatas.size() to get the item.
     */
    public int mCurrentPosiion;

    public BannerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel, e.g. 6.5 dp at density 2.0 gives 6.5 * 2 + 0.5 = 13.5,
        // truncated to 13.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void init(Context context) {
        this.mContext = context;
        setOrientation(VERTICAL);
        mVp = new BGAViewPager(context);
        mVp.setOffscreenPageLimit(5);// 设置viewpager预加载的缓存数量

        mVp.addOnPageChangeListener(this);
        addView(mVp);

        mBottom = new LinearLayout(context);
        mBottom.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mBottom.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mBottom);

        mHandler = new Handler();
        mRunnable = new Runnable() {

            @Override
            public void run() {
                // With mTime 3000 the runs one, two and three seconds after start leave 2000, 1000
                // and 0, and the third run advances the page.
                mOverTime -= 1000;
                if (!isStop) {
                    mHandler.postDelayed(this, 1000);
                }
                // Advances only when the remaining time lands exactly on zero and there is more
                // than one item; onPageSelected then resets mOverTime to mTime.
                if (mOverTime == 0 && mDatas.size() > 1) {
                    mVp.setCurrentItem(++mCurrentPosiion);
                }
            }
        };
        mGestureDetectorCompat = new GestureDetectorCompat(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        // Reports only a view the adapter still caches for the current virtual
                        // position, and passes the data index, e.g. position 301 with 3 items
                        // gives 1.
                        View mParentView = mAdapter == null ? null : mAdapter
                                .findChildViewForPosition(mCurrentPosiion);
                        if (mParentView != null && onItemLongClickLinstener != null) {
                            onItemLongClickLinstener.onLongClick(mCurrentPosiion
                                    % mDatas.size(), mParentView);
                        }
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View mParentView = mAdapter == null ? null : mAdapter
                                .findChildViewForPosition(mCurrentPosiion);
                        if (mParentView != null && onItemClickLinstener != null) {
                            onItemClickLinstener.onClick(mCurrentPosiion
                                    % mDatas.size(), mParentView);
                        }
                        // dispatchTouchEvent ignores the detector's result, so this value does not
                        // keep the touch from reaching the pager.
                        return true;
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every event goes to the gesture detector and restarts the countdown before the null
        // check, so taps and the reset still happen after release.
        mGestureDetectorCompat.onTouchEvent(ev);
        mOverTime = mTime;
        if (mHandler == null || mRunnable == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Pressing down pauses auto-advance, and lifting or cancelling resumes it at once, so the
        // runnable lowers mOverTime immediately, e.g. mTime 3000 becomes 2000 and the page moves
        // about two seconds after the finger lifts.
        switch ((ev.getAction())) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.postDelayed(mRunnable, 0);
                break;
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mRunnable);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void notifyDataSetChanged() {
        // setData rebuilds the adapter and resets mCurrentPosiion before setCircle reads it, so
        // the indicator marks the first item.
        setData(mDatas);
        setCircle(mSelect, mUnSelect);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mVp == null) {
            return;
        }
        try {
            // Lowers ViewPager's private fling thresholds, looked up by field name through
            // reflection, so shorter and slower swipes count as a fling; if a lookup fails the
            // exception is only printed and the defaults stay.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mFlingDistance");
            mScroller.setAccessible(true);
            mScroller.set(mVp, 10);
            mScroller = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mScroller.setAccessible(true);
            mScroller.set(mVp, 5);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mVp != null) {
            // The pager takes the full given height, and with an exact spec the whole view grows
            // by CIRCLE_HEIGHT dp so the indicator row sits below the pager rather than shrinking
            // it.
            mVp.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, height));
        }
        if (heightmode == View.MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height
                    + dip2px(getContext(), CIRCLE_HEIGHT),
                    View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mBottom == null) {
            return;
        }
        // Maps the virtual position back to a data index to highlight its dot; with one item or
        // none there are no dots and the loop does nothing.
        int index = position % mDatas.size();
        for (int i = 0; i < mBottom.getChildCount(); i++) {
            ImageView iv = (ImageView) mBottom.getChildAt(i);
            if (i == index) {
                iv.setImageResource(mSelect);
            } else {
                iv.setImageResource(mUnSelect);
            }
        }
        // Resetting here on every page change, manual or automatic, gives each page a full period.
        mOverTime = mTime;
        mCurrentPosiion = position;
    }

    public void release() {
        // Once these are null, start, stop and touch handling skip scheduling, and nothing in this
        // view creates them again.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    public void setCircle(int select, int unspelect) {
        if (mBottom == null) {
            return;
        }
        this.mSelect = select;
        this.mUnSelect = unspelect;
        // Old dots are always cleared, and with one item or none no indicator is shown.
        mBottom.removeAllViews();
        if (mDatas.size() <= 1) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView iv = new ImageView(mContext);
            if (i == mCurrentPosiion % mDatas.size()) {
                iv.setImageResource(select);
            } else {
                iv.setImageResource(unspelect);
            }
            iv.setPadding(dip2px(getContext(), 2), 0,
                    dip2px(getContext(), 2), 0);
            mBottom.addView(iv);
        }
    }

    public void setData(List<IBanner> datas) {
        if (mVp == null) {
            return;
        }
        // The list is shared, not copied, with the new adapter, whose countdown removes expired
        // banners from it directly.
        this.mDatas = datas;
        mAdapter = new BannerAdapter(mDatas, mContext, this);
        mVp.setAdapter(mAdapter);
        mCurrentPosiion = 0;
        if (mDatas.size() > 1) {
            // Starts deep in the adapter's virtual range so the user can swipe backwards; with 3
            // items the start is 300, and 300 % 3 = 0 shows the first item.
            mCurrentPosiion += 100 * mDatas.size();
            mVp.setCurrentItem(mCurrentPosiion);
        }

    }

    public void setOnItemClickLinstener(
            OnItemClickLinstener onItemClickLinstener) {
        this.onItemClickLinstener = onItemClickLinstener;
    }

    public void setOnItemLongClickLinstener(
            OnItemLongClickLinstener onItemLongClickLinstener) {
        this.onItemLongClickLinstener = onItemLongClickLinstener;
    }

    /**
     * time is in milliseconds, since each run subtracts 1000 once a second; pending runs are
     * removed first so repeated calls do not stack, and nothing is scheduled for a single item.
     */
    public void start(long time) {
        mTime = time;
        mOverTime = time;
        isStop = false;
        if (mHandler == null || mRunnable == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnable);
        if (mDatas.size() > 1)
            mHandler.postDelayed(mRunnable, 1000);
    }

    public void stop() {
        // Setting isStop also stops a run already in progress from posting itself again.
        isStop = true;
        if (mHandler == null || mRunnable == null) {
            return;
        }
        mHandler.removeCallbacks(mRunnable);
    }

    public interface OnItemClickLinstener {
        void onClick(int position, View view);
    }

    public interface OnItemLongClickLinstener {
        Void onLongClick(int position, View view);
    }
}
