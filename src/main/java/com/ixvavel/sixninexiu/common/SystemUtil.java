/*
 * Static Android helpers: reading the process name, screen and status-bar sizes and app version
 * name; injecting a back key; hiding and showing the soft keyboard; capturing the decor view as a
 * bitmap; and asking the media scanner to index a file. The two snapshot methods size their crop
 * with getScreenWidth and getScreenHeight, so they rely on those returning real sizes rather than
 * their 0 fallback. The class has no fields, so no state is kept between calls.
 */
package com.ixvavel.sixninexiu.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

public class SystemUtil {

	public SystemUtil() {
		// Any attempt to construct throws, so the methods are reached only statically.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 获取当前进程名称
	 * 
	 * @param context
	 * @return 进程名称
	 */
	public static String getCurrentProcessName(Context context) {
		try {
			int pid = Process.myPid();
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Matches this process's pid against the running processes; returns null if none
			// matches or if any exception is raised during the lookup.
			for (RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid)
					return appProcess.processName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getScreenHeight(Context context) {
		int height = 0;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			// Fills dm from the default display; if this throws, height stays 0 and callers
			// receive 0 instead of a size.
			wm.getDefaultDisplay().getMetrics(dm);

			height = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	public static int getScreenWidth(Context context) {
		int width = 0;
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			width = dm.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;
		// getIdentifier returns 0 when the platform has no such dimen, so the result then stays 0.
		int height = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (height > 0) {
			statusHeight = context.getResources().getDimensionPixelSize(height);
		}
		return statusHeight;
	}

	public static String getVersion(Context context) {
		String version = "";
		try {
			// Reads this package's own info; returns an empty string if the package is not found.
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 模拟返回键退出
	 * 
	 * @param activity
	 */
	public static void imitateKeyBack(final Activity activity) {
		// Instrumentation's synchronous key injection cannot run on the main thread, so it is sent
		// from a new thread; if injection throws, the activity is finished instead.
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
					activity.finish();
				}
			}
		}.start();
	}

	/**
	 * 关闭键盘
	 * 
	 * @param inputText
	 */
	public static void setKeyboardDown(Context context, EditText inputText) {
		// A null field is ignored; the keyboard is hidden through the field's window token.
		if (inputText != null) {
			InputMethodManager mImmpm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mImmpm != null) {
				mImmpm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
			}
		}
	}


	/**
	 * 调出键盘
	 *
	 * @param inputText
	 */
	public static void setKeyboardUp(EditText inputText) {
		if (inputText != null) {
			// The field is made focusable and focused first, because showSoftInput applies to the
			// view that holds focus.
			inputText.setFocusable(true);
			inputText.setFocusableInTouchMode(true);
			inputText.requestFocus();
			InputMethodManager mImmpm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mImmpm != null) {
				mImmpm.showSoftInput(inputText, 0);
			}
		}
	}
	
	public static void setKeyboardDown(Activity activity) {
		// peekDecorView returns null before the window's decor exists, and in that case nothing is
		// hidden.
		View mView = activity.getWindow().peekDecorView();
		InputMethodManager mImmpm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != mView && null != mImmpm) {
			mImmpm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
		}
	}
	
	
	/** 
     * shot the current screen. this is a actual implementation. 
     * 方式一，带状态栏
     * @param activity Activity 
     * @return Bitmap 
     */  
    public static Bitmap snapShotWithStatusBar(Activity activity) {  
        View view = activity.getWindow().getDecorView();  
        // The drawing cache is enabled and built, cropped from the top-left corner to the screen's
        // width and height, and destroyed only after createBitmap has copied the region out.
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();  
        Bitmap bmp = view.getDrawingCache();  
        int width = getScreenWidth(activity);  
        int height = getScreenHeight(activity); 
        Bitmap bp = null;  
        bp = Bitmap.createBitmap(bmp, 0, 0, width, height);  
        view.destroyDrawingCache();  
        return bp;  
    }  
    
    
    /** 
     * 
     * 方式二，不带状态栏
     * @param activity 
     * @return 
     */  
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {  
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);  
        view.buildDrawingCache();  
        Bitmap bmp = view.getDrawingCache();  
        Rect frame = new Rect();   
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
        // The top of the visible frame is taken as the status-bar height; with a 1080x1920 screen
        // and a top of 72, the crop starts at y=72 and is 1848 pixels high.
        int statusBarHeight = frame.top;  
        
        int width = getScreenWidth(activity);  
        int height = getScreenHeight(activity); 
        Bitmap bp = null;  
        bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);  
        view.destroyDrawingCache();  
        return bp;  
  
    }
    
    /**
     * 通知媒体库扫描文件，刷新图库
     * @param context
     * @param path
     */
    public static void updateGallery(Context context,String path) {
    	Uri photoUri = Uri.fromFile(new File(path));
    	// Broadcasts a media-scanner request for the file at path so that it shows in the gallery.
    	Intent updataIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
    	context.sendBroadcast(updataIntent);
    }
}
