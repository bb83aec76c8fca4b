package com.torbedor.iReader.plugin;

/**
 * The plug-in host. Plug-ins are separate packages that this build neither ships nor downloads,
 * so none is ever loaded.
 */
public class PluginManager {

    public static boolean isLoaded(String pluginName) {
        return false;
    }
}
