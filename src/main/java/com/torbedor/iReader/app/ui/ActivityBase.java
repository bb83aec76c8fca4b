package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import shadow.NightShadowContainer;

/**
 * The base of the reading SDK's activities: it is APP's current activity while in front, owns
 * the screen's progress dialog and alerts, a handler whose messages go to handleMessage first and
 * then to its HandlerMessageHelper (dialogs, toasts, pay results), and a stack of pages
 * (CoverFragmentManager) over its content.
 */
public class ActivityBase extends ThemeFragmentActivity implements Handler.Callback, GlobalObserver.NightChangeObserver {

    public Handler mHandler;
    public HandlerMessageHelper<ActivityBase> mMessageHelper;
    public ProgressDialogHelper mProgressDialogHelper;
    public AlertDialogController mAlertDialogController;
    public CoverFragmentManager mCoverFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageHelper = new HandlerMessageHelper<ActivityBase>(this, this, this);
        mHandler = mMessageHelper.getHandler();
        APP.setCurrActivity(this);
        GlobalObserver.getInstance().registerNightChangeObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.setCurrActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMessageHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mMessageHelper.onDestroy();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        if (mProgressDialogHelper != null) mProgressDialogHelper.dismissDialog();
        if (mAlertDialogController != null) mAlertDialogController.dismiss();
        mHandler.removeCallbacksAndMessages(null);
        if (APP.getCurrActivity() == this) APP.setCurrActivity(null);
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public CoverFragmentManager getCoverFragmentManager() {
        if (mCoverFragmentManager == null) {
            mCoverFragmentManager = new CoverFragmentManager(getSupportFragmentManager(), android.R.id.content);
        }
        return mCoverFragmentManager;
    }

    /** A page over this activity closed with a result: it arrives as onActivityResult. */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (mCoverFragmentManager != null && mCoverFragmentManager.onBackPress()) return;
        super.onBackPressed();
    }

    // ------------------------------------------------------------------ dialogs

    public AlertDialogController getAlertDialogController() {
        if (mAlertDialogController == null) mAlertDialogController = new AlertDialogController();
        return mAlertDialogController;
    }

    /** The listener and data of the next alert this activity shows. */
    public void setDialogEventListener(IDefaultFooterListener listener, Object data) {
        getAlertDialogController().setListenerResult(listener);
        getAlertDialogController().setData(data);
    }

    public ProgressDialogHelper getProgressDialogHelper() {
        if (mProgressDialogHelper == null) mProgressDialogHelper = new ProgressDialogHelper(this);
        return mProgressDialogHelper;
    }

    public void showProgressDialog(String message) {
        if (isFinishing()) return;
        getProgressDialogHelper().show(message);
    }

    /** Shows the progress dialog; if the user cancels it, listener gets data. */
    public void showProgressDialog(String message, APP.DialogCancelListener listener, Object data) {
        if (isFinishing()) return;
        getProgressDialogHelper().setDialogListener(listener, data);
        getProgressDialogHelper().show(message);
    }

    public void hideProgressDialog() {
        if (mProgressDialogHelper != null) mProgressDialogHelper.release();
    }

    /** Cancels the progress dialog as the user would: its cancel listener runs. */
    public void cancelProgressDialog() {
        if (mProgressDialogHelper != null) mProgressDialogHelper.cancel();
    }

    public boolean isDialogProgressShown() {
        return mProgressDialogHelper != null && mProgressDialogHelper.isDialogProgressShown();
    }

    // ------------------------------------------------------------------ window

    /** Whether pages may draw under a transparent status bar. */
    public boolean isTransparentStatusBarAble() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /** Whether the activity can be closed with a swipe. */
    public boolean isEnableGuesture() {
        return true;
    }

    public boolean phoneHasNav() {
        return com.torbedor.iReader.app.DeviceInfor.hasNavigationBar(this);
    }

    /** True for an activity that stands in for the host's own page. */
    public boolean isDelegateActivity() {
        return false;
    }

    /** Puts the reader's brightness setting on the window (or the system's when it is automatic). */
    public void setBrightnessToConfig() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        boolean night = config.isNightMode();
        boolean auto = night ? config.mEnableAutoBrightnessForNight : config.mEnableAutoBrightness;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = auto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(0.01f, night ? config.mBrightnessForNight : config.mBrightness);
        getWindow().setAttributes(lp);
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** The layout that shades this screen in night mode, if it has one. */
    public NightShadowContainer getNightShadowView() {
        View content = findViewById(android.R.id.content);
        if (content instanceof android.view.ViewGroup && ((android.view.ViewGroup) content).getChildCount() > 0) {
            View root = ((android.view.ViewGroup) content).getChildAt(0);
            if (root instanceof NightShadowContainer) return (NightShadowContainer) root;
        }
        return null;
    }

    @Override
    public void onNightChanged() {
        NightShadowContainer shadow = getNightShadowView();
        if (shadow != null) shadow.updateShadow(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }
}
