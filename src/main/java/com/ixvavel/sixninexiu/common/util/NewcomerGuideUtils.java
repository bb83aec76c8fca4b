/*
 * Measures the screen and shows full-screen guide overlays that are added straight to the
 * activity's window manager as centered, non-focusable windows and removed on tap. The single-page
 * guide closes on its first tap. The two-page guide first swaps page1 for page2, then on the next
 * tap removes the overlay and notifies an optional listener. Callers must pass an Activity
 * context, and getScreenHeight needs a LiveRoomActivity, because the code casts the context to
 * these types.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.ixvavel.sixninexiu.activity.LiveRoomActivity;

/**
 * Description:新手引导工具类
 *
 */
public class NewcomerGuideUtils {

    /**
     * 获取实际屏幕高度排除状态栏
     * @param maxc
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context maxc) {
        Rect rectangle = new Rect();
        // The cast throws ClassCastException for any context that is not a LiveRoomActivity.
        Window window = ((LiveRoomActivity) maxc).getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible display frame is taken as the status bar height, because the
        // frame starts below that bar.
        int statusBarHeight = rectangle.top;
        Logger.i("2222","statusBarHeight:"+statusBarHeight);
        WindowManager wm = (WindowManager) maxc.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1920 px display with a 72 px status bar gives 1848.
        return wm.getDefaultDisplay().getHeight() - statusBarHeight;
    }

    @SuppressWarnings("deprecation")
	public static int getScreenWidth(Context maxc) {
        WindowManager wm = (WindowManager) maxc.getSystemService(Context.WINDOW_SERVICE);
        // Full display width, with nothing subtracted, unlike getScreenHeight.
        return wm.getDefaultDisplay().getWidth();
    }

	/**
	 * 显示指引
	 * @param context
	 * @param view
	 */
	public static void showGuidePic(Context context,final View view){
		
		final WindowManager windowManager = ((Activity)context).getWindowManager();
		
		
		// The guide view fills its whole overlay window, so a tap anywhere reaches the click
		// listener.
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format= PixelFormat.TRANSLUCENT;
        layoutParams.format=1;
        layoutParams.gravity= Gravity.CENTER;
        // The overlay does not take key focus, so key events such as back still go to the activity
        // window.
        layoutParams.flags|= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags|= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        // The view is attached here and detached only in the click listener; passing a view that
        // already has a parent makes addView throw.
        windowManager.addView(view, layoutParams);
        
        // A tap hides the overlay and removes it from the window manager.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				windowManager.removeView(view);
			}
		});
        
        
	}
	
	/**
	 * 显示分两页的指引
	 * @param context
	 * @param view
	 * @param page1
	 * @param page2
	 * @param completeListener
	 */
	public static void showMBGuidePic(Context context,final View view, final View page1, final View page2,
			final OnGuideCompleteListener completeListener){
		
		final WindowManager windowManager = ((Activity)context).getWindowManager();
		
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.format= PixelFormat.TRANSLUCENT;
        layoutParams.format=1;
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.flags|= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags|= WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        windowManager.addView(view, layoutParams);
        
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Page state is held only by page1's visibility. A tap while page1 is visible
				// shows page2, and any tap while page1 is hidden closes the guide, so a guide that
				// starts with page1 hidden closes on its first tap.
				if (page1.getVisibility() == View.VISIBLE) {
					page1.setVisibility(View.GONE);
					page2.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
					windowManager.removeView(view);
					
					// The listener is optional and runs only after the overlay has been removed.
					if(completeListener != null)
						completeListener.onGuideComplete();
				}
				
			}
		});
        
        
	}
	
	/**
	 * Called once the two-page guide has been dismissed.
	 */
	public interface OnGuideCompleteListener{
		public void onGuideComplete();
	}
}
