package com.torbedor.iReader.read.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * The reader: shows the book named by the "FilePath" extra in a BookBrowserFragment, and hands
 * the page the keys, touches and the back key first.
 */
public class Activity_BookBrowser_TXT extends ActivityBase {

    public static final String KEY_BOOK_PATH = "FilePath";
    public static final String KEY_BOOK_ID = "BookId";
    public static final String KEY_CHAPTER_INDEX = "ChapterIndex";
    public static final String KEY_FROM_NOTIFY = "FromNotify";
    public static final String KEY_HIDE_FROM_SHELF = "HideFromShelf";
    public static final String KEY_READ_ONLY = "ReadOnly";
    public static final String KEY_PAGE_COUNT = "PageCount";

    /** set by an opener that put a chapter in KEY_CHAPTER_INDEX; the page consumes it */
    public static boolean sNeedPosition;
    /** the reader was opened from outside the SDK's own pages */
    public static boolean openFromOutside;

    public BookBrowserFragment mFragment;
    public boolean mBookOpened;
    /** the system's screen-off time (ms), kept for the read setting that follows it */
    public int mScreenTimeOut;

    public Runnable screenOffRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof BookBrowserFragment) {
            mFragment = (BookBrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        } else {
            mFragment = new BookBrowserFragment();
            Bundle args = getIntent().getExtras();
            mFragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commitNow();
        }
        APP.setCurrentFragment(mFragment);
        restScreenOn();
    }

    /** The reader starts its pages from the activity (settings 17, fonts 18, ...): their results go to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragment != null && mFragment.isAdded() && (requestCode & 0xffff0000) == 0) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFragment != null) {
            APP.setCurrentFragment(mFragment);
        }
    }

    @Override
    protected void onDestroy() {
        if (APP.getCurrFragment() == mFragment) {
            APP.setCurrentFragment(null);
        }
        openFromOutside = false;
        super.onDestroy();
    }

    public void onBookOpened() {
        mBookOpened = true;
    }

    /**
     * keeps the screen on for the read setting's minutes after the last key or touch (0 minutes:
     * the system's screen-off time)
     */
    public void restScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getHandler().removeCallbacks(screenOffRunnable);
        int minutes = ConfigMgr.getInstance().getReadConfig().mCustomLightUpTime;
        long delay = minutes > 0 ? minutes * 60000L : Math.max(15000, mScreenTimeOut);
        getHandler().postDelayed(screenOffRunnable, delay);
    }

    /** the book (its file) opens again in a new page */
    public void open(int bookId, String path) {
        Bundle args = new Bundle();
        args.putString(KEY_BOOK_PATH, path);
        args.putInt(KEY_BOOK_ID, bookId);
        mFragment = new BookBrowserFragment();
        mFragment.setArguments(args);
        mBookOpened = false;
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mFragment).commitNowAllowingStateLoss();
        APP.setCurrentFragment(mFragment);
    }

    /** the screen brightness goes back to the system's */
    public void setBrightnessToSystem() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(lp);
    }

    public boolean isScreenPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public boolean isInMultiWindow() {
        return Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode();
    }

    public void showSystemStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideSystemStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** a dialog over the reader closed: the reader takes the whole screen again */
    public void onDialogClosed() {
        SystemBarUtil.closeNavigationBar(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mFragment != null && mFragment.isAdded() && mFragment.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mFragment != null && mFragment.isAdded() && mFragment.dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mFragment != null && mFragment.isAdded() && mFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFragment != null && mFragment.isAdded() && mFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.isAdded() && mFragment.onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
