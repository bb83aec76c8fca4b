package app.weburl;

import com.torbedor.iReader.app.URL;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The back end's addresses by key: the name of a URL constant (such as "URL_FIND_ERROR").
 */
public class UrlConfig {
    public static UrlConfig instance;
    public final Map<String, String> urls = new HashMap<String, String>();

    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    public UrlConfig() {
        for (Field field : URL.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    urls.put(field.getName(), (String) field.get(null));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }

    /**
     * The address under the key, or the key itself when it is already an address.
     */
    public String getUrl(String key) {
        String url = urls.get(key);
        return url == null ? key : url;
    }
}
