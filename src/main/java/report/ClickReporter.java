package report;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

/**
 * Records a click of a page's control as a click event: the page, what was clicked, the block it
 * sits in, and extra values.
 */
public class ClickReporter {

    public static void clickEvent(String pageType, String pageName, String pageKey, String resType, String resName,
                                  String blockType, String blockName, Map<String, String> ext) {
        EventMapData data = new EventMapData();
        data.page_type = pageType;
        data.page_name = pageName;
        data.page_key = pageKey;
        data.cli_res_type = resType;
        data.cli_res_name = resName;
        data.block_type = blockType;
        data.block_name = blockName;
        if (ext != null) {
            data.ext = new ArrayMap<>();
            for (Map.Entry<String, String> e : ext.entrySet()) {
                data.ext.put(e.getKey(), e.getValue());
            }
        }
        Util.clickEvent(data);
    }
}
