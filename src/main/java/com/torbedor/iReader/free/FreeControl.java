package com.torbedor.iReader.free;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Free reading mode (reading with ads instead of paying), which the free-mode plug-in switches.
 * mIsFreeModeNeedChange is set while the store must load its channels again for a switched mode.
 */
public class FreeControl {

    public static final int MODE_FREE = 1;

    public static FreeControl instance;
    public boolean mIsFreeModeNeedChange;

    public static synchronized FreeControl getInstance() {
        if (instance == null) {
            instance = new FreeControl();
        }
        return instance;
    }

    public int getCurrentMode() {
        return PluginRely.getCurrentMode();
    }

    public boolean isCurrentFreeMode() {
        return getCurrentMode() == MODE_FREE;
    }

    /** free mode reads with ads in place of paying, so its pages carry ads */
    public boolean isFreeModeAndShowAd() {
        return isCurrentFreeMode();
    }

    /** opens the VIP order page, which leaves free mode for paid reading */
    public void jump2Order() {
        web.WebLauncher.open(com.torbedor.iReader.app.APP.getCurrActivity(),
                com.torbedor.iReader.app.URL.appendURLParam(com.torbedor.iReader.app.URL.URL_VIP), false, false);
    }
}
