package stat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Counts how a book came to be opened (2: from the shelf).
 */
public class ReadStatRecorder {

    public static void record(int source) {
        BEvent.event("read_open", String.valueOf(source));
    }
}
