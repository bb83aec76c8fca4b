package event;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.batch.model.DownloadData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comic channel's events of the selection page: what was tapped, and on how many chapters.
 */
public class CartoonSelectionEvent {

    static void report(String action, List<? extends DownloadData> selection) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("count", String.valueOf(selection == null ? 0 : selection.size()));
        if (selection != null && !selection.isEmpty()) {
            map.put("bid", selection.get(0).getBookId());
        }
        BEvent.event("cartoon_selection", map);
    }

    public static void onBubbleClick(List<? extends DownloadData> selection) {
        report("bubble", selection);
    }

    public static void onSelectAllChanged(List<? extends DownloadData> selection, boolean checked) {
        report(checked ? "select_all" : "unselect_all", selection);
    }

    public static void onBuyAndDownloadClick(List<? extends DownloadData> selection) {
        report("buy_download", selection);
    }

    public static void onDownloadClick(List<? extends DownloadData> selection) {
        report("download", selection);
    }
}
