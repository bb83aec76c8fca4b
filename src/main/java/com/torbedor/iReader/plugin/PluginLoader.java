package com.torbedor.iReader.plugin;

import android.content.Intent;

import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the reading SDK's plug-ins (store pages, audio, comics, ...) and tells the loading page
 * how it goes through ActionManager broadcasts ("action_plugin_info", "action_plugin_download",
 * "action_plugin_install", each with the pluginId and whether it succeeded). No plug-in is part
 * of this app and none is downloaded, so each load ends in an info broadcast that finds no
 * plug-in, and the loading page falls back to the page's web address.
 */
public class PluginLoader {

    public static PluginLoader instance;

    /** download progress (percent) of each plug-in asked for */
    public final Map<String, Integer> progress = new HashMap<String, Integer>();

    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public synchronized int getProgress(String pluginId) {
        Integer percent = progress.get(pluginId);
        return percent == null ? 0 : percent;
    }

    public void load(String pluginId, double version, boolean force) {
        synchronized (this) {
            progress.put(pluginId, 0);
        }
        Intent intent = new Intent("action_plugin_info");
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("pluginVersion", version);
        intent.putExtra("actionSuccess", false);
        intent.putExtra("noPlugin", true);
        ActionManager.sendBroadcast(intent);
    }

    /** The plug-in's page could not be made: its install counts as failed. */
    public void reportLoadFailed(String pluginId) {
        LOG.E("PluginLoader", "load failed: " + pluginId);
        Intent intent = new Intent("action_plugin_install");
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("actionSuccess", false);
        ActionManager.sendBroadcast(intent);
    }
}
