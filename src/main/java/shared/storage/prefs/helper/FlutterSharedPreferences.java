package shared.storage.prefs.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes the preferences that Flutter's shared_preferences plugin keeps: the file
 * "FlutterSharedPreferences", every key prefixed with "flutter.".
 */
public class FlutterSharedPreferences {
    private static final String PREFIX = "flutter.";
    private final SharedPreferences preferences;

    public FlutterSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    /** The JSON object Dart stored as text under key, as a map; empty when none or not an object. */
    public Map<String, Object> getMap(String key) {
        Map<String, Object> map = new HashMap<>();
        String json = preferences.getString(PREFIX + key, null);
        if (json == null) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String name = keys.next();
                map.put(name, object.isNull(name) ? null : object.get(name));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(PREFIX + key, value).apply();
    }
}
