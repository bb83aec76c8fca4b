package com.torbedor.iReader.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;

import shadow.NightShadowContainer;

/**
 * The fragment a host app puts in its own screens: it holds the reading SDK's page stack (a
 * CoverFragmentManager over its child fragments) and hears night mode changes.
 */
public class BaseSupportFragment extends Fragment implements Handler.Callback, GlobalObserver.NightChangeObserver {

    public CoverFragmentManager coverFragmentManager;
    public Handler handler = new Handler(Looper.getMainLooper(), this);

    public CoverFragmentManager getCoverFragmentManager() {
        return coverFragmentManager;
    }

    /** The handler of whatever page is in front. */
    public Handler getActiveHandler() {
        return handler;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** The layout that shades this fragment in night mode, if it has one. */
    public NightShadowContainer getNightShadowContainer() {
        return null;
    }

    public NightShadowContainer getNightShadowView() {
        return getNightShadowContainer();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onNightChanged() {
        NightShadowContainer shadow = getNightShadowView();
        if (shadow != null) shadow.updateShadow(com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
    }

    /** The back key for the page in front; false when nothing used it. */
    public boolean handleBackPress() {
        return coverFragmentManager != null && coverFragmentManager.onBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverFragmentManager = new CoverFragmentManager(getChildFragmentManager(), 0);
        GlobalObserver.getInstance().registerNightChangeObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        APP.setCurrActivity(getActivity());
    }

    @Override
    public void onDestroy() {
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
