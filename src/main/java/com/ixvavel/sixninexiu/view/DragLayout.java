/*
 * Makes a RelativeLayout follow the finger while dragging is switched on, then snap to a screen
 * edge on release. onInterceptTouchEvent records the press and takes over the gesture once the
 * finger passes the touch slop, so onTouchEvent moves the view with setX and setY. Midline
 * crossings and the final snap side are reported through FloatViewCallBack. Callers configure it
 * through setIsDrag, setMoveType, setFloatViewSize and setTouchLimit.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;

import com.ixvavel.sixninexiu.common.util.Utils;

import java.lang.reflect.Field;

public  class DragLayout extends RelativeLayout {
    public static final String TAG="DragLayout";
    /**
     * Tracks which half of the screen the finger was last in, so the area callback fires only when
     * the finger crosses the midline, not on every move.
     */
    public boolean isInLeftArea=true;//是否位于屏幕左半边
    public int mScreenWidth;//屏幕宽
    public int mScreenHeight;//屏幕高
    public int mBarHeight;//系统状态栏高度
    /**
     * Set by setFloatViewSize and 0 until then; the width is subtracted when snapping to the right
     * edge, so the view only fits there once it is set.
     */
    public int floatViewWidth =0 ,floatViewHeight =0;
    public static final int TYPE_MOVE_ALL = 0;//移动水平和竖直方向
    public static final int TYPE_MOVE_HORIZONTAL = 1;//水平方向
    public static final int TYPE_MOVE_VERTICAL = 2;//竖直方向
    public int moveType = TYPE_MOVE_ALL;//三种移动方式,默认为水平和竖直移动
    public boolean isDrag = false;//是否允许拖拽的开关
    public boolean touchLimit = false;//触摸范围限制，关闭
    public FloatViewCallBack mFloatViewCallBack;
    public int mTouchSlop = 0;
    /**
     * Finger position inside this view in local pixels, recorded on the down event; used as the
     * grab offset when positioning the view.
     */
    public int pX, pY;
    public boolean isInRightArea(int x,int y){//触摸范围限制
        // Passes when the recorded down point pX, pY falls inside a fixed 255 by 250 pixel box at
        // the view's top-left corner.
        if(pX<255&&pY<250){
            return true;
        }
        return false;
    }


    public DragLayout(Context context) {
        super(context);
        init();
    }
    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void animationToBorder(final int left, final int top) {
        this.animate().x(left).y(top).start();
    }

    public void updateView(){

    }
    /**
     * Subtracts the grab offset so the touched point stays under the finger; e.g. rawX 500 with pX
     * 40 places the view at x 460.
     */
    public int calculateCoordsX(int rawX, int touchPoint){//坐标转换
        int x;
        x =  rawX -  touchPoint ;
        return x;
    }
    /**
     * Also subtracts the status-bar height, because raw y is measured from the top of the screen;
     * e.g. rawY 800, pY 30 and a 60 px bar give y 710.
     */
    public int calculateCoordsY(int rawY, int touchPoint){//坐标转换
        int y;
        y = rawY -  touchPoint - mBarHeight;
        return y;
    }
    public void init(){
        DisplayMetrics dm=getResources().getDisplayMetrics();
        mScreenWidth=dm.widthPixels;
        mScreenHeight=dm.heightPixels;
        mBarHeight = getStatusBarHeight(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * 获取状态栏高度
     *
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the platform's internal dimension resource id by reflection and resolves it to
            // pixels; any exception is printed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pX = (int) ev.getX();
                pY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = ev.getY();
                // Once either axis moves past the touch slop, the gesture is taken from the
                // children and later events go to onTouchEvent; smaller movements stay with the
                // children.
                if(Math.abs(pX - x) > mTouchSlop || Math.abs(pY - y) > mTouchSlop)
                return true;
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves every event unconsumed, so the view cannot be dragged.
        if(!isDrag) return isDrag;//不允许拖拽直接返回
        if(touchLimit) if(!isInRightArea(pX, pY)) return false;//触摸范围限制 down时
        int rawX,rawY;
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        int coordsX = 0;
        int coordsY = 0;
        switch (event.getAction()&MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pX = (int) event.getX();
                pY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each crossing of the screen midline flips isInLeftArea and notifies the callback
                // once.
                if(rawX >=(mScreenWidth/2)&&isInLeftArea){//划分拖拽范围
                    isInLeftArea =false;
                    if(mFloatViewCallBack != null){
                        mFloatViewCallBack.onOrientationAreaChange(isInLeftArea);
                    }
                }else if(rawX <(mScreenWidth/2)&&(!isInLeftArea)){
                    isInLeftArea =true;
                    if(mFloatViewCallBack != null){
                        mFloatViewCallBack.onOrientationAreaChange(isInLeftArea);
                    }
                }
                // Vertical and horizontal modes update only their own axis; any other moveType
                // value leaves the view where it is.
                if(moveType ==TYPE_MOVE_ALL){//设置三种拖拽方式
                    coordsX = calculateCoordsX(rawX, pX );
                    coordsY = calculateCoordsY(rawY, pY);
                    setX(coordsX);
                    setY(coordsY);
                }else if(moveType ==TYPE_MOVE_VERTICAL){
                    coordsY = calculateCoordsY(rawY, pY);
                    setY(coordsY);
                }else if(moveType ==TYPE_MOVE_HORIZONTAL){
                    coordsX = calculateCoordsX(rawX, pX );
                    setX(coordsX);
                }
                  postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                coordsY = calculateCoordsY(rawY, pY);
                if(coordsY <=0) coordsY =0;

                // Snaps to the side the finger was released on: on the right, the view's width
                // plus a 10 dp margin is left before the screen's right edge; on the left, the
                // view goes to x 0.
                if(moveType ==TYPE_MOVE_ALL){//吸附
                    if(rawX >=(mScreenWidth/2)){
                        animationToBorder(mScreenWidth - floatViewWidth -Utils.dip2px(getContext(),10), coordsY);
                        if(mFloatViewCallBack != null){
                            mFloatViewCallBack.onLeftBorder(false);
                        }
                    }else{
                        animationToBorder(0, coordsY);
                        if(mFloatViewCallBack != null){
                            mFloatViewCallBack.onLeftBorder(true);
                        }
                    }
                }else{
                    animationToBorder(0, coordsY );
                }
                break;
        }
        return true;
    }

    /**************************************单独设置**********************************************************/
    public void setFloatViewSize(int w ,int h){
        floatViewWidth = w;
        floatViewHeight =h;
    }
    public void setMoveType(int type){
        moveType = type;
    }
    public void setIsDrag(boolean flag){
        isDrag = flag;
    }
    public void setTouchLimit(boolean flag){
        touchLimit = flag;
    }
    public void setFloatViewCallBack(FloatViewCallBack cb){
        mFloatViewCallBack = cb;
    }

    /**************************************FloatViewCallBack*********************************************/
    public interface FloatViewCallBack{
        /**
         * Called during a move each time the finger crosses the screen's vertical midline, with
         * true for the left half.
         */
        void onOrientationAreaChange(boolean isLeft);
        /**
         * Called on release in TYPE_MOVE_ALL mode, with true when the view snaps to the left edge.
         */
        void onLeftBorder(boolean isLeft);

    }

}
