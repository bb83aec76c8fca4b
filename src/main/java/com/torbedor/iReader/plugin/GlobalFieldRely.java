package com.torbedor.iReader.plugin;

/**
 * State the SDK's pages share: whether the free-mode switch animation is on screen.
 */
public final class GlobalFieldRely {

    public static volatile boolean isShowingFreeModeAnimation;

    private GlobalFieldRely() {
    }
}
