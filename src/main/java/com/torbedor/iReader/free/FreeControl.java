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
}
