// Stand-in for the live SDK's wrapper of the Nextjoy game SDK, which no registry serves here. It
// holds only the game link a tap left waiting for the game token.
package com.ixvavel.sixninexiu.thridfunc.doutu.nextjoy;

public final class NjGameSdkUtils {

    /** The link of the game tapped before its token arrived; null when none waits. */
    public static String tempClickGameLink;

    private NjGameSdkUtils() {
    }
}
