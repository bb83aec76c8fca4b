package com.torbedor.iReader.module.idriver.ad;

import android.os.Bundle;

/**
 * Stand-in for the view the ad plug-in puts into an ad slot (the callers cast it to View).
 */
public interface IAdView {

    void initAdManager();

    void setExtras(Bundle bundle);

    void loadAd();

    void onPause();

    void onDestroy();
}
