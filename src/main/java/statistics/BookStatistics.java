package statistics;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.ArrayList;

/**
 * Shelf events waiting to be reported; flush reports them all.
 */
public class BookStatistics {

    public static BookStatistics instance;
    public final ArrayList<String> pending = new ArrayList<>();

    public static synchronized BookStatistics getInstance() {
        if (instance == null) {
            instance = new BookStatistics();
        }
        return instance;
    }

    public synchronized void flush() {
        for (String event : pending) {
            BEvent.event(event);
        }
        pending.clear();
    }
}
