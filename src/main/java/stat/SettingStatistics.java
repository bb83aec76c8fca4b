package stat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records which page of the reading settings window was turned to, for a book.
 */
public class SettingStatistics {

    public static void reportPageSelected(String bookName, String bookId, String page) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("book_name", bookName);
        map.put("bid", bookId);
        map.put("page", page);
        BEvent.event("read_setting_page", map);
    }
}
