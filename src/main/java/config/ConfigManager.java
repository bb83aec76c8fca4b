package config;

import com.torbedor.iReader.DB.SPHelperTemp;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The window configs the server hands out at sys init (id "10" the shelf's recommend window,
 * "10oduf" the old users' one), kept under "window_configs" until used up or expired.
 */
public class ConfigManager {

    public static final String KEY_CONFIGS = "window_configs";

    public static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private JSONObject configs() {
        try {
            return new JSONObject(SPHelperTemp.getInstance().getString(KEY_CONFIGS, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The config stored under key, or null.
     */
    public synchronized String getConfig(String key) {
        return configs().optString(key, null);
    }

    public synchronized void removeConfig(String key) {
        JSONObject all = configs();
        all.remove(key);
        SPHelperTemp.getInstance().setString(KEY_CONFIGS, all.toString());
    }

    /**
     * Takes in the "windows" object of a sys init answer: each entry replaces the config of its key.
     */
    public synchronized void putConfigs(JSONObject windows) {
        if (windows == null) {
            return;
        }
        JSONObject all = configs();
        try {
            for (Iterator<String> keys = windows.keys(); keys.hasNext(); ) {
                String key = keys.next();
                all.put(key, windows.get(key).toString());
            }
        } catch (Exception e) {
            return;
        }
        SPHelperTemp.getInstance().setString(KEY_CONFIGS, all.toString());
    }

    /**
     * Runs a config task of the given type: asks sys init for that type's configs.
     */
    public void executeTask(String type) {
        SysInitRequest.start(com.torbedor.iReader.app.URL.URL_SYS_INIT + "?task=" + type);
    }
}
