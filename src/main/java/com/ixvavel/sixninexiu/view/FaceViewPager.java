/*
 * ViewPager that keeps its parent from taking horizontal swipes, except a pull past the first or
 * last page, which is handed back to the parent. The bookkeeping runs in dispatchTouchEvent before
 * normal dispatch, so it sees every event even when a child consumes it.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FaceViewPager extends ViewPager {
    /**
     * 1 while the current gesture may still release the parent; set to 0 once it has, so the
     * release happens at most once per gesture.
     */
    public int abc = 1;
    public float mLastMotionX;

    public FaceViewPager(Context context) {
        super(context);
    }

    public FaceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float eventX = ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    requestDisallowInterceptTouchEvent(false);
                    break;

                case MotionEvent.ACTION_DOWN:
                    // 通知父层控件不要进行touch事件的处理
                    requestDisallowInterceptTouchEvent(true);
                    abc = 1;
                    mLastMotionX = eventX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag of more than 5 px to the right on the first page, or to the left on
                    // the last page, cannot move the pager, so the parent is allowed to intercept.
                    if (abc == 1) {
                        //只有当小范围的滚动结束之后才有必要把拦截设为0
                        if ((eventX - mLastMotionX) > 5 && getCurrentItem() == 0) {
                            // 把拦截的标志设为0， 表示允许父层控件执行onTouch事件
                            abc = 0;
                            // 通知父层控件执行onTouch事件，
                            // false为通知，true为申请
                            requestDisallowInterceptTouchEvent(false);
                        }

                        if ((eventX - mLastMotionX) < -5
                                && getCurrentItem() == getAdapter().getCount() - 1) {
                            abc = 0;
                            requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                // Up and cancel both clear the request, so the next gesture starts from the
                // parent's default handling.
                case MotionEvent.ACTION_UP:
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }
}
