package stats;

import java.util.Map;

/**
 * The extra fields of the shelf's behaviour events.
 */
public final class EventExt {

    private EventExt() {
    }

    /** Marks the event as the shelf's, from the shelf spot pos (e.g. "video_bookshelf"). */
    public static void putBookshelfExt(Map<String, String> ext, String pos) {
        ext.put("page", "bookshelf");
        ext.put("pos", pos);
    }
}
