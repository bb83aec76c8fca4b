package com.torbedor.iReader.plugin;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * What is known of the plug-ins on the back end: the newest version of each, as the last plug-in
 * list stored it ("plugin_newest_" and the plug-in's name); 0 when none is known.
 */
public class PluginUtil {

    public static double getPluginNewestVersion(String pluginName) {
        return SPHelperTemp.getInstance().getFloat("plugin_newest_" + pluginName, 0f);
    }
}
