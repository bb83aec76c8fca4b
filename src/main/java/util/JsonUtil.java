package util;

import com.alibaba.fastjson.JSON;

/**
 * Objects from JSON text (fastjson): null for empty text.
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> cls) {
        return json == null || json.length() == 0 ? null : JSON.parseObject(json, cls);
    }
}
