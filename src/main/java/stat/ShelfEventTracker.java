package stat;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

/**
 * Reports a click on the shelf page to the app's event log.
 */
public class ShelfEventTracker {

    public static void track(String resType, String resId, String resName, String blockType, String blockName,
                             String position) {
        EventMapData data = new EventMapData();
        data.page_type = "bookshelf";
        data.page_name = "书架页";
        data.cli_res_type = resType;
        data.cli_res_id = resId;
        data.cli_res_name = resName;
        data.block_type = blockType;
        data.block_name = blockName;
        data.cli_res_pos = position;
        Util.clickEvent(data);
    }
}
