package font;

import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The fonts the reader may apply, by name, with their files: the Chinese ones (type 0 or 2) and
 * the English ones (type 1), kept in SharedPreferences "font_config".
 */
public class FontConfigManager {

    public static FontConfigManager instance;

    public static synchronized FontConfigManager getInstance() {
        if (instance == null) {
            instance = new FontConfigManager();
        }
        return instance;
    }

    static String key(int type) {
        return type == 1 ? "en" : "cn";
    }

    SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences("font_config", APP.getPreferenceMode());
    }

    /** name -> file of the type's fonts */
    public synchronized ArrayMap<String, String> getFontMap(int type) {
        ArrayMap<String, String> map = new ArrayMap<>();
        try {
            JSONObject json = new JSONObject(prefs().getString(key(type), "{}"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                map.put(name, json.getString(name));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    /** the names of the Chinese fonts the reader may apply */
    public synchronized java.util.List<String> getFontList() {
        return new java.util.ArrayList<>(getFontMap(0).keySet());
    }

    public synchronized void saveFont(String name, String path, int type) {
        ArrayMap<String, String> map = getFontMap(type);
        map.put(name, path);
        prefs().edit().putString(key(type), new JSONObject(map).toString()).apply();
    }

    /** The name a font file is known by, null for a file never saved. */
    public synchronized String getFontName(String path) {
        for (int type : new int[]{0, 1}) {
            ArrayMap<String, String> map = getFontMap(type);
            for (int i = 0; i < map.size(); i++) {
                if (map.valueAt(i).equals(path)) {
                    return map.keyAt(i);
                }
            }
        }
        return null;
    }
}
