/*
 * Holds one timed window config; parse reads it from a JSON object with default lookups, so a
 * missing key leaves id and windSize at -1, both times at 0 and url empty.
 */
package popwindow;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

public class ActivityWindowConfig {
    public long startTime;
    public long endTime;
    public String url;
    public int id;
    public int windSize = 3;

    public void parse(JSONObject json) {
        try {
            id = json.optInt("id", -1);
            startTime = json.optLong("startTime", 0);
            endTime = json.optLong("endTime", 0);
            url = json.optString("url", "");
            windSize = json.optInt("windSize", -1);
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
