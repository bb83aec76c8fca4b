/*
 * Holds popup display options read by parse from a JSON string; missing keys fall back to size 3,
 * empty strings, false flags and a true mask_close.
 */
package popwindow;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import tab.TabSelectionState;

public class PopupConfig {

    public int size;

    public String url;

    public String title;

    public String html;
    public String style;

    public boolean mask;

    public boolean isClose;

    public boolean maskClose = true;

    public boolean maskTransparent;

    /**
     * A pending shelf window may come up by itself only while the shelf tab is in front.
     */
    public static boolean canAutoShow() {
        return TabSelectionState.isBookshelfSelected();
    }

    public void parse(String data) {
        try {
            // Text that is not a JSON object throws here and is only logged, so every field keeps
            // its earlier value, which for a new instance means zero, null, false and a true
            // maskClose.
            JSONObject jo = new JSONObject(data);
            size = jo.optInt("size", 3);
            url = jo.optString("url", "");
            html = jo.optString("html", "");
            title = jo.optString("title", "");
            style = jo.optString("style", "");
            mask = jo.optBoolean("mask", false);
            isClose = jo.optBoolean("is_close", false);
            maskClose = jo.optBoolean("mask_close", true);
            maskTransparent = jo.optBoolean("mask_transparent", false);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
    }

}
