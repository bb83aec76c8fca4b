package com.torbedor.iReader.plugin;

import android.app.Activity;

import router.ActivityRouter;

/**
 * Starts the pages that plug-ins bring. None is loaded here, so the router only logs the plug-in
 * page it could not open.
 */
public class PluginFactory {

    public static boolean launchSearchPlugin(Activity activity, int from) {
        return ActivityRouter.open(activity, ActivityRouter.getPluginPath("pluginwebdiff_search") + "?from=" + from, null);
    }
}
