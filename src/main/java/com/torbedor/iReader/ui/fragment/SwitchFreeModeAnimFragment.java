/*
 * Shows a full-screen transparent page that plays a FreeModeTransitionView transition and closes,
 * without an animation, when the view reports that the transition is finished. open() routes to it
 * with pending transitions set to 0. onCreateView registers a local free-mode receiver, onResume
 * starts the transition and sets GlobalFieldRely.isShowingFreeModeAnimation, and onDestroy clears
 * that flag and unregisters the receiver. A broadcast with intentFreeMode 1 asks for dismissal,
 * which takes effect at once or after the animation completes.
 */
package com.torbedor.iReader.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.FreeModeTransitionView;

import router.ActivityRouter;

public class SwitchFreeModeAnimFragment extends BaseFragment implements FreeModeTransitionView.OnTransitionListener {

    public FrameLayout container;
    public FreeModeTransitionView transitionView;
    /**
     * Set by dismiss; cleared once the deferred cancel has run in transitionAnimationCompleted.
     */
    public boolean pendingFinish = false;

    public BroadcastReceiver freeModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intentFreeMode of 1 dismisses; a missing extra reads as 0 and is ignored.
            if (intent.getAction() != null && intent.getAction().equals("com.torbedor.iReader.free.FreeModeBroadCast")) {
                if (intent.getIntExtra("intentFreeMode", 0) == 1) {
                    SwitchFreeModeAnimFragment.this.dismiss();
                }
            }
        }
    };

    private void registerFreeModeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
        LocalBroadcastManager.getInstance(APP.getAppContext()).registerReceiver(freeModeReceiver, intentFilter);
    }

    @Override
    public boolean onBackPress() {
        return true;
    }

    @Override
    public int onCreateAnimation(boolean enter) {
        return -1;
    }

    public static void open() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isShowFinishAnim", false);
        arguments.putBoolean("isFullScreenContent", false);
        // The page is opened by its simple class-name route with both the finish animation and
        // full-screen content turned off.
        ActivityRouter.open(false, APP.getCurrActivity(), ActivityRouter.buildUrl("SwitchFreeModeAnimFragment"), arguments, -1, true);
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }

    private void cancelTransition() {
        // The null check covers calls made before onCreateView has built the view.
        if (transitionView != null) transitionView.finishTransition();
    }


    private void unregisterFreeModeReceiver() {
        if (LocalBroadcastManager.getInstance(APP.getAppContext()) != null)
            LocalBroadcastManager.getInstance(APP.getAppContext()).unregisterReceiver(freeModeReceiver);
    }

    @Override
    public void onTransitionFinish() {
        finishWithoutAnimation();
    }

    @Override
    public void transitionAnimationCompleted() {
        LOG.D("LM10", "transitionAnimationCompleted");
        if (pendingFinish) {
            LOG.D("LM10", "transitionAnimationCompleted --> finishWithoutAnimation");
            cancelTransition();
            pendingFinish = false;
        }
    }

    /**
     * Example: if a broadcast arrives mid-animation, isAnimationCompleted is false, so only
     * pendingFinish is set and transitionAnimationCompleted later finishes the transition. If the
     * animation has already completed, it is finished here at once.
     */
    public void dismiss() {
        LOG.D("LM10", "dismiss");
        pendingFinish = true;
        if (transitionView != null && transitionView.isAnimationCompleted()) {
            cancelTransition();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater onInflater, ViewGroup onContainer, Bundle onSavedInstanceState) {
        // The receiver is registered before the view exists, so a broadcast can call dismiss while
        // transitionView is still null; dismiss then only sets pendingFinish.
        registerFreeModeReceiver();
        container = new FrameLayout(getActivity());
        container.setBackgroundColor(getResources().getColor(R.color.transparent));
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        transitionView = new FreeModeTransitionView(getActivity());
        transitionView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        container.addView(transitionView);

        return container;
    }

    @Override
    public void onDestroy() {
        unregisterFreeModeReceiver();
        GlobalFieldRely.isShowingFreeModeAnimation = false;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // transitionView is created in onCreateView, so this relies on the view having been built
        // before the first resume.
        transitionView.startTransition();
        GlobalFieldRely.isShowingFreeModeAnimation = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached after the view is created, so the finish and completion
        // callbacks come back to this fragment.
        transitionView.setOnTransitionListener(this);
    }

    @Override
    public boolean enableScrollRight() {
        return false;
    }
}
