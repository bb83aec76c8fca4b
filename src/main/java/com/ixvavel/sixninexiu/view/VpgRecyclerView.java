/*
 * Lets a RecyclerView nested in a scrolling parent keep mostly horizontal drags while handing
 * mostly vertical ones to the parent. Every event still goes on to the normal RecyclerView
 * dispatch afterwards.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class VpgRecyclerView extends RecyclerView {

    public int lastX = -1;
    public int lastY = -1;


    public VpgRecyclerView(Context context) {
        super(context);
    }


    public VpgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public VpgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        int x = (int) e.getRawX(); // 获取相对于手机屏幕左上角的 x 坐标值
        int y = (int) e.getRawY();
        int dealtX = 0; // 保存 x 坐标轴的移动距离
        int dealtY = 0;

        int action = e.getAction();
        switch(action){
            case MotionEvent.ACTION_MOVE:

                // lastX and lastY are set on ACTION_DOWN and on each ACTION_MOVE, so every move is
                // measured from the previous event of the same gesture.
                dealtX += Math.abs(x - lastX);// 计算滑动的距离
                dealtY += Math.abs(y - lastY);


                // Ties go to this list: a step of dx=10, dy=3 or dx=5, dy=5 keeps the parent out,
                // while dx=2, dy=8 lets the parent intercept.
                if (dealtX >= dealtY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                lastX = x;
                lastY = y;

                break;

            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with the parent blocked from intercepting, so the first move
                // decides which view scrolls.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                break;
        }

        return super.dispatchTouchEvent(e);
    }
}
