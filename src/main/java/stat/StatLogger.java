package stat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

/**
 * Records a reading statistic of a kind (StatEventType) with its values in the behaviour events.
 */
public class StatLogger {

    public static void log(int type, Map<String, String> values) {
        BEvent.event("stat_" + type, values);
    }
}
