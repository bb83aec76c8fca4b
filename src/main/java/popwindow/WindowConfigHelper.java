package popwindow;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import org.json.JSONObject;

import config.ConfigManager;

/**
 * Reads and retires the window configs kept by ConfigManager.
 */
public class WindowConfigHelper {

    public static JSONObject parseConfig(String config) {
        try {
            return config == null ? null : new JSONObject(config);
        } catch (Exception e) {
            return null;
        }
    }

    public static void removeConfigById(int id) {
        ConfigManager.getInstance().removeConfig(String.valueOf(id));
    }

    public static void removeConfigByKey(String key) {
        ConfigManager.getInstance().removeConfig(key);
    }

    public static void reportEvent(String event, int id) {
        BEvent.event(event, String.valueOf(id));
    }
}
