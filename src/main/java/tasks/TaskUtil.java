package tasks;

import com.torbedor.iReader.tools.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import database.TaskDatabase;

/** Names, keys and the upload format of the reading-time and feature records. */
public class TaskUtil {

    public static String getFeatureName(int feature) {
        return TaskDatabase.FEATURES[feature];
    }

    /** A feature that was used counts once for its day. */
    public static int getFeatureValue(int feature) {
        return 1;
    }

    /** The whole minutes read, e.g. "m3" for 200 seconds. */
    public static String getDurationKey(int seconds) {
        return "m" + (seconds / 60);
    }

    /** The user's stored records as the upload's JSON; "" when there is nothing to send. */
    public static String buildJson(String userName) {
        List<ReadTask> reads = TaskDatabase.getInstance().queryReadTasks(userName);
        List<String[]> features = TaskDatabase.getInstance().queryFeatures();
        if (reads.isEmpty() && features.isEmpty()) return "";
        try {
            JSONArray readArray = new JSONArray();
            for (ReadTask t : reads) {
                readArray.put(new JSONObject().put("date", t.date).put("bookId", t.bookId).put("type", t.type)
                        .put("source", t.source).put("duration", t.duration).put("durationKey", t.durationKey));
            }
            JSONArray featureArray = new JSONArray();
            for (String[] f : features) {
                featureArray.put(new JSONObject().put("date", f[0]).put("name", f[1]).put("value", Integer.parseInt(f[2])));
            }
            return new JSONObject().put("user", userName).put("reads", readArray).put("features", featureArray).toString();
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }

    public static Map<String, String> buildParams(String userName, String json) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usr", userName);
        params.put("data", json);
        return params;
    }

    /** The server took the upload: its answer has code 0. */
    public static boolean isSuccess(String response) {
        try {
            return new JSONObject(response).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
