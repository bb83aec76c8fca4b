package com.torbedor.iReader.module.proxy;

import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.module.idriver.ad.IAdView;

/**
 * Stand-in for the ad plug-in module (an ad service is not rebuilt): it serves no ad view and keeps
 * no ad strategy, so every ad slot of the reader and the shelf stays empty.
 */
public class AdProxy extends Proxy {

    /** the ad view of a slot; none, as no ad is served */
    public IAdView getAdView(String slotName, FragmentActivity activity, Handler handler) {
        return null;
    }

    public void loadAdStrategy(String position, String userName) {
    }

    public void updateShowRewardVideoInterval(int interval) {
    }
}
