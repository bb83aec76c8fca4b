/*
 * Pager whose paging is switched off for a gesture that begins near a screen edge. The first move
 * of each touch checks its x position and sets enableda, a static flag shared by every instance,
 * which both touch handlers then consult. On release the pager jumps to page 1 and turns paging
 * back on 500 ms later.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.ixvavel.sixninexiu.application.NsApp;

/**
 * 重写的ViewPager，可以控制是否可以滑动或者都可以
 */
public class CustomViewPager2 extends ViewPager {
    public CustomViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewPager2(Context context) {
        super(context);
    }

    public int isTouchEvent = 1;

    public int screenWidth = NsApp.getScreenWidth(NsApp.applicationContext);   //屏幕宽度

    /**
     * 滑动状态，都可以为false,滑动为true
     */
    public static boolean enableda = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableda) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                //移动事件发生后执行代码的区域 
                if (isTouchEvent == 1) {
                    isTouchEvent +=1;
                    //判断是否达到屏幕边缘
                    if (ev.getX() >= screenWidth - 50 || ev.getX() <= 50) {
                        enableda = false;
                    } else {
                        enableda = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //松开事件发生后执行代码的区域
                isTouchEvent = 1;
                setCurrentItem(1);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        enableda = true;
                    }
                }, 500);
                break;
        }

        if(enableda){
            return super.onTouchEvent(ev);}
        else { return false;
        }


    }
}
