/*
 * Static holder for the ad SDK's app id, mode and enabled flag, with a cached check of whether the
 * ad plugin is loaded.
 */
package sdk;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.tools.LOG;

import util.StringUtil;

public class AdPluginManager {
    public static volatile String appId;
    public static int mode;
    public static boolean enabled = true;

    public static volatile boolean adPluginLoaded;

    public static void setAppId(String appId) {
        // An empty id is only logged. It is still stored and the loaded state is refreshed.
        if (StringUtil.isNullOrEmpty(appId)) {
            LOG.E("SdkManager", "appId is null");
        }
        AdPluginManager.appId = appId;
        adPluginLoaded = PluginManager.isLoaded("pluginwebdiff_ad");
    }

    public static boolean isAdPluginAvailable() {
        // Only a false cache is re-queried, so once the plugin is seen as loaded the value stays
        // true.
        if (!adPluginLoaded) {
            adPluginLoaded = PluginManager.isLoaded("pluginwebdiff_ad");
        }

        return adPluginLoaded;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean en) {
    }

    public static int getMode() {
        return mode;
    }

    public static void setMode(int mode) {
        AdPluginManager.mode = mode;
    }
}
